/*
 * Keeps the indexes that tie alarms and other events to propagation groups, group names, full
 * propagation keys and per-pair qualifier records, on top of a generic groups base class that
 * handles non-alarm events. Most public operations first check whether the event is an Alarm, then
 * use the alarm maps held here or pass the call to the base class. Qualifier records are created
 * on first write and found by a string key from computeEventQualifierKey, built for a group and
 * alarm or for a propagation and event. Removal methods clear an alarm from alarmToGroupsMap,
 * groupNameToAlarmsMap, the qualifier map, the sub-root-cause map and the group object together,
 * so the indexes agree with each other. toString dumps every map, turning hash codes back into
 * names where it can.
 */
package com.hp.uca.expert.group;

import com.hp.uca.common.misc.Constants;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.propagation.BasicPropagation;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Final, so the alarm and event routing in the overridden base methods can't be changed again by a
 * subclass.
 */
public final class PropagationGroups extends GroupsBase<PropagationGroup> 
{
	private static Logger log = LoggerFactory.getLogger(PropagationGroups.class);

	//map FullPropagationKey -> Set[Alarm]
	private final MapOfSet<String, Alarm> fullPropagationKeyToAlarmsMap;	
	//map Alarm -> Set[PropagationGroup]
	private final MapOfSet<Alarm, PropagationGroup> alarmToGroupsMap;
	//map Alarm -> Set[PropagationGroup]
	private final MapOfSet<Alarm, PropagationGroup> subRootCauseAlarmToGroupsMap;
	//map GroupName -> Set[Alarm]
	private final MapOfSet<String, Alarm> groupNameToAlarmsMap;
	//map Group%Alarm -> PropagationQualifierContainer
	private final Map<String, PropagationQualifierContainer> groupAlarmToQualifierMap;
	//map Propagation%Alarm -> PropagationQualifierContainer
	private final Map<String, PropagationQualifierContainer> serviceAlarmToQualifierMap;
	
	/**
	 * Holds only SubAlarm, added in the constructor; it is a ready-made collection for the
	 * three-argument getGroupsWhereAlarmSetAs, which accepts a group whose setAs is any member of
	 * the collection.
	 */
	public Collection<PropagationQualifier> subServiceAlarmQualifiers = new HashSet<>();

	/**
	 * Holds only ServiceAlarm, added in the constructor, for the same collection-taking lookups as
	 * the field above.
	 */
	public Collection<PropagationQualifier> serviceAlarmQualifiers = new HashSet<>();

	public PropagationGroups(ScenarioImpl scenario)
	{
		super(scenario);
		
		if(log.isTraceEnabled()) LogHelper.enter(log, "PropagationGroups()");

		// The two qualifier maps are wrapped with Collections.synchronizedMap, so a single get,
		// put or remove is atomic. The MapOfSet indexes get no wrapper here, and the
		// sub-root-cause index is guarded instead by synchronized blocks on the map object.
		fullPropagationKeyToAlarmsMap = new MapOfSet<String, Alarm>();
		alarmToGroupsMap = new MapOfSet<Alarm, PropagationGroup>();
		groupNameToAlarmsMap = new MapOfSet<String, Alarm>();
		groupAlarmToQualifierMap = Collections.synchronizedMap(new HashMap<String, PropagationQualifierContainer>());
		serviceAlarmToQualifierMap = Collections.synchronizedMap(new HashMap<String, PropagationQualifierContainer>());
		subRootCauseAlarmToGroupsMap = new MapOfSet<Alarm, PropagationGroup>();				
		subServiceAlarmQualifiers.add(PropagationQualifier.SubAlarm);
		serviceAlarmQualifiers.add(PropagationQualifier.ServiceAlarm);
		

		if(log.isTraceEnabled()) LogHelper.enter(log, "PropagationGroups()");
	}

