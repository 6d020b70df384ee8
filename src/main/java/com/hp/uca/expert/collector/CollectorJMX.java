/*
 * Publishes the counters and timestamps of the event collector bean as the JMX MBean
 * uca_ebc:name=EventCollector. Each attribute and the reset operation delegate straight to the
 * injected GenericCollector, which updates its fields as JMS messages arrive. This class keeps no
 * state of its own and only formats the collector's millisecond timestamps as strings.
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
@ManagedResource(objectName = "uca_ebc:name=Collector", description = "Alarms Collector.")
public final class CollectorJMX implements CollectorJMXMXBean {

	/**
	 * Spring injects the collector registered under this bean name, and every method below
	 * dereferences it.
	 */
	@Resource(name = "eventMessagingListener")
	private GenericCollector collector;

	@Override
	@ManagedAttribute(description = "Number of received messages.")
	public long getReceivedMessages() {
		return this.collector.getReceivedMessages();
	}

	@Override
	@ManagedAttribute(description = "Time of Last received message.")
	public String getDateLastReceivedMessage() {
		// The millisecond timestamp is shown with date, time to the millisecond and zone offset;
		// until a message arrives it holds the collector's construction time.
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
		// Validation errors are counted as rejected events, so this returns the same value as
		// getRejectedEvents.
		return this.collector.getRejectedEvents();
	}

	@Override
	@ManagedAttribute(description = "Time of Last message validation error.")
	public String getDateLastMessageValidationError() {
		return DateTimeUtil.toString(this.collector.getTimeOfLastRejectedEvent(), "yyyy-MM-dd HH:mm:ss.SSS Z");
	}

	@Override
	public Double getCollectorRate() {
		// The rate comes from the collector's performance statistics, which are measured around
		// each text message in onMessage.
		return this.collector.getPerformanceStatistics().getConsolidatedRate().getObjectRate();
	}

	@Override
	public Double getAverageEventNbPerMessage() {
		// Received events divided by received messages in double arithmetic; 30 events over 10
		// messages give 3.0, and 0 over 0 gives NaN.
		return this.collector.getAverageEventNbPerMessage();
	}

	@ManagedOperation(description = "Reset counters.")
	@ManagedOperationParameters({ })
	@Override
	public void resetCounters() {
		// Sets all four counters to zero and all four timestamps to the current time.
		this.collector.resetCounters();
	}

	@Override
	public Double getAverageEventRate() {
		 // Events per second since the collector was created: 500 events 2000 ms after creation
		 // give 250.0; resetting the counters leaves that start time where it was.
		 return this.collector.getAverageEventRate();
	}

}
