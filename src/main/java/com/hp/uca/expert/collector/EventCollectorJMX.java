/*
 * Publishes the counters and timestamps of the alarm collector bean as the JMX MBean
 * uca_ebc:name=Collector. Every getter and the reset operation pass straight through to the
 * injected GenericCollector, whose counters change as messages are processed. Timestamps are
 * stored by the collector in milliseconds and turned into text here with one fixed pattern.
 */
package com.hp.uca.expert.collector;

import com.hp.uca.common.misc.DateTimeUtil;
import com.hp.uca.expert.jmxbean.CollectorJMXMXBean;

import javax.annotation.Resource;

import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.jmx.export.annotation.ManagedOperation;
import org.springframework.jmx.export.annotation.ManagedOperationParameters;
import org.springframework.jmx.export.annotation.ManagedResource;
import org.springframework.stereotype.Component;

/**
 * The MBean for JMX performance check of Collector.
 */
@Component
@ManagedResource(objectName = "uca_ebc:name=EventCollector", description = "Events Collector.")
public final class EventCollectorJMX implements CollectorJMXMXBean {

	/**
	 * The collector is looked up by this bean name; no getter can answer until Spring has injected
	 * it.
	 */
	@Resource(name = "eventBoxMessagingListener")
	private GenericCollector collector;

	@Override
	@ManagedAttribute(description = "Number of received messages.")
	public long getReceivedMessages() {
		return this.collector.getReceivedMessages();
	}

	@Override
	@ManagedAttribute(description = "Time of Last received message.")
	public String getDateLastReceivedMessage() {
		// Formats the millisecond value with the pattern year-month-day, hours, minutes, seconds,
		// milliseconds and zone offset.
		return DateTimeUtil.toString(this.collector.getTimeOfLastReceivedMessage(), "yyyy-MM-dd HH:mm:ss.SSS Z");
	}

	@Override
	@ManagedAttribute(description = "Number of rejected messages.")
	public long getRejectedMessages() {
		return this.collector.getRejectedMessages();
	}

	@Override
	@ManagedAttribute(description = "Time of Last rejected message.")
	public String getDateLastRejectedMessage() {
		return DateTimeUtil.toString(this.collector.getTimeOfLastRejectedMessage(), "yyyy-MM-dd HH:mm:ss.SSS Z");
	}

	@Override
	@ManagedAttribute(description = "Number of received events.")
	public long getReceivedEvents() {
		return this.collector.getReceivedEvents();
	}

	@Override
	@ManagedAttribute(description = "Time of Last received event.")
	public String getDateLastReceivedEvent() {
		return DateTimeUtil.toString(this.collector.getTimeOfLastReceivedEvent(), "yyyy-MM-dd HH:mm:ss.SSS Z");
	}

	@Override
	@ManagedAttribute(description = "Number of rejected events.")
	public long getRejectedEvents() {
		return this.collector.getRejectedEvents();
	}

	@Override
	@ManagedAttribute(description = "Time of Last rejected event.")
	public String getDateLastRejectedEvent() {
		return DateTimeUtil.toString(this.collector.getTimeOfLastRejectedEvent(), "yyyy-MM-dd HH:mm:ss.SSS Z");
	}

	@Override
	@ManagedAttribute(description = "Number of message validation errors.")
	public long getMessageValidationErrorsNumber() {
		// This reads the rejected event count, so it always matches getRejectedEvents.
		return this.collector.getRejectedEvents();
	}

	@Override
	@ManagedAttribute(description = "Time of Last message validation error.")
	public String getDateLastMessageValidationError() {
		return DateTimeUtil.toString(this.collector.getTimeOfLastRejectedEvent(), "yyyy-MM-dd HH:mm:ss.SSS Z");
	}

	@Override
	public Double getCollectorRate() {
		// The rate is read from the consolidated rate in the collector's performance statistics.
		return this.collector.getPerformanceStatistics().getConsolidatedRate().getObjectRate();
	}

	@Override
	public Double getAverageEventNbPerMessage() {
		// For example 12 events over 4 messages give 3.0; with no messages the double division
		// yields NaN or infinity instead of throwing.
		return this.collector.getAverageEventNbPerMessage();
	}

	@ManagedOperation(description = "Reset counters.")
	@ManagedOperationParameters({ })
	@Override
	public void resetCounters() {
		// Zeroes the message and event counters and moves their last-seen times to now.
		this.collector.resetCounters();
	}

	@Override
	public Double getAverageEventRate() {
		 // Computed as received events over milliseconds since creation, times 1000.
		 return this.collector.getAverageEventRate();
	}

}