	/**
	 * Builds a text dump of every index, section by section, with object hash codes next to
	 * identifiers so the same object can be matched across maps.
	 */
	@Override
	public String toString() {
		// Maps each known propagation, group, alarm and event hash code to a readable label; later
		// sections use it to turn the hash-code halves of qualifier keys back into names, and an
		// unknown hash prints as null.
		Map<Integer, String> displayMap = new HashMap<>();
		if (getScenario().getPropagations() != null) {
			for (BasicPropagation problem : getScenario().getPropagations().getMap().values()) {
				displayMap.put(problem.hashCode(), "Propagation - " + problem.getName());
			}
		}
		for (PropagationGroup group : getAllGroups()) {
			displayMap.put(group.hashCode(), "PropagationGroup - " + group.getName()); 
		}
		Set<Alarm> alarms = getAllAlarms();
		if(alarms != null && !alarms.isEmpty())
		{
			for (Alarm alarm : getAllAlarms()) {
				displayMap.put(alarm.hashCode(), "Alarm - " + alarm.getIdentifier());
			}
		}		
		for (Event event : getAllEvents())
		{
			displayMap.put(event.hashCode(), "Event - " + event.getIdentifier() + "[" + event.getClass().getCanonicalName() +"]");
		}
		StringBuilder buf = new StringBuilder();
		buf.append(Constants.GROUP_ALT3_NAME_PREPEND.val());
		buf.append("groupNameToGroupsMap");		
		// Each section prints a header, then one line per key with its members, or "= none" when
		// the map is empty.
		Map<String, Set<PropagationGroup>> groupsByName = getGroupNameToGroupsMap().getTheMap();					
		if (!groupsByName.isEmpty()) {
			for(Entry<String, Set<PropagationGroup>> entry : groupsByName.entrySet()) {
				for (PropagationGroup group: entry.getValue())
				buf.append(String.format("%n PropagationGroup: [%s][%s]", entry.getKey(), String.valueOf(group.hashCode())));
			}
		} else {
			buf.append("= none");
		}
		buf.append(Constants.GROUP_ALT3_NAME_PREPEND.val());
		buf.append("groupNameToAlarmsMap");
		Map<String, Set<Alarm>> alarmsByName = getGroupNameToAlarmsMap().getTheMap();
		if (!alarmsByName.isEmpty()) {
			for(Entry<String, Set<Alarm>> entry : alarmsByName.entrySet()) {
				buf.append(Constants.GROUP_ALT2_NAME_PREPEND.val());
				buf.append(entry.getKey()); buf.append(" % "); buf.append(entry.getKey().hashCode());
				for (Alarm alarm : entry.getValue()) {
					buf.append(String.format("%n   -- %s [%s]", alarm.getIdentifier(), alarm.hashCode()));
				}
			}
		} else {
			buf.append("= none");
		}
		buf.append(Constants.GROUP_ALT3_NAME_PREPEND.val());
		buf.append("groupNameToEventsMap");
		Map<String, Set<Event>> eventsByName = getGroupNameToEventsMap().getTheMap();
		if (!eventsByName.isEmpty()) {
			for(Entry<String, Set<Event>> entry : eventsByName.entrySet()) {
				buf.append(Constants.GROUP_ALT2_NAME_PREPEND.val());
				buf.append(entry.getKey()); buf.append(" % "); buf.append(entry.getKey().hashCode());
				for (Event event : entry.getValue()) {
					buf.append(String.format("%n   -- %s [%s]", event.getIdentifier(), event.hashCode()));
				}
			}
		} else {
			buf.append("= none");
		}
		buf.append(Constants.GROUP_ALT3_NAME_PREPEND.val());
		buf.append("fullPropagationKeyToAlarmsMap");
		Map<String, Set<Alarm>> fullKeyToAlarms = getFullPropagationKeyToAlarmsMap().getTheMap();
		if (!fullKeyToAlarms.isEmpty()) {
			for(Entry<String, Set<Alarm>> entry : fullKeyToAlarms.entrySet()) {
				buf.append(Constants.GROUP_ALT2_NAME_PREPEND.val());
				buf.append(entry.getKey());
				for (Alarm alarm : entry.getValue()) {
					buf.append(String.format("%n   -- %s [%s]", alarm.getIdentifier(), alarm.hashCode()));
				}
			}
		} else {
			buf.append("= none");
		}
		buf.append(Constants.GROUP_ALT3_NAME_PREPEND.val());
		buf.append("fullPropagationKeyToEventsMap");
		Map<String, Set<Event>> fullKeyToEvents = getFullPropagationKeyToEventsMap().getTheMap();
		if (!fullKeyToEvents.isEmpty()) {
			for(Entry<String, Set<Event>> entry : fullKeyToEvents.entrySet()) {
				buf.append(Constants.GROUP_ALT2_NAME_PREPEND.val());
				buf.append(entry.getKey());
				for (Event event : entry.getValue()) {
					buf.append(String.format("%n   -- %s [%s]", event.getIdentifier(), event.hashCode()));
				}
			}
		} else {
			buf.append("= none");
		}
		buf.append(Constants.GROUP_ALT3_NAME_PREPEND.val());
		buf.append("fullPropagationKeyToGroupsMap");
		Map<String, Set<PropagationGroup>> fullKeyToGroups = getFullPropagationKeyToGroupsMap().getTheMap();
		if (!fullKeyToGroups.isEmpty()) {
			for(Entry<String, Set<PropagationGroup>> entry : fullKeyToGroups.entrySet()) {
				buf.append(Constants.GROUP_ALT2_NAME_PREPEND.val());
				buf.append(entry.getKey());
				for (PropagationGroup group: entry.getValue())
				buf.append(String.format("%n PropagationGroup: [%s][%s]", entry.getKey(), String.valueOf(group.hashCode())));
			}
		} else {
			buf.append("= none");
		}
		buf.append(Constants.GROUP_ALT3_NAME_PREPEND.val());
		buf.append("alarmToGroupsMap");
		Map<Alarm, Set<PropagationGroup>> alarmToGroups = getAlarmToGroupsMap().getTheMap();
		if (!alarmToGroups.isEmpty()) {
			for(Entry<Alarm, Set<PropagationGroup>> entry : alarmToGroups.entrySet()) {
				buf.append(Constants.GROUP_ALT2_NAME_PREPEND.val());
				buf.append(String.format("%s [%s]", entry.getKey().getIdentifier(), entry.getKey().hashCode()));
				for (PropagationGroup g : entry.getValue()) {
					buf.append(String.format("%n   -- %s [%s]", g.getName(), g.hashCode()));
				}
			}
		} else {
			buf.append("= none");
		}
		buf.append(Constants.GROUP_ALT3_NAME_PREPEND.val());
		buf.append("eventToGroupsMap");
		Map<Event, Set<PropagationGroup>> eventToGroups = getEventToGroupsMap().getTheMap();
		if (!eventToGroups.isEmpty()) {
			for(Entry<Event, Set<PropagationGroup>> entry : eventToGroups.entrySet()) {
				buf.append(Constants.GROUP_ALT2_NAME_PREPEND.val());
				buf.append(String.format("%s [%s]", entry.getKey().getIdentifier(), entry.getKey().hashCode()));
				for (PropagationGroup g : entry.getValue()) {
					buf.append(String.format("%n   -- %s [%s]", g.getName(), g.hashCode()));
				}
			}
		} else {
			buf.append("= none");
		}
		buf.append(Constants.GROUP_ALT3_NAME_PREPEND.val());
		buf.append("subRootCauseAlarmToGroupsMap");
		Map<Alarm, Set<PropagationGroup>> subRootAlarmToGroups = getSubRootCauseAlarmToGroupsMap().getTheMap();
		if (!subRootAlarmToGroups.isEmpty()) {
			for(Entry<Alarm, Set<PropagationGroup>> entry : subRootAlarmToGroups.entrySet()) {
				buf.append(Constants.GROUP_ALT2_NAME_PREPEND.val());
				buf.append(String.format("%s [%s]", entry.getKey().getIdentifier(), entry.getKey().hashCode()));
				for (PropagationGroup g : entry.getValue()) {
					buf.append(String.format("%n   -- %s [%s]", g.getName(), g.hashCode()));
				}
			}
		} else {
			buf.append("= none");
		}
		buf.append(Constants.GROUP_ALT3_NAME_PREPEND.val());
		buf.append("groupAlarmToQualifierMap");
		Map<String, PropagationQualifierContainer> groupAlarmQualifiers = getGroupAlarmToQualifierMap();
		if (!groupAlarmQualifiers.isEmpty()) {
			for (Iterator<Entry<String, PropagationQualifierContainer>> it = groupAlarmQualifiers.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, PropagationQualifierContainer> entry = it.next();
				buf.append(String.format("%n PropagationQualifiers: [%s]", entry.getKey()));  
				// Keys are split on "%" and each half is parsed with Integer.valueOf, so every key
				// must be two decimal int hash codes joined by "%". For key 123%456, both 123 and
				// 456 are looked up in displayMap.
				String[] parts = entry.getKey().split("%");
				buf.append("\n    ---- " + displayMap.get(Integer.valueOf(parts[0])));
				buf.append("\n    ---- " + displayMap.get(Integer.valueOf(parts[1])));
				buf.append("\n    ---- setAs: " + entry.getValue().getSetAs());
				// Only the first of SubAlarm, ServiceAlarm and RootCauseAlarm whose state is
				// neither Unknown nor No is printed; the service section below prints every state
				// that is not Unknown.
				if(entry.getValue().isMatching(PropagationQualifier.SubAlarm) != PropagationQualifier.Unknown && entry.getValue().isMatching(PropagationQualifier.SubAlarm) != PropagationQualifier.No)
					buf.append("\n    ---- matching SubAlarm: " + entry.getValue().isMatching(PropagationQualifier.SubAlarm));
				else if(entry.getValue().isMatching(PropagationQualifier.ServiceAlarm) != PropagationQualifier.Unknown && entry.getValue().isMatching(PropagationQualifier.ServiceAlarm) != PropagationQualifier.No)
					buf.append("\n    ---- matching ServiceAlarm: " + entry.getValue().isMatching(PropagationQualifier.ServiceAlarm));
				else {
					if(entry.getValue().isMatching(PropagationQualifier.RootCauseAlarm) != PropagationQualifier.Unknown && entry.getValue().isMatching(PropagationQualifier.RootCauseAlarm) != PropagationQualifier.No)
						buf.append("\n    ---- matching RootCauseAlarm: " + entry.getValue().isMatching(PropagationQualifier.RootCauseAlarm));
				}
			}
		} else {
			buf.append("= none");
		}				
		buf.append(Constants.GROUP_ALT3_NAME_PREPEND.val());
		buf.append("groupEventToQualifierMap");
		Map<String, EventQualifierContainer> groupEventQualifiers = getGroupEventToQualifierMap();
		if (!groupEventQualifiers.isEmpty()) {
			for (Iterator<Entry<String, EventQualifierContainer>> it = groupEventQualifiers.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, EventQualifierContainer> entry = it.next();
				buf.append(String.format("%n Qualifiers: [%s]", entry.getKey()));  
				String[] parts = entry.getKey().split("%");
				buf.append("\n    ---- " + displayMap.get(Integer.valueOf(parts[0])));
				buf.append("\n    ---- " + displayMap.get(Integer.valueOf(parts[1])));
				buf.append("\n    ---- setAs: " + entry.getValue().getSetAs());
				// Trigger and sub-event states are checked separately, so both lines appear when
				// both are known.
				if(entry.getValue().isMatching(EventQualifier.TriggerEvent) != EventQualifier.UnknownEvent)						
						buf.append("\n    ---- matching TriggerEvent: " + entry.getValue().isMatching(EventQualifier.TriggerEvent));
				if(entry.getValue().isMatching(EventQualifier.SubEvent) != EventQualifier.UnknownEvent)
						buf.append("\n    ---- matching SubEvents: " + entry.getValue().isMatching(EventQualifier.SubEvent));
			}
		} else {
			buf.append("= none");
		}
		buf.append(Constants.GROUP_ALT3_NAME_PREPEND.val());
		buf.append("serviceAlarmToQualifierMap");
		Map<String, PropagationQualifierContainer> serviceAlarm = getServiceAlarmToQualifierMap();
		if (serviceAlarm != null && !serviceAlarm.isEmpty()) {
			for (Iterator<Entry<String, PropagationQualifierContainer>> it = serviceAlarm.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, PropagationQualifierContainer> entry = it.next();
				buf.append(String.format("%n PropagationQualifiers: [%s]", entry.getKey()));  
				String[] parts = entry.getKey().split("%");
				buf.append("\n    ---- " + displayMap.get(Integer.valueOf(parts[0])));
				buf.append("\n    ---- " + displayMap.get(Integer.valueOf(parts[1])));				
				if(entry.getValue().isMatching(PropagationQualifier.SubAlarm) != PropagationQualifier.Unknown)
					buf.append("\n    ---- matching SubAlarm: " + entry.getValue().isMatching(PropagationQualifier.SubAlarm));
				if(entry.getValue().isMatching(PropagationQualifier.SubServiceAlarm) != PropagationQualifier.Unknown)
					buf.append("\n    ---- matching SubServiceAlarm: " + entry.getValue().isMatching(PropagationQualifier.SubServiceAlarm));
				if(entry.getValue().isMatching(PropagationQualifier.ServiceAlarm) != PropagationQualifier.Unknown)
					buf.append("\n    ---- matching ServiceAlarm: " + entry.getValue().isMatching(PropagationQualifier.ServiceAlarm));
			}
		} else {
			buf.append("= none");
		}		
		
		return buf.toString();
	}
	
