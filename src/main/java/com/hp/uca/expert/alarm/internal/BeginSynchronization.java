package com.hp.uca.expert.alarm.internal;

import com.hp.uca.expert.event.DefaultEvent;
import com.hp.uca.expert.x733alarm.BeginSynchronizationInterface;

/**
 * Marks the start of the resynchronization of the flow named by its target value pack.
 */
public class BeginSynchronization extends BeginSynchronizationInterface {

	private static final long serialVersionUID = -8049187407512287154L;

	public BeginSynchronization() {
		// Set in the constructor, so instances built by the factory from XML carry the flag too.
		beginOfSynchronization = true;
	}

	/**
	 * Mark with the content (identity, time, target...) of the given event.
	 */
	public BeginSynchronization(DefaultEvent from) {
		// this() runs first so the flag is set. Only the event content is copied.
		this();
		copyEventFields(from);
	}
}
