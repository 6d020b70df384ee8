/*
 * Exposes the Dispatcher's event queue metrics, its change and deletion counters and its
 * event-logging flag as JMX attributes and operations. Each member delegates straight to the
 * injected Dispatcher and keeps no state of its own. The queue getters read the MonitoredQueue
 * that Dispatcher.init() creates, so they need that initialization to have run first.
 */
package com.hp.uca.expert.dispatcher;

import com.hp.uca.common.misc.DateTimeUtil;
import com.hp.uca.expert.jmxbean.DispatcherJMXMXBean;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jmx.export.annotation.ManagedResource;
import org.springframework.stereotype.Component;

/**
 * This class exposes the Dispatcher setters and getters over JMX.
 */
@Component
@ManagedResource(objectName = "uca_ebc:name=Dispatcher", description = "Events Filtering and dispatching.")
public final class DispatcherJMX implements DispatcherJMXMXBean {

	/**
	 * The single shared Dispatcher bean that every attribute below reads from or writes to.
	 */
	@Autowired
	private Dispatcher dispatcher;

	@Override
	public int getQueue_CurrentSize() {
		return dispatcher.getMEventQueue().getCurrentSize();
	}

	@Override
	public String getQueue_DateLastHighWaterMark() {
		return dispatcher.getMEventQueue().getDateLastHighWaterMark();
	}

	@Override
	public String getQueue_DateLastPublish() {
		return dispatcher.getMEventQueue().getDateLastPublish();
	}

	@Override
	public String getQueue_DateLastSubscribe() {
		return dispatcher.getMEventQueue().getDateLastSubscribe();
	}

	@Override
	public String getQueue_DateLastZeroed() {
		return dispatcher.getMEventQueue().getDateLastZeroed();
	}

	@Override
	public int getQueue_HighWaterMark() {
		return dispatcher.getMEventQueue().getHighWaterMark();
	}

	@Override
	public boolean getQueue_HighWaterMarkStillIncreasing() {
		return dispatcher.getMEventQueue().getHighWaterMarkStillIncreasing();
	}

	@Override
	public long getQueue_NumberZeroedSinceLastHighWaterMark() {
		return dispatcher.getMEventQueue()
				.getNumberZeroedSinceLastHighWaterMark();
	}

	@Override
	public List<String> getQueue_SizeHistory() {
		return dispatcher.getMEventQueue().getSizeHistory();
	}

	@Override
	public long getQueue_TotalObjects() {
		return dispatcher.getMEventQueue().getTotalObjects();
	}

	@Override
	public long getQueue_TotalObjectsSinceLastHighWaterMark() {
		return dispatcher.getMEventQueue()
				.getTotalObjectsSinceLastHighWaterMark();
	}

	@Override
	public void setLogEvents(boolean logEvents) {
		// Overrides the value init() read from the collector.logger.enabled property, until init()
		// runs again.
		dispatcher.setLogEvents(logEvents);
	}

	@Override
	public boolean getLogEvents() {
		return dispatcher.isLogEvents();
	}

	@Override
	public void resetCounters() {
		// Three separate resets: counters and timestamps, rates, and queue history. Afterwards
		// both last-event timestamps equal the reset time rather than a real event.
		dispatcher.resetCounters();
		dispatcher.getPerfStats().resetRates();
		dispatcher.getMEventQueue().resetQueueHistory();
	}

	@Override
	public String getQueue_DateLastChangeEvent() {
		// The epoch-millisecond timestamp is formatted with its zone offset. Before any change
		// event, it shows when the Dispatcher was built or last reset.
		return DateTimeUtil.toString(dispatcher.getTimeOfLastChangeEvent(), "yyyy-MM-dd HH:mm:ss.SSS Z");
	}

	@Override
	public String getQueue_DateLastDeletionEvent() {
		return DateTimeUtil.toString(dispatcher.getTimeOfLastDeletionEvent(), "yyyy-MM-dd HH:mm:ss.SSS Z");
	}

	@Override
	public long getQueue_TotalChangesEvents() {
		return dispatcher.getReceivedChangeEvents();
	}

	@Override
	public long getQueue_TotalDeletionEvents() {
		return dispatcher.getReceivedDeletionEvents();
	}

	@Override
	public Double getDispatcherRate() {
		// Reads the PerformanceStatistics object that init() passed to the event queue's
		// constructor.
		return dispatcher.getPerfStats().getConsolidatedRate().getObjectRate();
	}
}