	/**
	 * @param group the group to add 
	 */
	public void addGroup(PropagationGroup group)
	{
		// Groups are indexed by name and by each of their full propagation keys. Several groups
		// may share a name, because each name maps to a set. A null key collection leaves the
		// group indexed by name only.
		if(log.isTraceEnabled()) LogHelper.enter(log, "addGroup()", group.getName());

		getGroupNameToGroupsMap().addObject(group.getName(), group);

		if(group.getFullPropagationKeys() != null)
		{
			for(String fullProblemKey : group.getFullPropagationKeys())
				getFullPropagationKeyToGroupsMap().addObject(fullProblemKey, group);
		}

		if(log.isTraceEnabled()) LogHelper.exit(log, "addGroup()");
	}
	
	/**
	 * declare that the event is created for the given fullPropagationKey
	 * @param event
	 * @param fullPropagationKey
	 */
	public void declareEventForFullPropagationKey(Event event, String fullPropagationKey) 
	{
		if(log.isTraceEnabled()) LogHelper.method(log, "declareEventForFullPropagationKey()", String.format("[%s][%s]", event.getIdentifier(), fullPropagationKey));
		// Traces the call, then hands off to the override below, which picks the map by event
		// type.
		declareEventForFullProKey(event, fullPropagationKey);
	}

	@Override
	protected void declareEventForFullProKey(Event event, String fullProKey)
	{
		// Alarms go to the alarm map held here and other events to the base class map;
		// getEventsOfFullPropagationKey later merges both for one key.
		if(event instanceof Alarm) {
			getFullPropagationKeyToAlarmsMap().addObject(fullProKey, (Alarm)event);
		} else {
			getFullProKeyToEventsMap().addObject(fullProKey, event);
		}
	}
	
	@Override
	public void cleanAll()
	{
		// The base maps are cleared first, then the six maps owned here; the two public qualifier
		// collections keep their contents.
		super.cleanAll();
		
		if(log.isTraceEnabled()) LogHelper.enter(log, "cleanAll()");

		getFullPropagationKeyToAlarmsMap().getTheMap().clear();
		getAlarmToGroupsMap().getTheMap().clear();
		getGroupNameToAlarmsMap().getTheMap().clear();
		getGroupAlarmToQualifierMap().clear();
		getServiceAlarmToQualifierMap().clear();
		getSubRootCauseAlarmToGroupsMap().getTheMap().clear();

		if(log.isTraceEnabled()) LogHelper.exit(log, "cleanAll()");		
	}

