package com.hp.uca.expert.event;

import com.hp.uca.common.exception.UcaException;

import java.util.Collection;

/**
 * An Event Forwarder is an object to which an Event can be pushed.
 */
public interface EventForwarder {
	
	/**
	 * Pushes the event to the queue.
	 * Makes sure to clone events to avoid concurrent access, or corrupted messages
	 * @param event
	 * @throws UcaException
	 */
	public void push(Event event) throws UcaException;

	/**
	 * Pushes the events to the queue.
	 * @param collection
	 * @throws UcaException
	 */
	public void push(Collection<? extends Event> collection) throws UcaException;
		
}
