package com.hp.uca.expert.group;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class of Groups
 * 
 * @param <G> The type of Group
 */
public class GroupsBase<G extends GroupBase > {

	protected static final String IDENT_FORMAT = "[%s][%s]"; //$NON-NLS-1$
	private static Logger log = LoggerFactory.getLogger(GroupsBase.class);
	protected static final String ITEM_SEPARATOR = "\n    ---- "; //$NON-NLS-1$
	protected ScenarioImpl scenario;

	/** Contains for each group name all the group objects matching this name */
	protected MapOfSet<String, G> groupNameToGroupsMap;
	/** Contains for each couple (group,event) an EventQualifierInterface that the Group will use */
	protected final Map<String, EventQualifierContainer> proAlarmToEventQualifierMap;
	/** Contains a list of alarm instances for each fullProKey */
	protected MapOfSet<String, Event> fullProKeyToEventsMap;
	/** Contains a list of groups with a given fullProKey that can appear */
	private final MapOfSet<String, G> fullProKeyToGroupsMap;
	/** Contains a list of Groups containing a given event */
	protected MapOfSet<Event, G> eventToGroupsMap;
	/** Contains a list of Events contained by a group (identified by its name) */
	protected MapOfSet<String, Event> groupNameToEventsMap;
	/** Map that links Group,Event to an EventQualifierInterface */
	protected Map<String, EventQualifierContainer> groupEventToQualifierMap;
	/** Collection of all event qualifiers considered as "SubEvent" qualifiers */
	public Collection<EventQualifier> subEventQualifiers = new HashSet<EventQualifier>();
	/** Collection of all event qualifiers considered as "TriggerEvent" qualifiers */
	public Collection<EventQualifier> triggerEventQualifiers = new HashSet<EventQualifier>();

	private boolean sortOnPriority = false;
	private Comparator<G> priorityComparator;