	/**
	 * @param group the group to remove 
	 */
	public void removeGroup(PropagationGroup group)
	{
		// Drops the group from its name and key indexes and deletes every group-alarm and
		// group-event qualifier record whose key starts with the group's hash code. Alarm
		// memberships in alarmToGroupsMap and groupNameToAlarmsMap are left alone, which is why
		// removeGroupAndEvents clears those first.
		if(log.isTraceEnabled()) LogHelper.enter(log, "removeGroup()", group.getName());		

		//remove from groupNameToGroupsMap
		getGroupNameToGroupsMap().removeObject(group.getName(), group);

		//remove from fullPropagationKeyToGroupsMap
		if(group.getFullPropagationKeys() != null)
		{
			for(String fullPropagationkey : group.getFullPropagationKeys())
				getFullPropagationKeyToGroupsMap().removeObject(fullPropagationkey, group);
		}
		//groupAlarmToQualifierMap
		Set<String> keySet = getGroupAlarmToQualifierMap().keySet();
		if (keySet != null) {
			// The keys are copied to an array before the loop, so entries can be removed from the
			// map while the copy is walked.
			String[] keys = new String[0];
			keys = keySet.toArray(keys);
			String groupHashCode = String.valueOf(group.hashCode());
			if (keys != null) {
				StringTokenizer tokenizer;
				for (String key : keys) {
					// The first "%" token is compared as a whole, so group hash 12 matches key
					// 12%99 but not 123%99.
					tokenizer = new StringTokenizer(key, "%");
					String groupHashcodeFromKey = tokenizer.nextToken();
					if (groupHashcodeFromKey.equals(groupHashCode)) {
						getGroupAlarmToQualifierMap().remove(key);
					}
				}
			}
		}	
		
		//groupEventToQualifierMap
		keySet = getGroupEventToQualifierMap().keySet();
		if (keySet != null) {
			String[] keys = new String[0];
			keys = keySet.toArray(keys);
			String groupHashCode = String.valueOf(group.hashCode());
			if (keys != null) {
				StringTokenizer tokenizer;
				for (String key : keys) {
					// The contains test only narrows the candidates; the exact first-token
					// comparison still decides, so key 5%12 is kept for group hash 12.
					if (key.contains(groupHashCode)) {
						tokenizer = new StringTokenizer(key, "%");
						String groupHashcodeFromKey = tokenizer.nextToken();
						if (groupHashcodeFromKey.equals(groupHashCode)) {
							getGroupEventToQualifierMap().remove(key);
						}
					}
				}
			}
		}	

		if(log.isTraceEnabled()) LogHelper.exit(log, "removeGroup()");		
	}
	
	@Override
	public void removeEventFromAllGroups(Event alarm)
	{
		// The runtime type decides the path here: an Alarm passed as a plain Event is still routed
		// to the alarm cleanup.
		if(alarm instanceof Alarm) {
			removeAlarmFromAllGroups((Alarm) alarm);
		} else {
			super.removeEventFromAllGroups(alarm);
		}
	}
	
	private void removeAlarmFromAllGroups(Alarm alarm)
	{
		if(log.isTraceEnabled()) LogHelper.enter(log, "removeAlarmFromAllGroups()", alarm.getIdentifier());
		
		// Walks an array copy of the alarm's groups, because each removeAlarmFromGroup call
		// removes one of those groups from alarmToGroupsMap for this alarm.
		Set<PropagationGroup> set = getAlarmToGroupsMap().getObjects(alarm);
		if(set != null && !set.isEmpty())
		{
			Object[] groups = set.toArray();
			for(Object group : groups)
				removeAlarmFromGroup((PropagationGroup)group, alarm);
		}

		// The alarm's key is dropped afterwards, including when it had no groups at all.
		getAlarmToGroupsMap().removeAllObjects(alarm);
		//remove from subRootCauseAlarmToGroupsMap
		removeSubRootCauseAlarmFromGroups(alarm);
		//remove in groupNameToAlarmsMap
		Set<String> emptyGroupNameToRemove = new HashSet<String>();
		for(Entry<String, Set<Alarm>> entry : getGroupNameToAlarmsMap().getTheMap().entrySet())
		{
			if(entry.getValue().contains(alarm))
			{
				entry.getValue().remove(alarm);
				if(entry.getValue().isEmpty()) {
					emptyGroupNameToRemove.add(entry.getKey());
				}
			}
		}
		//remove empty Set
		if(!emptyGroupNameToRemove.isEmpty()) {
			for(String toRemove : emptyGroupNameToRemove) {
				getGroupNameToAlarmsMap().getTheMap().remove(toRemove);
			}
		}
		
		if(log.isTraceEnabled()) LogHelper.exit(log, "removeAlarmFromAllGroups()");
	}
	
	@Override
	public void removeEventFromGroup(PropagationGroup group, Event event)
	{
		if(log.isTraceEnabled()) LogHelper.enter(log, "removeEventFromGroup()", String.format("[%s][%s]", event.getIdentifier(), group.getName()));

		if(event instanceof Alarm) {
			removeAlarmFromGroup(group, (Alarm)event);
		} else {
			super.removeEventFromGroup(group, event);
		}
		
		
		if(log.isTraceEnabled()) LogHelper.exit(log, "removeEventFromGroup()");
	}

