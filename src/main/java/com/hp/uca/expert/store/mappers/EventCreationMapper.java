/*
 * Wraps an event being stored with the name of its runtime class and the clock time at which the
 * wrapper was built.
 */
package com.hp.uca.expert.store.mappers;

import com.hp.uca.expert.event.Event;

/**
 * This class identifies the mapper for an EventCreation<br>
 */

public class EventCreationMapper {

	private String eventClass ;
	private Event event ;
	private long insertionTime ;

	public EventCreationMapper(Event event ) {
		this.event = event ;
		// Uses the runtime class, so a subclass instance records the subclass name. A later
		// setEvent does not refresh this field or insertionTime.
		this.eventClass = event.getClass().getName();
		this.insertionTime = System.currentTimeMillis() ;
	}
	public Event getEvent() {
		return event;
	}
	public void setEvent(Event event) {
		this.event = event;
	}
	public long getInsertionTime() {
		return insertionTime;
	}
	public void setInsertionTime(long insertionTime) {
		this.insertionTime = insertionTime;
	}

	public String getEventClass() {
		return eventClass;
	}

	public void setEventClass(String eventClass) {
		this.eventClass = eventClass;
	}
}
