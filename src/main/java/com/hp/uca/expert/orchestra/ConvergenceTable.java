package com.hp.uca.expert.orchestra;

import com.hp.uca.expert.event.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ConvergenceTable keeps the copies of Events, grouped by event UUID, for a scenario of a given degree.
 *
 */
public class ConvergenceTable {
	
	/**
	 * Logger
	 */
	private static final Logger LOG = LoggerFactory.getLogger(ConvergenceTable.class.getName());
	/**
	 * Current event table for the given degree. This is a map of UUID objects (bidirectional events between
	 * scenarios use the same UUID) and a list of event copies with that UUID. The size of the list will depend on 
	 * the count of scenarios that has that event as output
	 */
	private Map<UUID, List<Event>> eventTable = new ConcurrentHashMap<UUID, List<Event>>(10);
	private final int scenarioDegree;
	
	/**
	 * NEW means the first copy of a UUID, EXISTING a further copy, COMPLETE that the copy count
	 * has reached the scenario degree.
	 */
	public enum StatusIncomingEvent {
		NEW, EXISTING, COMPLETE
	}
	
	/**
	 * Initialization with the scenario degree
	 * @param scenarioDegree
	 */
	public ConvergenceTable(int scenarioDegree){
		if (LOG.isTraceEnabled()) {
			LOG.trace("Initialization with scenario degree " + scenarioDegree);
		}
		this.scenarioDegree = scenarioDegree;
	}
	
	/**
	 * Puts the incoming Event into the Convergence Table.
	 * @param event the incoming event
	 * @param expireTimer the expire time
	 * @return the status of the incoming event in the table
	 */
	public StatusIncomingEvent put(Event event, long expireTimer){
		if (LOG.isTraceEnabled()) {
			LOG.trace("Put event with UUID " + event.getEventUuid());
		}
		StatusIncomingEvent status = StatusIncomingEvent.EXISTING;
		List<Event> list = null;
		// The get-then-lock is not atomic: delete may remove the UUID between get and
		// the lock, which the inner re-check covers.
		list = eventTable.get(event.getEventUuid());
		if(list != null) {
			synchronized(list){
				//To avoid eventUUID has been deleted during lock 
				if(eventTable.containsKey(event.getEventUuid())){
					list.add(event);
				} else {
					// The lost list may still be referenced by others, so a fresh list replaces it
					// and the event counts as NEW again.
					list = new ArrayList<Event>(this.scenarioDegree);
					list.add(event);
					eventTable.put(event.getEventUuid(), list);
					status = StatusIncomingEvent.NEW;
					return status;
				}
				// Completion is judged only by list size, so duplicate copies from the same
				// scenario also count towards the degree.
				if(isComplete(list)){
					status = StatusIncomingEvent.COMPLETE;
				}
			}
		} else {
			// Two threads reaching this branch for the same new UUID at once race on putIfAbsent,
			// and the one that loses retries as a further copy.
			list = new ArrayList<Event>(this.scenarioDegree);
			list.add(event);
			if(eventTable.putIfAbsent(event.getEventUuid(), list) != null) {
				return put(event, expireTimer);
			}
			status = StatusIncomingEvent.NEW;
		}
		return status;
	}
	
	/**
	 * Exact equality: a list that grows past the degree is never reported complete again.
	 */
	public final boolean isComplete(List<Event> list) {
		boolean complete = false;
		if(list.size() == this.scenarioDegree){
			complete = true;
		}
		return complete;
	}
	
	public final List<Event> get(UUID eventUUID) {
		// ConcurrentHashMap rejects null keys, so null is answered here instead of throwing.
		if( eventUUID == null) return null;
		if( LOG.isTraceEnabled()) {
			LOG.trace("Getting the event copies of event with UUID" + eventUUID);
		}
		return eventTable.get(eventUUID);
	}
	
	public final boolean delete(UUID eventUUID) {
		if( LOG.isTraceEnabled()) {
			LOG.trace("Removing  event copy with UUID" + eventUUID);
		}
		if(eventTable.containsKey(eventUUID)){
			// The list is cleared before removal so holders of the old reference see it emptied.
			eventTable.get(eventUUID).clear();
			eventTable.remove(eventUUID);
			return true;
		}
		return false;
	}
	
	public final int size(){
		return this.eventTable.size();
	}
	
	public final void clear(){
		this.eventTable.clear();
	}
	
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder("Convergence table \n");
		sb.append(" for scenario with degree "); sb.append(this.scenarioDegree);
		if (this.eventTable.values() != null) {
			for (UUID uuid : this.eventTable.keySet()) {
				if( this.eventTable.get(uuid) != null) {
					sb.append(" For event with uuid ");
					sb.append(uuid);
					sb.append(" the following events are stored: ");
					sb.append(this.eventTable.get(uuid));
					sb.append("\n");
				}
			}
		}
		return sb.toString();
	}
}