	/**
	 * @param event the event which has to be removed from every propagation
	 */
	public void removeEventFromAllPropagations(Event event)
	{
		if(log.isTraceEnabled()) LogHelper.enter(log, "removeEventFromAllPropagations()", event.getIdentifier());

		//Remove the qualifiers of the given event for every propagation
		Collection<BasicPropagation> propagations = null;
		// With no propagations in the scenario, the qualifier records are skipped and only the
		// full propagation key maps are cleaned.
		if(getScenario().getPropagations() != null)
		{
			propagations = getScenario().getPropagations().getMap().values();
		}
		boolean eventIsAlarm = false;
		if(event instanceof Alarm) {
			eventIsAlarm = true;
		}
		if(propagations != null)
		{
			for(BasicPropagation propagation : propagations)
			{
				// The propagation-and-event key is removed from all four qualifier maps. The
				// group-alarm map takes it too, so an entry stored under a propagation key in that
				// map is cleared here.
				getServiceAlarmToEventQualifierMap().remove(computeEventQualifierKey(propagation, event));
				if(eventIsAlarm) {
					getServiceAlarmToQualifierMap().remove(computeEventQualifierKey(propagation, event));
					getGroupAlarmToQualifierMap().remove(computeEventQualifierKey(propagation, event));
				} else {
					getGroupEventToQualifierMap().remove(computeEventQualifierKey(propagation, event));
				}
			}
		}
		// Any key whose set this scan empties is removed after the scan. Example: key K holding
		// only this event loses the event and then K is removed too, while a key still holding
		// others stays.
		Set<String> emptyFullPropagationKeysToRemove = new HashSet<String>();
		
		//Remove the event from the full propagation key maps
		if(eventIsAlarm) {
			for(Entry<String, Set<Alarm>> entry : getFullPropagationKeyToAlarmsMap().getTheMap().entrySet())
			{
				if(entry.getValue().contains(event))
				{
					entry.getValue().remove(event);
					if(entry.getValue().isEmpty())
					{
						emptyFullPropagationKeysToRemove.add(entry.getKey());
					}
				}
			}
			//remove empty Set
			if(!emptyFullPropagationKeysToRemove.isEmpty())
			{
				for(String toRemove : emptyFullPropagationKeysToRemove)
				{
					getFullPropagationKeyToAlarmsMap().getTheMap().remove(toRemove);	
				}
			}	
		} else {
			for(Entry<String, Set<Event>> entry : getFullPropagationKeyToEventsMap().getTheMap().entrySet())
			{
				if(entry.getValue().contains(event))
				{
					entry.getValue().remove(event);
					if(entry.getValue().isEmpty())
					{
						emptyFullPropagationKeysToRemove.add(entry.getKey());
					}
				}
			}
			//remove empty Set
			if(!emptyFullPropagationKeysToRemove.isEmpty())
			{
				for(String toRemove : emptyFullPropagationKeysToRemove)
				{
					getFullPropagationKeyToEventsMap().getTheMap().remove(toRemove);	
				}
			}	
		}
		if(log.isTraceEnabled()) LogHelper.exit(log, "removeEventFromAllPropagations()");
	}

	/**
	 * @param alarm
	 * @param qualifier
	 * @return set of groups where set the alarm according the qualifier
	 */
	public Set<PropagationGroup> getGroupsWhereAlarmSetAs(Alarm alarm, PropagationQualifier qualifier)
	{
		if(log.isTraceEnabled()) LogHelper.method(log, "getGroupsWhereAlarmSetAs()", String.format("[%s][%s]", alarm.getIdentifier(), qualifier));
		// Goes through the alarm's groups and keeps those whose recorded setAs equals the
		// qualifier. A group with no record counts as Unknown, so asking for Unknown returns the
		// groups never given a setAs.
		Set<PropagationGroup> ret = newGroupSet();
		Set<PropagationGroup> groups = getAlarmToGroupsMap().getObjects(alarm); 
		if(groups != null)
		{				
			for(PropagationGroup group : groups)
			{
				if(getSetAs(group, alarm) == qualifier)
				{
					ret.add(group);
				}
			}
		}
		return ret;
	}
	
	/**
	 * @param alarm
	 * @param qualifiers
	 * @param groupToIgnore group to ignore
	 * @return set of groups where set the alarm according the qualifiers
	 */
	public Set<PropagationGroup> getGroupsWhereAlarmSetAs(Alarm alarm, Collection<PropagationQualifier> qualifiers, PropagationGroup groupToIgnore)
	{
		if(log.isTraceEnabled()) LogHelper.method(log, "getGroupsWhereAlarmSetAs(Alarm, Collection<PropagationQualifier>, PropagationGroup)", String.format("[%s][%s]", alarm.getIdentifier(), qualifiers));
		Set<PropagationGroup> ret = newGroupSet();
		Set<PropagationGroup> groups = getAlarmToGroupsMap().getObjects(alarm); 
		if(groups != null)
		{				
			for(PropagationGroup group : groups)
			{
				PropagationQualifier qualifier = getSetAs(group, alarm);
				// Same rule as the single-qualifier form. The ignored group is skipped while
				// matching, so it never appears in the result.
				if(qualifiers.contains(qualifier) && !group.equals(groupToIgnore))
				{
					ret.add(group);
				}
			}
		}
		// A null groupToIgnore excludes nothing: equals(null) is false for every group in the
		// loop, and this removal is skipped.
		if(groupToIgnore != null)
		{
			ret.remove(groupToIgnore);
		}
		return ret;
	}
	
	/**
	 * @return all alarms that belong to at least one group
	 */
	public Set<Alarm> getAllAlarms()
	{
		if(log.isTraceEnabled()) LogHelper.method(log, "getAllAlarms()");
		// Returns the key-set view of alarmToGroupsMap rather than a copy, so it reflects later
		// adds and removals.
		return getAlarmToGroupsMap().getTheMap().keySet();
	}

	/**
	 * @param fullPropagationKey
	 * @return the Alarm of the fullPropagationKey
	 */
	public Set<Alarm> getAlarmsOfFullPropagationKey(String fullPropagationKey)
	{
		if(log.isTraceEnabled()) LogHelper.method(log, "getAlarmsOfFullPropagationKey()", fullPropagationKey);
		return getFullPropagationKeyToAlarmsMap().getObjects(fullPropagationKey);
	}

	/**
	 * @param group
	 * @param alarm
	 * @return the qualifier of alarm for the group 
	 */
	public PropagationQualifier getSetAs(PropagationGroup group, Alarm alarm)
	{
		// Unknown is the result whenever the pair has no record, including after
		// removeAlarmFromGroup or removeGroup has deleted it.
		PropagationQualifier qualifier = PropagationQualifier.Unknown;
		String alarmQualifierKey = computeEventQualifierKey(group, alarm);
		if(log.isTraceEnabled()) LogHelper.enter(log, "getSetAs()", String.format("[%s][%s][%s]", alarm.getIdentifier(), group.getName(), alarmQualifierKey));
		PropagationQualifierContainer proQualifier = getGroupAlarmToQualifierMap().get(alarmQualifierKey);
		if(proQualifier != null)
		{
			qualifier = proQualifier.getSetAs();
		}

		if(log.isTraceEnabled()) LogHelper.exit(log, "getSetAs()", qualifier.toString());	
		return qualifier;
	}

	/**
	 * @param group
	 * @param alarm
	 * @param qualifier
	 */
	public void setSetAs(PropagationGroup group, Alarm alarm, PropagationQualifier qualifier)
	{
		String alarmQualifierKey = computeEventQualifierKey(group, alarm);
		if(log.isTraceEnabled()) LogHelper.enter(log, "setSetAs()", String.format("[%s][%s][%s][%s]", alarm.getIdentifier(), group.getName(), alarmQualifierKey, qualifier));
		// The container is created on the first write and is shared under the same key with
		// setGroupMatching and isGroupMatching, so setting setAs keeps any match flags already
		// stored for the pair, and the reverse also holds.
		PropagationQualifierContainer alarmQualifier = getGroupAlarmToQualifierMap().get(alarmQualifierKey);
		
		
		if(alarmQualifier == null)
		{
			alarmQualifier = new PropagationQualifierContainer();
			getGroupAlarmToQualifierMap().put(alarmQualifierKey, alarmQualifier);
		}
		alarmQualifier.setSetAs(qualifier);
		

		if(log.isTraceEnabled()) LogHelper.exit(log, "setSetAs()");
	}

