package com.hp.uca.expert.collector;

import com.hp.uca.expert.event.Event;

/**
 * The internal interface implemented by Collectors to deliver incoming data to their
 * clients.
 *
 */
public interface CollectorInterface {

	/**
	 * The method called by the collector to dispatch the incoming data to the appropriate
	 * handler.
	 *
	 * @param inData The data to collect and process.
	 *
	 * @return The number of events received from the incoming data.
	 */
	public long manageIncomingData(Object inData);

	/**
	 * Hands a single event onward, without parsing.
	 */
	public void enqueueOneEvent(Event event);

	/**
	 * Takes an untyped object, so each implementation decides which collection types it accepts.
	 */
	public void enqueueEvents(Object events);


}