	/**
	 * Public Constructor of Groups
	 * 
	 * @param scenario The given Scenario which is associated
	 */
	public GroupsBase(final ScenarioImpl scenario) {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "Groups()"); //$NON-NLS-1$
		}
		// The plain maps are MapOfSet objects, each synchronized per call. The two qualifier maps
		// are wrapped with synchronizedMap. Updates that touch several maps are not atomic as a
		// whole.
		this.groupNameToGroupsMap = new MapOfSet<String, G>();
		this.proAlarmToEventQualifierMap = Collections.synchronizedMap(new HashMap<String, EventQualifierContainer>());
		this.eventToGroupsMap = new MapOfSet<Event, G>();
		this.groupEventToQualifierMap = Collections.synchronizedMap(new HashMap<String, EventQualifierContainer>());
		this.fullProKeyToEventsMap = new MapOfSet<String, Event>();
		this.groupNameToEventsMap = new MapOfSet<String, Event>();
		this.fullProKeyToGroupsMap = new MapOfSet<String, G>();
		this.scenario = scenario;

		// A SubEvent qualifier also counts as a trigger qualifier. Only the trigger set also holds
		// TriggerEvent.
		this.subEventQualifiers.add(EventQualifier.SubEvent);

		this.triggerEventQualifiers.add(EventQualifier.SubEvent);
		this.triggerEventQualifiers.add(EventQualifier.TriggerEvent);
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "Groups()"); //$NON-NLS-1$
		}
	}

	// Getters
	/**
	 * Use this method to retrieve all known groups
	 * 
	 * @return all known groups, sorted on priority if requested
	 */
	public Set<G> getAllGroups() {
		if (log.isTraceEnabled()) {
			LogHelper.method(log, "getAllGroups()"); //$NON-NLS-1$
		}
		// The result of getAllObjects is a fresh copy, so changing it does not touch the map.
		Set<G> groups = this.getGroupNameToGroupsMap().getAllObjects();
		Set<G> ret;
		// With sorting on, groups of equal priority are all kept, because the comparator never
		// returns 0.
		if (this.isSortOnPriority()) {
			ret = new TreeSet<G>(this.getGroupComparator());
			ret.addAll(groups);
		} else {
			ret = groups;
		}
		return ret;
	}

	/**
	 * Use this method to retrieve a group by its name
	 * 
	 * @param groupName the name of the group we want
	 * @return  the groups with the given name, an empty set if none
	 */
	public Set<G> getGroup(final String groupName) {
		if (log.isTraceEnabled()) {
			LogHelper.method(log, "getGroup()", groupName); //$NON-NLS-1$
		}
		return this.getGroupNameToGroupsMap().getObjects(groupName);
	}

	/**
	 * Use this method to retrieve List of groups of a given alarm
	 * 
	 * @param event the event you want the group   
	 * @return the list of groups containing this event
	 */
	public Set<G> getGroupsOfAnEvent(final Event event) {
		if (log.isTraceEnabled()) {
			LogHelper.method(log, "getGroupsOfAnEvent()", event.getIdentifier()); //$NON-NLS-1$
		}
		return this.getEventToGroupsMap().getObjects(event);
	}

	/**
	 * Use this method to extract the groups containing the given event matching the given EventQualifierInterface
	 * 
	 * @param event The Event you want the group
	 * @param qualifier the qualifier you want to extract
	 * @return the list of groups containing this event, and qualifying the alarm with the needed EventQualifierInterface
	 */
	public Set<G> getGroupsWhereEventSetAs( final Event event, final EventQualifier qualifier) {
		if (log.isTraceEnabled()) {
			LogHelper.method(log, "getGroupsWhereAlarmSetAs()", String.format(IDENT_FORMAT, event.getIdentifier(), qualifier)); //$NON-NLS-1$
		}
		Set<G> ret = this.newGroupSet();
		Set<G> groups = this.getEventToGroupsMap().getObjects(event);
		if (groups != null) {
			for (G group : groups) {
				// A pair with no stored qualifier reads as UnknownEvent, so asking for
				// UnknownEvent also matches groups that were never qualified.
				if (this.getSetAs(group, event) == qualifier) {
					ret.add(group);
				}
			}
		}
		return ret;
	}

	/**
	 * This returns a TreeSet ordered by priority when sorting is on, and a HashSet otherwise.
	 * Because the priority comparator never returns 0, remove on a sorted set may not find a
	 * group.
	 */
	public Set<G> newGroupSet() {
		return this.isSortOnPriority() ? new TreeSet<G>(this.getGroupComparator()) : new HashSet<G>();
	}

	/**
	 * Use this method to retrieve group matching one of EventQualifierInterface in the given list except the given group
	 * 
	 * @param event The alarm instance of interest
	 * @param qualifiers A list of EventQualifierInterface you are looking for 
	 * @param groupToIgnore A group to exclude from the result
	 * @return list of groups corresponding to qualifiers for the event
	 */
	public Set<G> getGroupsWhereEventSetAs(final Event event, final Collection<EventQualifier> qualifiers, final G groupToIgnore) {
		if (log.isTraceEnabled()) {
			LogHelper.method(log, "getGroupsWhereEventSetAs(Event, Collection<QualifierInterface>, Group)", String.format(IDENT_FORMAT, event.getIdentifier(), qualifiers)); //$NON-NLS-1$
		}
		Set<G> ret = this.newGroupSet();
		Set<G> groups = this.getEventToGroupsMap().getObjects(event);
		if (groups != null) {
			for (G group : groups) {
				EventQualifier qualifier = this.getSetAs(group, event);
				if (qualifiers.contains(qualifier) && !group.equals(groupToIgnore)) {
					ret.add(group);
				}
			}
		}
		// The ignored group is skipped during the search and removed again here, so it is dropped
		// even when it matched.
		if(groupToIgnore!=null) {
			ret.remove(groupToIgnore);
		}
		return ret;
	}

	/**
	 * Use this method to retrieve all events.
	 * 
	 * @return the list of all alarms.
	 *  
	 */
	public Set<Event> getAllEvents() {
		if (log.isTraceEnabled()) {
			LogHelper.method(log, "getAllEvents()"); //$NON-NLS-1$
		}

		// This returns a live view of the map keys, so later adds and removes show through it.
		return this.getEventToGroupsMap().getTheMap().keySet();
	}

	/**
	 * return the list of alarm instances of a given fullProKey (fullReadebleMeName,proReason)
	 * @param fullProKey the fullReadebleMe and name we want
	 * @return list of events matching the fullProKey
	 */
	protected Set<Event> getEventsOfFullProKey(final String fullProKey) {
		return this.getFullProKeyToEventsMap().getObjects(fullProKey);
	}

	/**
	 * Use this method to retrieve all events of the given group
	 * 
	 * @param groupName The name of the given group
	 * @return the list of all alarm instances in the group.
	 *  
	 */
	public Set<Event> getEventsOfGroupName(final String groupName) {
		if (log.isTraceEnabled()) {
			LogHelper.method(log, "getEventsOfGroupName()", groupName); //$NON-NLS-1$
		}
		return this.getGroupNameToEventsMap().getObjects(groupName);
	}

	/**
	 * Remove the given alarm instance from the given group
	 * 
	 * @param event      Event to remove
	 * @param group      Group to remove the event from
	 *  
	 */
	public void removeEventFromGroup(final G group, final Event event) {

		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "removeEventFromGroup()", String.format(IDENT_FORMAT, event.getIdentifier(), group.getName())); //$NON-NLS-1$
		}

		// Several group objects can share one name, so the event stays listed under that name
		// until the last group with that name lets go of it. Only when exactly one such group
		// holds the event is it removed from the name map.
		int nbGroups = 0;
		final Set<G> groups = this.getGroupsOfAnEvent(event);
		for (G curGroup : groups) {
			if (curGroup.getName().equals(group.getName()))
				nbGroups++;
		}
		if (nbGroups == 1) {
			this.getGroupNameToEventsMap().removeObject(group.getName(), event);
		}

		this.getEventToGroupsMap().removeObject(event, group);

		// The qualifier entry is dropped as well, so a later add of the same pair starts with no
		// Set-As and no matching flags.
		this.getGroupEventToQualifierMap().remove(this.computeEventQualifierKey(group, event));

		/* notify the group */
		group.removeEvent(event);

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "removeAlarmFromGroup()"); //$NON-NLS-1$
		}
	}

	/**
	 * Remove the given alarm instance from all the groups
	 * 
	 * @param event      Event to remove
	 *  
	 */
	public void removeEventFromAllGroups(final Event event) {

		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "removeEventFromAllGroups()", event.getIdentifier()); //$NON-NLS-1$
		}
		final Set<G> set = this.getEventToGroupsMap().getObjects(event);

		if (set != null && !set.isEmpty()) {
			// The set is copied to an array first because removeEventFromGroup changes the same
			// set while we loop over it.
			final Object groups[] = set.toArray();
			for (Object group : groups) {
				this.removeEventFromGroup((G) group, event);
			}
		}

		// This runs after the loop so that any key still left for the event is dropped, even if
		// the set was empty.
		this.getEventToGroupsMap().removeAllObjects(event);

		// Names are collected first and removed after the loop, so the entry set is never changed
		// while it is being iterated.
		Set<String> emptyGroupNameToRemove = new HashSet<String>(); 
		// This sweep clears the event from every name entry, including names that no group of this
		// event still holds.
		for(Map.Entry<String, Set<Event>> entry:this.getGroupNameToEventsMap().getTheMap().entrySet()) {
			if(entry.getValue().contains(event)) {
				entry.getValue().remove(event);
				if(entry.getValue().isEmpty()) {
					emptyGroupNameToRemove.add(entry.getKey());
				}
			}
		}
		if(!emptyGroupNameToRemove.isEmpty()) {
			for(String toRemove:emptyGroupNameToRemove) {
				this.getGroupNameToEventsMap().getTheMap().remove(toRemove);
			}
		}

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "removeEventFromAllGroups()"); //$NON-NLS-1$
		}
	}

	/**
	 * Use this method to know the EventQualifierInterface of the alarm instance when it was declared for the group
	 * 
	 * @param group Group the alarm instance is associated to
	 * @param event Event of interest to retrieve the Set-As qualifier
	 * @return the Set-As qualifier if successful, UnknownEvent otherwise       
	 */
	public EventQualifier getSetAs(final G group, final Event event) {

		// When no entry exists the result is UnknownEvent and never null.
		EventQualifier qualifier = null;

		final String eventQualifierKey = this.computeEventQualifierKey(group, event);

		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "getSetAs()", String.format("[%s][%s][%s]", event.getIdentifier(), group.getName(), eventQualifierKey)); //$NON-NLS-1$ //$NON-NLS-2$
		}

		final EventQualifierContainer eventQualifier = this.getGroupEventToQualifierMap().get(eventQualifierKey);

		if (eventQualifier != null ) {
			qualifier = eventQualifier.getSetAs();
		} else {
			qualifier = EventQualifier.UnknownEvent;
		}

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "getSetAs()", qualifier.toString()); //$NON-NLS-1$
		}

		return qualifier;
	}

	/**
	 * Use this method to associate an EventQualifierInterface to a group for a given alarm instance 
	 * 
	 * @param group The group that contains the given alarm instance
	 * @param event The Event linked to the given EventQualifierInterface 
	 * @param qualifier The EventQualifierInterface that match this event in this group
	 */
	public void setSetAs(final G group, final Event event, final EventQualifier qualifier) {

		final String eventQualifierKey = this.computeEventQualifierKey(group, event);

		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "setSetAs()", String.format("[%s][%s][%s][%s]", event.getIdentifier(), group.getName(), eventQualifierKey, qualifier)); //$NON-NLS-1$ //$NON-NLS-2$
		}

		EventQualifierContainer qualif = this.getGroupEventToQualifierMap().get(eventQualifierKey);

		// The container is created on first use, so setSetAs and setGroupMatching can be called in
		// either order for a pair.
		if (qualif == null) {
			qualif= new EventQualifierContainer();
			this.getGroupEventToQualifierMap().put(eventQualifierKey, qualif);
		}


		qualif.setSetAs(qualifier);

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "setSetAs()"); //$NON-NLS-1$
		}
	}

	/**
	 * Use this method to know if the given event as been matched as the given event matching as the given qualifier
	 * 
	 * @param group Group the given alarm instance is associated to
	 * @param event Event that as been matched with the Group
	 * @param qualifier The qualifier used to match the alarm Instance
	 * @return   qualifier of the match, UnknownEvent if none is known
	 */
	public EventQualifier isGroupMatching(final G group, final Event event, final EventQualifier qualifier) {

		// This stays UnknownEvent when the pair has no stored container.
		EventQualifier ret = EventQualifier.UnknownEvent;

		final String eventQualifierKey = this.computeEventQualifierKey(group, event);

		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "isGroupMatching()", String.format("[%s][%s][%s][%s]", event.getIdentifier(), group.getName(), eventQualifierKey, qualifier)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		final EventQualifierContainer eventQualifier = this.getGroupEventToQualifierMap().get(eventQualifierKey);

		if (eventQualifier != null ) {
			ret = eventQualifier.isMatching(qualifier);
		} 

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "isGroupMatching()", String.valueOf(ret)); //$NON-NLS-1$
		}
		return ret;
	}

	/**
	 * Use this method to define if the given alarm instance as been matched as the given EventQualifierInterface.
	 * 
	 * @param group Group the given alarm instance is associated to
	 * @param event Event that as been matched with the Group
	 * @param qualifier The qualifiercEventQualifier used to match the alarm instance
	 * @param value Defines if  the given alarm instance as been matched as the given EventQualifierInterface 
	 */
	public void setGroupMatching(final G group, final Event event, final EventQualifier qualifier, final Boolean value) {

		final String eventQualifierKey = this.computeEventQualifierKey(group, event);

		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "setGroupMatching()", String.format("[%s][%s][%s][%s][%s]", event.getIdentifier(), group.getName(), eventQualifierKey, qualifier, value)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		EventQualifierContainer eventQualifier = this.getGroupEventToQualifierMap().get(eventQualifierKey);

		if (eventQualifier == null) {
			eventQualifier = new EventQualifierContainer();
			this.getGroupEventToQualifierMap().put(eventQualifierKey, eventQualifier);
		}


		eventQualifier.setMatching(qualifier, value);


		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "setGroupMatching()"); //$NON-NLS-1$
		}
	}

	/**
	 * Gets the groupNameToGroupsMap attribute of the Groups object
	 * 
	 * @return   The groupNameToGroupsMap attribute
	 */
	public final MapOfSet<String, G> getGroupNameToGroupsMap() {
		return this.groupNameToGroupsMap;
	}

	/**
	 * Gets the fullProKeyToEventsMap attribute of the Groups object
	 * 
	 * @return   The fullProKeyToEventsMap attribute
	 */
	protected final MapOfSet<String, Event> getFullProKeyToEventsMap() {
		return this.fullProKeyToEventsMap;
	}

	/**
	 * Gets the eventToGroupsMap attribute of the Groups object
	 * 
	 * @return   The eventToGroupsMap attribute
	 */
	public final MapOfSet<Event, G> getEventToGroupsMap() {
		return this.eventToGroupsMap;
	}

	/**
	 * Gets the groupNameToEventsMap attribute of the Groups object
	 * 
	 * @return   The groupNameToEventsMap attribute
	 */
	public final MapOfSet<String, Event> getGroupNameToEventsMap() {
		return this.groupNameToEventsMap;
	}

	/**
	 * Gets the fullProKeyToGroupsMap attribute of the Groups object
	 * 
	 * @return   The fullProKeyToGroupsMap attribute
	 */
	protected final MapOfSet<String, G> getFullProKeyToGroupsMap() {
		return this.fullProKeyToGroupsMap;
	}

	/**
	 * Gets the groupEventToQualifierMap attribute of the Groups object
	 * 
	 * @return   The groupEventToQualifierMap attribute
	 */
	public final Map<String, EventQualifierContainer> getGroupEventToQualifierMap() {
		return this.groupEventToQualifierMap;
	}

	/**
	 * Computes the eventQualifierKey of the Groups object
	 * 
	 * @param object    event or groups
	 * @param event    event
	 * @return     the eventQualifierKey of the pair given into parameters
	 */
	public final String computeEventQualifierKey(final Object object, final Event event) {
		// The key is built from the two hash codes joined by "%", for example 12%345. Two
		// different pairs with colliding hash codes share one qualifier entry, and a key changes
		// if either hash code changes while the pair is stored.
		return object.hashCode()+"%"+event.hashCode(); //$NON-NLS-1$
	}

	/**
	 * Gets the Scenario attribute of the Groups object
	 * 
	 * @return   The Scenario attribute
	 */
	public final ScenarioImpl getScenario() {
		return this.scenario;
	}

	/**
	 * 
	 * @param fullProKey fullReadableMe and Name 
	 * @return the set of groups matching the fullProKey
	 */
	protected Set<G> getGroupFromFullProKey( final String fullProKey) {
		return this.getFullProKeyToGroupsMap().getObjects(fullProKey);
	}

	/**
	 * @param event an Event matching the fullProKey
	 * @param fullProKey fullReadableMe and Name 
	 */
	protected void declareEventForFullProKey(final Event event, final String fullProKey) {
		this.getFullProKeyToEventsMap().addObject(fullProKey, event);
	}

	/**
	 * @param event an Event matching this Group
	 * @param group the Group we want to add the Event to
	 */
	public void addEventInGroup(final Event event, final G group) {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "addEventInGroup()", String.format(IDENT_FORMAT, event.getIdentifier(),group.getName())); //$NON-NLS-1$
		} 

		/* adds the Event to the Group name, 
		 * and adds this Group to the Event matching map */
		this.getGroupNameToEventsMap().addObject(group.getName(), event);
		this.getEventToGroupsMap().addObject(event, group);

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "addEventInGroup()"); //$NON-NLS-1$
		}
	}
	/**
	 * Use this method to clean all groups and events contained in each group
	 */
	public void cleanAll() {

		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "cleanAll()"); //$NON-NLS-1$
		}

		this.getFullProKeyToGroupsMap().getTheMap().clear();

		this.getFullProKeyToEventsMap().getTheMap().clear();

		// This map is cleared here but is never filled anywhere in this class.
		this.getProAlarmToEventQualifierMap().clear();

		this.getGroupNameToGroupsMap().getTheMap().clear();

		this.getEventToGroupsMap().getTheMap().clear();

		this.getGroupNameToEventsMap().getTheMap().clear();

		this.getGroupEventToQualifierMap().clear();

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "cleanAll()"); //$NON-NLS-1$
		}
	}

	/**
	 * Use this method to check if groups are sorted on their priority
	 * @return true if the groups are sorted on their priority.
	 **/
	public boolean isSortOnPriority() {
		return this.sortOnPriority;
	}
	/**
	 * Use this method to sort on group priority
	 * @param sortOnPriority if groups are sorted on their priority
	 */
	public void setSortOnPriority(final boolean sortOnPriority) {
		this.sortOnPriority = sortOnPriority;
	}

	protected Comparator<G> getGroupComparator() {
		// The comparator is built once on first use and then reused.
		if (this.priorityComparator == null) {
			this.priorityComparator = new Comparator<G>() {
				/**
				 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
				 */
				@Override
				public int compare(final G o1, final G o2) {
					long x, y;
					try {
						x = o1.getPriority();
					} catch (Exception npe) {
						// A group whose priority cannot be read sorts after every group with a
						// priority below 1000000000.
						x = 1000000000;
					}
					try {
						y = o2.getPriority();
					} catch (Exception npe) {
						y = 1000000000;
					}
					// The comparator never returns 0, so a TreeSet built on it never drops a group
					// as a duplicate of another with the same priority. It also means contains and
					// remove on such a set do not find elements by equality.
					return x < y ? -1 : 1;
				}
			};
		}
		return this.priorityComparator;
	}

	public void removeEventsFromGroup(final G group) {

		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "removeEventsFromGroup()", group.getName()); //$NON-NLS-1$
		}
		// The set comes from the map itself, so it shrinks as events are removed below.
		final Set<Event> eventSet = this.getGroupNameToEventsMap().getObjects(group.getName());
		if (eventSet != null && !eventSet.isEmpty()) {

			/* copy to an array, the set is modified while removing */
			final Object eventsToRemove[] = eventSet.toArray();

			for (Object  event : eventsToRemove) {
				final Set<G> groups = this.getGroupsOfAnEvent((Event)event);
				// The event is removed only if this exact group holds it, not just a group with
				// the same name.
				if (groups != null && groups.contains(group)) {
					/* Remove it ! */
					this.removeEventFromGroup(group, (Event)event);
				}
			}
		}
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "removeEventsFromGroup()"); //$NON-NLS-1$
		}
	}

	/**
	 * Gets the proAlarmToEventQualifierMap attribute of the Groups object
	 * 
	 * @return   The proAlarmToEventQualifierMap attribute
	 */
	protected final Map<String, EventQualifierContainer> getProAlarmToEventQualifierMap() {
		return this.proAlarmToEventQualifierMap;
	}


}