	/**
	 * @param group
	 */
	public void removeGroupAndEvents(PropagationGroup group)
	{
		if(log.isTraceEnabled()) LogHelper.enter(log, "removeGroupAndAlarms()", group.getName());		

		// Events come out first because removeGroup alone leaves alarmToGroupsMap and
		// groupNameToAlarmsMap pointing at the group; removeGroup then clears the name and key
		// indexes and any qualifier keys still left.
		removeEventsFromGroup(group);
		removeGroup(group);

		if(log.isTraceEnabled()) LogHelper.exit(log, "removeGroupAndAlarms()");		
	}

	@Override
	public void removeEventsFromGroup(PropagationGroup group)
	{		
		// Alarm cleanup runs here, then the base class removes the group's non-alarm events.
		removeAlarmsFromGroup(group);
		super.removeEventsFromGroup(group);
	}
	
	private void removeAlarmsFromGroup(PropagationGroup group)
	{
		if(log.isTraceEnabled()) LogHelper.enter(log, "removeAlarmsFromGroup()", group.getName());		
		// Alarms are found by group name, which can include members of other groups with the same
		// name; the contains check limits membership removal to this group. Every listed alarm
		// still loses all its sub-root-cause links, whether or not it belonged to this group.
		Set<Alarm> alarmSet = getGroupNameToAlarmsMap().getObjects(group.getName());
		if(alarmSet != null && !alarmSet.isEmpty())
		{
			// Uses an array copy, because removeAlarmFromGroup can remove the alarm from this same
			// set.
			Object[] alarmsToRemove = alarmSet.toArray();
			for(Object alarm : alarmsToRemove)
			{
				Set<PropagationGroup> groups = getGroupsOfAnEvent((Alarm)alarm);
				if(groups != null && groups.contains(group)) {
					removeAlarmFromGroup(group, (Alarm)alarm);
				}
				
				// delete SubRootCauseAlarms
				removeSubRootCauseAlarmFromGroups((Alarm)alarm);
			}
		}
		if(log.isTraceEnabled()) LogHelper.exit(log, "removeAlarmsFromGroup()");		
	}
	
	@Override
	public Set<PropagationGroup> getGroupsOfAnEvent(Event event) {
		if(event instanceof Alarm) 
		{
			return getGroupsOfAnAlarm((Alarm)event);
		}
		return super.getGroupsOfAnEvent(event);
	}
	
	/**
	 * @param alarm
	 * @return groups of an alarm
	 */
	protected Set<PropagationGroup> getGroupsOfAnAlarm(Alarm alarm)
	{
		if(log.isTraceEnabled()) LogHelper.method(log, "getGroupsOfAnAlarm()", alarm.getIdentifier());
		return getAlarmToGroupsMap().getObjects(alarm);
	}

	/**
	 * @param alarm
	 * @return groups of a SubRootCauseAlarm
	 */
	public Set<PropagationGroup> getGroupsOfASubRootCauseAlarm(Alarm alarm)
	{
		if(log.isTraceEnabled()) LogHelper.method(log, "getGroupsOfAnSubRootCauseAlarm()", alarm.getIdentifier());
		return getSubRootCauseAlarmToGroupsMap().getObjects(alarm);
	}
	
	private void removeAlarmFromGroup(PropagationGroup group, Alarm alarm)
	{
		if(log.isTraceEnabled()) LogHelper.enter(log, "removeAlarmFromGroup()", String.format("[%s][%s]", alarm.getIdentifier(), group.getName()));		

		// The alarm must have an entry in alarmToGroupsMap, since the returned set is iterated
		// directly. The loop counts the alarm's groups that share this group's name, and the alarm
		// leaves the name index only when this is the last one. Example: an alarm in groups A and
		// B, both named G, gives 2, so removing it from A keeps it under G for B.
		Set<PropagationGroup> groups = getGroupsOfAnAlarm(alarm);
		int nbGroups = 0;
		for(PropagationGroup curGroup : groups)
		{
			if(curGroup.getName().equals(group.getName()))
				nbGroups ++;
		}
		if(nbGroups == 1)
			getGroupNameToAlarmsMap().removeObject(group.getName(), alarm);
		// Then the membership, the pair's qualifier record and the group's own copy are removed,
		// in that order.
		getAlarmToGroupsMap().removeObject(alarm, group);
		getGroupAlarmToQualifierMap().remove(computeEventQualifierKey(group, alarm));
		group.removeEvent(alarm);

		if(log.isTraceEnabled()) LogHelper.exit(log, "removeAlarmFromGroup()");		
	}

	/**
	 * remove a SubRootCauseAlarm from all its propagation groups
	 * @param alarm
	 */
	public void removeSubRootCauseAlarmFromGroups(Alarm alarm)
	{
		if(log.isTraceEnabled()) LogHelper.enter(log, "removeSubRootCauseAlarmFromGroups()", String.format("[%s]", alarm.getIdentifier()));		
		// The lookup, the per-group removals and the map removal all hold the map's lock, the same
		// lock addSubRootCauseAlarmInGroup takes. A failure in one group is logged and the
		// remaining groups still run, and the alarm's entry is dropped in either case.
		synchronized(getSubRootCauseAlarmToGroupsMap()) {
			Set<PropagationGroup> groups =  getGroupsOfASubRootCauseAlarm(alarm); 
			if(groups != null && !groups.isEmpty()) {
				for(PropagationGroup curGroup : groups) {
					try {
						curGroup.removeSubRootCauseAlarm(alarm);
					} catch(Exception e) {
						log.error("Error occured during removeSubRootCauseAlarmFromGroups()", e);
					}
				}
				getSubRootCauseAlarmToGroupsMap().removeAllObjects(alarm);
			}
		}
		if(log.isTraceEnabled()) LogHelper.exit(log, "removeSubRootCauseAlarmFromGroups()");		
	}

	/**
	 * @return the fullPropagationKeyToAlarmsMap
	 */
	protected final MapOfSet<String, Alarm> getFullPropagationKeyToAlarmsMap() {
		return fullPropagationKeyToAlarmsMap;
	}
	
