package com.hp.uca.expert.event;

import com.hp.uca.common.exception.UcaException;
import com.hp.uca.expert.mediation.adapter.UcaAdapter;

import java.util.Collection;
import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class handling the forwarding of UCA internal Events to the collection queue of an adapter flow.<br>
 *  Events can be sent to the collection flow (from within a Rule or Scenario)
 *  With this forwarder, Events can only be sent to one collection flow.
 */
public class UMBEventForwarder implements EventForwarder {

	/** logger */
	private static final Logger log = LoggerFactory.getLogger(UMBEventForwarder.class);

	/** Production flow name to use for message sending */
	String flowName;

	/** Initialization flag*/
	Boolean initialized = false;
	
	/** Initialization lock*/
	Object initializeLock = new Object();
	
	/** Collector adapter queue */
	BlockingQueue<Event> collectorQueue;

	/**
	 * Constructor
	 * Private to force the specification of a flow
	 */
	@SuppressWarnings("unused")
	private UMBEventForwarder() {
		
	}

	/**
	 * Constructor
	 * @param flowName
	 */
	public UMBEventForwarder(String flowName) {
		// The flow name is only resolved on the first push, not here.
		this.flowName = flowName;
	}

	/**
	 * Pushes the event to the queue.
	 * Makes sure to clone events to avoid concurrent access, or corrupted messages
	 */
	public void push(Event event) throws UcaException {

		// initialized is not volatile, so this double check relies on the lock for visibility.
		if(!initialized)
		{
			synchronized (initializeLock) {
				if(!initialized)
				{
					// A null result is cached too: an unknown flow is never looked up again, so
					// every later push fails.
					collectorQueue = UcaAdapter.getCollectionQueue(flowName);
					// Set after the queue is assigned, inside the lock.
					initialized = true;
				}
			}			
		}
		
		//Forwarding if a collectorQueue was identified
		if (collectorQueue!=null)
		{
			// clone the event just in case it is managed in a Rule
			try {
				// Only the clone is queued. Unlike AbstractEventForwarder, a failed clone drops
				// the event.
				Event eventClone = event.clone();				
				// Logs at debug level with no guard, so the string is built even when debug is
				// off.
				log.debug("EventForwarder["+flowName+"] forwarding:"+event.toFormattedString());
				// add throws when a bounded queue is full; the catch below then logs it as a clone
				// failure.
				collectorQueue.add(eventClone);				
			} catch (Exception ex) {
				log.error("Event not forwarded: cannot clone event:",ex);
			}
		} else {
			// Thrown on every push once the flow has failed to resolve.
			String errorMessage="Failed to forward event: The productionFlow '" +flowName+"' is not defined in AdapterConfiguration.xml file";
			log.info(errorMessage);
			throw new UcaException(errorMessage);
		}
	}

	/**
	 * Pushes the events to the queue.
	 */
	public void push(Collection<? extends Event> eventCollection) throws UcaException {

		// Stops at the first failure; the earlier events have already been forwarded.
		for (Event event : eventCollection) {
			push(event);			
		}

	}

}
