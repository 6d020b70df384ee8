/*
 * Forwards alarms into the UCA mediation adapter's collection queue for one named flow. The first
 * write looks the queue up with UcaAdapter.getCollectionQueue under double-checked locking, so
 * only one lookup runs. Each alarm is cloned and the copy is added to that queue. Alarms and
 * collection writes forward their items one at a time through the single-alarm write.
 */
package com.hp.uca.expert.alarm;

import com.hp.uca.expert.alarm.exception.AlarmForwarderException;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.mediation.adapter.UcaAdapter;
import com.hp.uca.expert.x733alarm.AlarmBaseInterface;
import com.hp.uca.expert.x733alarm.Alarms;

import java.util.Collection;
import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Implementation of {@link AlarmForwarder} for UCA Mediation agent
 * 
 */

public class UMBAlarmForwarder implements AlarmForwarder {

	private static final Logger log = LoggerFactory
			.getLogger(UMBAlarmForwarder.class);

	String flowName;

	/**
	 * Set after the first lookup whether or not a queue was found, so an undefined flow is not
	 * looked up again and every later write throws.
	 */
	Boolean initialized = false;
	Object initializeLock = new Object();
	

	/**
	 * Private: a flow name is required.
	 */
	private UMBAlarmForwarder() {
		
	}

	/**
	 * @param flowName
	 *            The name of the UMB flow matching this forwarder
	 */
	public UMBAlarmForwarder(String flowName) {
		this.flowName = flowName;
	}

	BlockingQueue<Event> collectorQueue;
	
	protected final BlockingQueue<Event> getAlarmForwarderQueue() {
		return collectorQueue;
	}

	@Override
	public void write(AlarmBaseInterface alarm) throws AlarmForwarderException {

		if(!initialized) {
			synchronized(initializeLock)
			{
				// Second check inside the lock stops a thread that waited on the lock from
				// repeating the lookup.
				if(!initialized){
					collectorQueue = UcaAdapter.getCollectionQueue(flowName);
					initialized = true;
				}
			}
			
		}
		// A null queue means the adapter has no queue for this flow name.
		if (collectorQueue != null)
		{
			try {
				// forward a copy of the alarm, not the caller's instance
				AlarmBaseInterface clonedAlarm = (AlarmBaseInterface) alarm
						.clone();

				try {
					log.debug("AlarmForwarder[" + flowName + "] forwarding:"
							+ clonedAlarm.toFormattedString());

					// BlockingQueue.add throws IllegalStateException when a bounded queue is full;
					// the catch wraps it as AlarmForwarderException.
					collectorQueue.add(clonedAlarm);
				} catch (Exception e) {
					String errorMessage = "Alarm not forwarded: Failed to forward alarm due to:";
					log.error(errorMessage, e);
					throw new AlarmForwarderException(errorMessage, e);
				}
			} catch (CloneNotSupportedException e) {
				String errorMessage = "Alarm not forwarded: cannot clone alarm:";
				log.error(errorMessage, e);
				throw new AlarmForwarderException(errorMessage, e);
			}
		}
		else
		{
			String errorMessage = "Failed to forward alarm: The productionFlow '"
					+ flowName + "' is not defined in AdapterConfiguration.xml file";
			log.info(errorMessage);
			throw new AlarmForwarderException (errorMessage);
		}
	}

	@Override
	public void write(Alarms alarms) throws AlarmForwarderException {
		// Stops at the first failing alarm; alarms already added stay in the queue.
		for(AlarmBaseInterface alarm: alarms.getAlarmDeletionInterfaceOrAlarmAttributeValueChangeInterfaceOrAlarmCreationInterface())
		{
			write(alarm);
		}
	}

	@Override
	public void write(Collection<? extends AlarmBaseInterface> alarmCollection) throws AlarmForwarderException {
		for(AlarmBaseInterface alarm: alarmCollection)
		{
			write(alarm);
		}
	}
}