	/**
	 * @return the map of full propagation keys to events
	 */
	protected final MapOfSet<String, Event> getFullPropagationKeyToEventsMap() {
		// Same map the base class uses for non-alarm events, exposed under this class's naming.
		return super.getFullProKeyToEventsMap();
	}

	/**
	 * @return the alarmToGroupsMap
	 */
	protected final MapOfSet<Alarm, PropagationGroup> getAlarmToGroupsMap() {
		return alarmToGroupsMap;
	}
	
	/**
	 * @return the subRootCauseAlarmToGroupsMap
	 */
	public final MapOfSet<Alarm, PropagationGroup> getSubRootCauseAlarmToGroupsMap() {
		return subRootCauseAlarmToGroupsMap;
	}

	/**
	 * @return the groupNameToAlarmsMap
	 */
	public final MapOfSet<String, Alarm> getGroupNameToAlarmsMap() {
		return groupNameToAlarmsMap;
	}


	/**
	 * @return the groupAlarmToQualifierMap
	 */
	protected final Map<String, PropagationQualifierContainer> getGroupAlarmToQualifierMap() {
		return groupAlarmToQualifierMap;
	}

	/**
	 * @return the serviceAlarmToQualifierMap
	 */
	protected final Map<String, PropagationQualifierContainer> getServiceAlarmToQualifierMap() {
		return serviceAlarmToQualifierMap;
	}
	
	/**
	 * @return the serviceAlarmToEventQualifierMap
	 */
	protected final Map<String, EventQualifierContainer> getServiceAlarmToEventQualifierMap() 
	{
		// Propagation-and-event qualifier records live in a base class map; Alarm records set with
		// a PropagationQualifier go to serviceAlarmToQualifierMap instead.
		return super.getProAlarmToEventQualifierMap();
	}

	public Set<Event> getEventsOfFullPropagationKey(String fullPropagationKey) {
		if(log.isTraceEnabled()) LogHelper.method(log, "getEventsOfFullPropagationKey()", fullPropagationKey);
		// Builds a new synchronized set on each call and copies the members of both maps into it,
		// so the result is never null and changing it leaves the indexes untouched.
		Set<Event> eventsAndAlarm = Collections.synchronizedSet(new HashSet<Event>());
		// Check in events map
		Set<Event> events = getEventsOfFullProKey(fullPropagationKey);
		if(events != null && !events.isEmpty()) {
			eventsAndAlarm.addAll(events);
		}
		// Check in alarms map
		Set<Alarm> alarms = getAlarmsOfFullPropagationKey(fullPropagationKey);
		if(alarms != null && !alarms.isEmpty()) {
			eventsAndAlarm.addAll(alarms);
		}
		// Return aggregated events map
		return eventsAndAlarm;
	}
	
	/**
	 * @return the map of full propagation keys to groups
	 */
	protected final MapOfSet<String, PropagationGroup> getFullPropagationKeyToGroupsMap()
	{
		if(log.isTraceEnabled()) LogHelper.method(log, "getFullPropagationKeyToGroupsMap()");
		return super.getFullProKeyToGroupsMap();
	}

	/**
	 * @param fullPropagationKey
	 * @return the PropagationGroup of a fullPropagationKey
	 */
	public Set<PropagationGroup> getGroupFromFullPropagationKey(String fullPropagationKey)
	{
		if(log.isTraceEnabled()) LogHelper.method(log, "getGroupFromFullPropagationKey()", fullPropagationKey);
		return super.getGroupFromFullProKey(fullPropagationKey);
	}

	/**
	 * @param propagation
	 * @param event
	 * @param qualifier
	 * @return the qualifier of an event for the propagation 
	 */
	public EventQualifier isPropagationMatching(BasicPropagation propagation, Event event, EventQualifier qualifier)
	{
		// The overload is chosen at compile time from the argument types: a call with an
		// EventQualifier reads the event record map even for an Alarm, while a call with an Alarm
		// and a PropagationQualifier reads serviceAlarmToQualifierMap. UnknownEvent is returned
		// when no record exists.
		EventQualifier ret = EventQualifier.UnknownEvent;
		String eventQualifierKey = computeEventQualifierKey(propagation, event);
		if(log.isTraceEnabled()) LogHelper.enter(log, "isPropagationMatching()", String.format("[%s][%s][%s][%s]", event.getIdentifier(), propagation.getName(), eventQualifierKey, qualifier));
		EventQualifierContainer eventQualifier = getServiceAlarmToEventQualifierMap().get(eventQualifierKey);
		if(eventQualifier != null)
		{
			ret = eventQualifier.isMatching(qualifier);
		}
		
		if(log.isTraceEnabled()) LogHelper.exit(log, "isPropagationMatching()", String.valueOf(ret));	
		return ret;
	}
	
	/**
	 * @param propagation
	 * @param alarm
	 * @param qualifier
	 * @return the qualifier of an alarm for the propagation 
	 */
	public PropagationQualifier isPropagationMatching(BasicPropagation propagation, Alarm alarm, PropagationQualifier qualifier)
	{
		// Unknown is returned when the pair has no record, so a flag that was never set and a
		// missing pair give the same answer.
		PropagationQualifier ret = PropagationQualifier.Unknown;
		String alarmQualifierKey = computeEventQualifierKey(propagation, alarm);
		if(log.isTraceEnabled()) LogHelper.enter(log, "isPropagationMatching()", String.format("[%s][%s][%s][%s]", alarm.getIdentifier(), propagation.getName(), alarmQualifierKey, qualifier));
		PropagationQualifierContainer alarmQualifier = getServiceAlarmToQualifierMap().get(alarmQualifierKey);
		if(alarmQualifier != null)
		{
			ret = alarmQualifier.isMatching(qualifier);
		}
		
		if(log.isTraceEnabled()) LogHelper.exit(log, "isPropagationMatching()", String.valueOf(ret));	
		return ret;
	}

	/**
	 * @param propagation
	 * @param event
	 * @param qualifier
	 * @param value
	 */
	public void setPropagationMatching(BasicPropagation propagation, Event event, EventQualifier qualifier, Boolean value)
	{
		// Records are created on the first write; later writes change flags in the same container,
		// so other qualifiers already stored for the pair stay as they were.
		String eventQualifierKey = computeEventQualifierKey(propagation, event);
		if(log.isTraceEnabled()) LogHelper.enter(log, "setPropagationMatching()", String.format("[%s][%s][%s][%s][%s]", event.getIdentifier(), propagation.getName(), eventQualifierKey, qualifier, value));
		EventQualifierContainer eventQualifier = getServiceAlarmToEventQualifierMap().get(eventQualifierKey);
		
		if(eventQualifier == null)
		{
			eventQualifier = new EventQualifierContainer();
			getServiceAlarmToEventQualifierMap().put(eventQualifierKey, eventQualifier);
		}
		eventQualifier.setMatching(qualifier, value);

		if(log.isTraceEnabled()) LogHelper.exit(log, "setPropagationMatching()");

	}
	
