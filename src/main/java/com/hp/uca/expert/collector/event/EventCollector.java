/*
 * Takes batches of incoming events and adds their count to the inherited receive statistics. It
 * can also write each event box as marshalled text to a dedicated collector log, then hands each
 * extracted event to the inherited dispatcher in list order. The constructor publishes the
 * inherited performance statistics as a JMX MXBean.
 */
package com.hp.uca.expert.collector.event;

import com.hp.uca.common.jmx.MBeanRegister;
import com.hp.uca.common.jmx.exception.UcaMXBeanException;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.collector.GenericCollector;
import com.hp.uca.expert.event.BasicEvent;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.event.EventBox;
import com.hp.uca.expert.event.EventBoxBase;
import com.hp.uca.expert.event.Events;

import javax.management.ObjectName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventCollector extends GenericCollector
{
	private static Logger log = LoggerFactory.getLogger(EventCollector.class);
	/**
	 * Separate named logger that receives only the marshalled event boxes, when logEvents is set.
	 */
	private static Logger collectorlogger = LoggerFactory.getLogger("UCAEBC.Collector");

	//-----------------------------------------------------------------------
	// CONSTRUCTORS
	//-----------------------------------------------------------------------

	public EventCollector()
	{
		super();

		// exporting the Performance Statistics to the JMX Server
		try
		{
			// A registration failure is only logged, so the collector is still built and works
			// without JMX statistics.
			ObjectName objectName = MBeanRegister.buildObjectname(log,
				"uca_ebc",
				null,
				null,
				"EventCollectorStats");
			MBeanRegister.registerObject(log, performanceStatistics, objectName);
		}
		catch (final UcaMXBeanException e)
		{
			LogHelper.logErrorDebug(log, "Unable to register the Event Collector statistics MXBean", e);
		}
	}

	@Override
	public long manageIncomingData(Object inData)
	{
		if (log.isTraceEnabled())
		{
			LogHelper.enter(log, "manageIncomingData");
		}
		// Throws ClassCastException for any other type, unlike enqueueEvents, which skips it.
		Events events = (Events) inData;
		if (log.isDebugEnabled())
		{
			log.debug("manageIncomingData: " + events.getEventBoxBase().size() + " new input event");
		}
		long size = events.getEventBoxBase().size();
		// Counters change only for a non-empty batch: a batch of 3 adds 3 to receivedEvents, while
		// an empty batch leaves the last-received time as it was.
		if (size > 0)
		{
			receivedEvents += size;
			timeOfLastReceivedEvent = System.currentTimeMillis();
		}
		enqueueEvents(events);
		if (log.isTraceEnabled())
		{
			LogHelper.exit(log, "manageIncomingData", String.valueOf(size));
		}
		// The batch size is returned even when it is 0.
		return size;
	}

	@Override
	public void enqueueOneEvent(Event oneUcaObject)
	{
		dispatcher.enqueueEvent(oneUcaObject);
	}

	@Override
	public void enqueueEvents(Object inData)
	{
		if (inData instanceof Events)
		{
			for (EventBoxBase eventBoxBase : ((Events) inData).getEventBoxBase())
			{
				if (logEvents)
				{
					// Marshalling costs are paid only when event logging is on.
					String marshalledEventBox = EventBox.marshal(eventBoxBase);
					if (log.isDebugEnabled())
					{
						log.debug("Logging to uca-ebc-collector.log the event [" + marshalledEventBox + "]");
					}
					collectorlogger.info(marshalledEventBox);
				}
				BasicEvent basicEvent = EventBox.extractEventFromEventBox(eventBoxBase);
				dispatcher.enqueueEvent(basicEvent);
			}
		}
	}
}