	/**
	 * @param propagation
	 * @param alarm
	 * @param qualifier
	 * @param value
	 */
	public void setPropagationMatching(BasicPropagation propagation, Alarm alarm, PropagationQualifier qualifier, Boolean value)
	{
		// Same lazy creation as the event overload, but in serviceAlarmToQualifierMap with a
		// PropagationQualifierContainer.
		String alarmQualifierKey = computeEventQualifierKey(propagation, alarm);
		if(log.isTraceEnabled()) LogHelper.enter(log, "setPropagationMatching()", String.format("[%s][%s][%s][%s][%s]", alarm.getIdentifier(), propagation.getName(), alarmQualifierKey, qualifier, value));
		PropagationQualifierContainer alarmQualifier = getServiceAlarmToQualifierMap().get(alarmQualifierKey);
		
		if(alarmQualifier == null)
		{
			alarmQualifier = new PropagationQualifierContainer();
			getServiceAlarmToQualifierMap().put(alarmQualifierKey, alarmQualifier);
		}
		alarmQualifier.setMatching(qualifier, value);

		if(log.isTraceEnabled()) LogHelper.exit(log, "setPropagationMatching()");

	}
	
	/**
	 * @param alarm
	 * @param group
	 */
	public void addSubRootCauseAlarmInGroup(Alarm alarm, PropagationGroup group)
	{
		// Takes the same lock as removeSubRootCauseAlarmFromGroups, so an add and a removal for
		// the index cannot interleave.
		if(log.isTraceEnabled()) LogHelper.enter(log, "addSubRootCauseAlarmInGroup()", String.format("[%s][%s]", alarm.getIdentifier(), group.getName()));		
		synchronized(getSubRootCauseAlarmToGroupsMap()) {
			getSubRootCauseAlarmToGroupsMap().addObject(alarm, group);
		}
		if(log.isTraceEnabled()) LogHelper.exit(log, "addSubRootCauseAlarmInGroup()");		
	}

	@Override
	public void addEventInGroup(Event event, PropagationGroup group)
	{
		// The runtime type decides: alarms are indexed here, and other events go to the base
		// class.
		if(event instanceof Alarm) {
			addAlarmInGroup((Alarm)event, group);
		} else {
			super.addEventInGroup(event, group);
		}
	}
	
	/**
	 * @param alarm
	 * @param group
	 */
	private void addAlarmInGroup(Alarm alarm, PropagationGroup group)
	{
		if(log.isTraceEnabled()) LogHelper.enter(log, "addAlarmInGroup()", String.format("[%s][%s]", alarm.getIdentifier(), group.getName()));

		//add in groupNameToAlarmsMap
		getGroupNameToAlarmsMap().addObject(group.getName(), alarm);
		//add in alarmToGroupsMap
		getAlarmToGroupsMap().addObject(alarm, group);

		if(log.isTraceEnabled()) LogHelper.exit(log, "addAlarmInGroup()");		

	}

	/**
	 * @param group
	 * @param alarm
	 */
	public void updateSubRootCauseInGroups(PropagationGroup group, Alarm alarm)
	{
		if(log.isTraceEnabled()) LogHelper.enter(log, "updateSubRootCauseInGroups()", String.format("[%s][%s]", alarm.getIdentifier(), group.getName()));

		// The group's state event picks the targets: the alarm becomes a sub-root-cause in every
		// group that holds that state event, not only in the given group. A null state does
		// nothing.
		if(group.getState() != null)
		{
			Set<PropagationGroup> propagationGroups = getGroupsOfAnEvent(group.getState()); 
			for(PropagationGroup propagationGr : propagationGroups)
			{
				try
				{
					propagationGr.addSubRootCauseAlarm(alarm);
				}
				catch(Exception e) 
				{
					log.error("Error occured during removeSubRootCauseAlarmFromGroups()", e);
				}
				// The index entry sits after the try, so it is recorded whether or not the group
				// call succeeded.
				addSubRootCauseAlarmInGroup(alarm, propagationGr);
			}				
		}

		if(log.isTraceEnabled()) LogHelper.exit(log, "updateSubRootCauseInGroups()");

	}

	/**
	 * @param group
	 * @param alarm
	 * @param qualifier
	 * @return the qualifier of an alarm for the group 
	 */
	public PropagationQualifier isGroupMatching(PropagationGroup group, Alarm alarm, PropagationQualifier qualifier)
	{
		// Reads the same group-alarm record that getSetAs uses, and returns Unknown when the pair
		// has none.
		PropagationQualifier ret = PropagationQualifier.Unknown;
		String alarmQualifierKey = computeEventQualifierKey(group, alarm);
		if(log.isTraceEnabled()) LogHelper.enter(log, "isGroupMatching()", String.format("[%s][%s][%s][%s]", alarm.getIdentifier(), group.getName(), alarmQualifierKey, qualifier));
		PropagationQualifierContainer alarmQualifier = getGroupAlarmToQualifierMap().get(alarmQualifierKey);
		if(alarmQualifier != null)
		{
			ret = alarmQualifier.isMatching(qualifier);
		}
		
		if(log.isTraceEnabled()) LogHelper.exit(log, "isGroupMatching()", String.valueOf(ret));		
		return ret;
	}

	/**
	 * @param group
	 * @param alarm
	 * @param qualifier
	 * @param value
	 */
	public void setGroupMatching(PropagationGroup group, Alarm alarm, PropagationQualifier qualifier, Boolean value)
	{
		String alarmQualifierKey = computeEventQualifierKey(group, alarm);
		if(log.isTraceEnabled()) LogHelper.enter(log, "setGroupMatching()", String.format("[%s][%s][%s][%s][%s]", alarm.getIdentifier(), group.getName(), alarmQualifierKey, qualifier, value));
		// Creates the pair's record if it is missing; this record also holds setAs, so
		// removeAlarmFromGroup later drops the flags and setAs together.
		PropagationQualifierContainer alarmQualifier = getGroupAlarmToQualifierMap().get(alarmQualifierKey);
		
		if(alarmQualifier == null)
		{
			alarmQualifier = new PropagationQualifierContainer();
			getGroupAlarmToQualifierMap().put(alarmQualifierKey, alarmQualifier);
		}
		alarmQualifier.setMatching(qualifier, value);

		if(log.isTraceEnabled()) LogHelper.exit(log, "setGroupMatching()");
	}


}
