/*
 * Keeps the indexes that tie alarms to correlation groups and to full problem keys, plus per-pair
 * qualifier records (setAs and matching flags) for group/alarm and problem/alarm pairs; the
 * event-side indexes live in GroupsBase and are reached through its accessors. The adders write
 * into several maps at once, and the remove methods undo those writes map by map, so each index
 * has to change together with its partners. The setters create qualifier records on first use.
 * getSetAs, isGroupMatching and isProblemMatching read them back and fall back to an Unknown value
 * when no record exists. cleanAll clears base and local state, and toString dumps every index with
 * hashCodes turned back into names for tracing.
 */
package com.hp.uca.expert.group;

import com.hp.uca.common.misc.Constants;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.problem.BasicProblem;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Alarm-side extension of GroupsBase: alarms get their own indexes and qualifier maps here, while
 * events, group-name-to-groups and full-problem-key-to-groups indexes are inherited and reached
 * through base accessors.
 */
public final class Groups extends GroupsBase<Group> {

	private static Logger log = LoggerFactory.getLogger(Groups.class);

	/**
	 * Full problem key to the alarms declared for it; filled only by declareAlarmForFullProblemKey
	 * and pruned by removeAlarmFromAllProblems, which drops a key once its set is empty.
	 */
	private final MapOfSet<String, Alarm> fullProblemKeyToAlarmsMap;

	/**
	 * Alarm to the groups holding it; its key set is what getAllAlarms returns, so an alarm that
	 * was only declared for a problem key does not show up there.
	 */
	private final MapOfSet<Alarm, Group> alarmToGroupsMap;
	/**
	 * Group name to alarms; several Group objects may share one name, so one name's set can hold
	 * alarms of different groups, which is why the removals check membership before deleting from
	 * it.
	 */
	private final MapOfSet<String, Alarm> groupNameToAlarmsMap;
	
	// keys are "<group or problem hashCode>%<alarm hashCode>"
	private final Map<String, AlarmQualifier> groupAlarmToQualifierMap;
	/**
	 * Same key form as the group map but with a problem's hashCode first; written by
	 * setProblemMatching and cleared per alarm by removeAlarmFromAllProblems.
	 */
	private final Map<String, AlarmQualifier> problemAlarmToQualifierMap;
	
	/**
	 * Preset qualifier sets filled in the constructor, in the shape taken by the qualifiers
	 * argument of getGroupsWhereAlarmSetAs(Alarm, Collection, Group).
	 */
	public Collection<Qualifier> subAlarmQualifiers = new HashSet<Qualifier>();
	public Collection<Qualifier> triggerQualifiers = new HashSet<Qualifier>();
	public Collection<Qualifier> problemAlarmQualifiers = new HashSet<Qualifier>();
	public Collection<Qualifier> candidateQualifiers = new HashSet<Qualifier>();
	

	public Groups(ScenarioImpl scenario) {
		super(scenario);

		if (log.isTraceEnabled())
			LogHelper.enter(log, "Groups()");
		
		fullProblemKeyToAlarmsMap = new MapOfSet<String, Alarm>();


		alarmToGroupsMap = new MapOfSet<Alarm, Group>();
		groupNameToAlarmsMap = new MapOfSet<String, Alarm>();
		// Both qualifier maps are synchronized wrappers, so each single get, put or remove is
		// synchronized on the wrapper.
		groupAlarmToQualifierMap = Collections.synchronizedMap(new HashMap<String, AlarmQualifier>());
		problemAlarmToQualifierMap = Collections.synchronizedMap(new HashMap<String, AlarmQualifier>());
		
		subAlarmQualifiers.add(Qualifier.Candidate);
		subAlarmQualifiers.add(Qualifier.SubAlarm);
		// triggerQualifiers is subAlarmQualifiers plus Trigger, so filtering with it also catches
		// alarms set as Candidate or SubAlarm.
		triggerQualifiers.add(Qualifier.Candidate);
		triggerQualifiers.add(Qualifier.SubAlarm);
		triggerQualifiers.add(Qualifier.Trigger);
		problemAlarmQualifiers.add(Qualifier.ProblemAlarm);
		candidateQualifiers.add(Qualifier.Candidate);
		

		if (log.isTraceEnabled())
			LogHelper.exit(log, "Groups()");

		
	}
	
	@Override
	public String toString() {
		// hashCode-to-label lookup used to turn the numeric qualifier keys back into readable
		// names; it is filled with problems, groups, alarms and events in that order, so on a
		// hashCode clash the later kind overwrites the earlier label.
		Map<Integer, String> displayMap = new HashMap<Integer, String>();

		// The scenario may have no problem registry yet; then only group, alarm and event labels
		// exist and problem hashCodes in keys print as null.
		if (this.getScenario().getProblems()!= null) { 
			for (BasicProblem problem : this.getScenario().getProblems().getMap().values()) { 
				displayMap.put(problem.hashCode(), "Problem - " + problem.getName());
			}
		}
		
		for (Group group : this.getAllGroups()) {
			displayMap.put(group.hashCode(), "Group - " + group.getName());
		}
		
		for(Alarm alarm : this.getAllAlarms()) { 
			displayMap.put(alarm.hashCode(), "Alarm - " + alarm.getIdentifier());
		}
		
		for (Event event : this.getAllEvents()) { 
			displayMap.put(event.hashCode(), "Event - " + event.getIdentifier());
		}
		
		StringBuilder buf = new StringBuilder();
		buf.append(Constants.GROUP_ALT3_NAME_PREPEND.val());
		buf.append("groupNameToGroupsMap");
		
		// Each section prints one index; most print "= none" when empty, while the group name,
		// full-problem-key-to-groups and problem qualifier sections just print their heading.
		for (Entry<String,Set<Group>> entry : this.getGroupNameToGroupsMap().getTheMap().entrySet()) {
			for (Group group : entry.getValue()) {
				buf.append(String.format("%n Group: [%s][%s]", entry.getKey(), String.valueOf(group.hashCode())));
			}
		}
		
		buf.append(Constants.GROUP_ALT3_NAME_PREPEND.val());
		buf.append("groupNameToAlarmsMap");
		Map<String, Set<Alarm>> map = this.getGroupNameToAlarmsMap().getTheMap();
		if (!map.isEmpty()) {
			for (Entry<String, Set<Alarm>> entry : map.entrySet()) {
				buf.append(Constants.GROUP_ALT2_NAME_PREPEND.val());
				buf.append(entry.getKey());buf.append(" % ");buf.append(entry.getKey().hashCode());
				for (Alarm a : entry.getValue()) {
					buf.append(String.format("%n   -- %s [%s]", a.getIdentifier(),a.hashCode()));
				}
			}
		} else
			buf.append("= none");
		
		buf.append(Constants.GROUP_ALT3_NAME_PREPEND.val());
		buf.append("groupNameToEventsMap");
		Map<String, Set<Event>> mapEv = this.getGroupNameToEventsMap().getTheMap();
		if (!mapEv.isEmpty()) {
			for (Entry<String, Set<Event>> entry : mapEv.entrySet()) {
				buf.append(Constants.GROUP_ALT2_NAME_PREPEND.val());
				buf.append(entry.getKey());buf.append(" % ");buf.append(entry.getKey().hashCode());
				for (Event ev : entry.getValue()) {
					buf.append(String.format("%n   -- %s [%s]", ev.getIdentifier(),ev.hashCode()));
				}
			}
		} else
			buf.append("= none");
		
		buf.append(Constants.GROUP_ALT3_NAME_PREPEND.val());
		buf.append("fullProblemKeyToAlarmsMap");
		Map<String, Set<Alarm>> mapPB = this.getFullProblemKeyToAlarmsMap().getTheMap();
		if (!mapPB.isEmpty()) {
			for (Entry<String, Set<Alarm>> entry : mapPB.entrySet()) {
				buf.append(Constants.GROUP_ALT2_NAME_PREPEND.val());
				buf.append(entry.getKey());
				for (Alarm a : entry.getValue()) {
					buf.append(String.format("%n   -- %s [%s]", a.getIdentifier(),a.hashCode()));
				}
			}
		} else
			buf.append("= none");
		
		buf.append(Constants.GROUP_ALT3_NAME_PREPEND.val());
		buf.append("fullProblemKeyToEventsMap");
		Map<String, Set<Event>> mapEvPB = this.getFullProblemKeyToEventsMap().getTheMap();
		if (!mapEvPB.isEmpty()) {
			for (Entry<String, Set<Event>> entry : mapEvPB.entrySet()) {
				buf.append(Constants.GROUP_ALT2_NAME_PREPEND.val());
				buf.append(entry.getKey());
				for (Event event : entry.getValue()) {
					buf.append(String.format("%n   -- %s [%s]", event.getIdentifier(),event.hashCode()));
				}
			}
		} else
			buf.append("= none");
		
		buf.append(Constants.GROUP_ALT3_NAME_PREPEND.val());
		buf.append("fullProblemKeyToGroupsMap");
		for (Entry<String,Set<Group>> entry : this.getFullProblemKeyToGroupsMap().getTheMap().entrySet()) {
			buf.append(Constants.GROUP_ALT2_NAME_PREPEND.val());
			buf.append(entry.getKey());
			for (Group group : entry.getValue()) {
				buf.append(String.format("%n Group: [%s][%s]", entry.getKey(), String.valueOf(group.hashCode())));
			}
		}
		
		buf.append(Constants.GROUP_ALT3_NAME_PREPEND.val());
		buf.append("alarmToGroupsMap");
		Map<Alarm, Set<Group>> setGrAlarm = this.getAlarmToGroupsMap().getTheMap();
		if (!setGrAlarm.isEmpty()) {
			for (Entry<Alarm, Set<Group>> entry : setGrAlarm.entrySet()) {
				buf.append(Constants.GROUP_ALT2_NAME_PREPEND.val());
				buf.append(String.format("%s [%s]", entry.getKey().getIdentifier(),entry.getKey().hashCode()));
				for (Group g : entry.getValue()) {
					buf.append(String.format("%n   -- %s [%s]",g.getName(), g.hashCode()));
				}
			}
		} else
			buf.append("= none");
		
		buf.append(Constants.GROUP_ALT3_NAME_PREPEND.val());
		buf.append("eventsToGroupsMap");
		Map<Event, Set<Group>> setGrEvent = this.getEventToGroupsMap().getTheMap();
		if (!setGrEvent.isEmpty()) {
			for (Entry<Event, Set<Group>> entry : setGrEvent.entrySet()) {
				buf.append(Constants.GROUP_ALT2_NAME_PREPEND.val());
				buf.append(String.format("%s [%s]", entry.getKey().getIdentifier(),entry.getKey().hashCode()));
				for (Group g : entry.getValue()) {
					buf.append(String.format("%n   -- %s [%s]",g.getName(), g.hashCode()));
				}
			}
		} else
			buf.append("= none");
		
		
		buf.append(Constants.GROUP_ALT3_NAME_PREPEND.val());
		buf.append("GroupAlarmToQualifierMap");
		Map<String,AlarmQualifier> grAlQ = this.getGroupAlarmToQualifierMap();
		if (!grAlQ.isEmpty()) {
			for (Entry<String,AlarmQualifier> entry : grAlQ.entrySet()) {
				buf.append(String.format("%n Qualifiers: [%s]", entry.getKey()));
				// The key is split on '%' into the group or problem hashCode and the alarm
				// hashCode, e.g. "12345%-678" gives 12345 and -678; Integer.valueOf accepts the
				// leading minus of a negative hashCode, and a hash with no label in displayMap
				// prints as null.
				String[] s = entry.getKey().split("%");
				buf.append("\n    ---- " + displayMap.get(Integer.valueOf(s[0])));
				buf.append("\n    ---- " + displayMap.get(Integer.valueOf(s[1])));
				buf.append("\n    ---- setAs: " + entry.getValue().getSetAs());
				
				// Only matching flags that differ from Qualifier.Unknown are listed, so flags that
				// were never set are left out of the dump.
				if (entry.getValue().isMatching(Qualifier.Candidate) != Qualifier.Unknown) { 
					buf.append("\n    ---- matching Candidate: " + entry.getValue().isMatching(Qualifier.Candidate));
				}
				if (entry.getValue().isMatching(Qualifier.Trigger) != Qualifier.Unknown) { 
					buf.append("\n    ---- matching Trigger: " + entry.getValue().isMatching(Qualifier.Trigger));
				}
				if (entry.getValue().isMatching(Qualifier.SubAlarm) != Qualifier.Unknown) { 
					buf.append("\n    ---- matching SubAlarm: " + entry.getValue().isMatching(Qualifier.SubAlarm));
				}
				if (entry.getValue().isMatching(Qualifier.ProblemAlarm) != Qualifier.Unknown) { 
					buf.append("\n    ---- matching ProblemAlarm: " + entry.getValue().isMatching(Qualifier.ProblemAlarm));
				}
			}	
		} else
			buf.append("= none");
		
		buf.append(Constants.GROUP_ALT3_NAME_PREPEND.val());
		buf.append("GroupEventToQualifierMap");
		// Event-side qualifiers come from the base class and are keyed the same way, with
		// EventQualifier.UnknownEvent marking unset flags.
		Map<String,EventQualifierContainer> grEvQ = this.getGroupEventToQualifierMap();
		if (!grEvQ.isEmpty()) {
			for (Entry<String,EventQualifierContainer> entry : grEvQ.entrySet()) {
				buf.append(String.format("%n Qualifiers: [%s]", entry.getKey()));
				String[] s = entry.getKey().split("%");
				buf.append("\n    ---- " + displayMap.get(Integer.valueOf(s[0])));
				buf.append("\n    ---- " + displayMap.get(Integer.valueOf(s[1])));
				buf.append("\n    ---- setAs: " + entry.getValue().getSetAs());

				if (entry.getValue().isMatching(EventQualifier.TriggerEvent) != EventQualifier.UnknownEvent) { 
					buf.append("\n    ---- matching TriggerEvent: " + entry.getValue().isMatching(EventQualifier.TriggerEvent));
				}
				if (entry.getValue().isMatching(EventQualifier.SubEvent) != EventQualifier.UnknownEvent) { 
					buf.append("\n    ---- matching SubEvents: " + entry.getValue().isMatching(EventQualifier.SubEvent));
				}
			}	
		} else
			buf.append("= none");
		
		buf.append(Constants.GROUP_ALT3_NAME_PREPEND.val());
		buf.append("ProblemAlarmToQualifierMap");
		// Unlike the group section, problem entries print no setAs line, because this class only
		// writes matching flags for problem pairs.
		for (Entry<String,AlarmQualifier> entry : this.getProblemAlarmToQualifierMap().entrySet()) {
			buf.append(String.format("%n Qualifiers: [%s]", entry.getKey()));
			String[] s = entry.getKey().split("%");
			buf.append("\n    ---- " + displayMap.get(Integer.valueOf(s[0])));
			buf.append("\n    ---- " + displayMap.get(Integer.valueOf(s[1])));

			if (entry.getValue().isMatching(Qualifier.Candidate) != Qualifier.Unknown) { 
				buf.append("\n    ---- matching Candidate: " + entry.getValue().isMatching(Qualifier.Candidate));
			}
			if (entry.getValue().isMatching(Qualifier.Trigger) != Qualifier.Unknown) { 
				buf.append("\n    ---- matching Trigger: " + entry.getValue().isMatching(Qualifier.Trigger));
			}
			if (entry.getValue().isMatching(Qualifier.SubAlarm) != Qualifier.Unknown) { 
				buf.append("\n    ---- matching SubAlarm: " + entry.getValue().isMatching(Qualifier.SubAlarm));
			}
			if (entry.getValue().isMatching(Qualifier.ProblemAlarm) != Qualifier.Unknown) { 
				buf.append("\n    ---- matching ProblemAlarm: " + entry.getValue().isMatching(Qualifier.ProblemAlarm));
			}
		}
		return buf.toString();
	}
	
	// ===================================================================================================================
	// 1. GETTERS
	// ===================================================================================================================

	
	public Set<Group> getGroupsOfAnAlarm(final Alarm alarm) {
		// Returns whatever the alarm-to-groups index holds for the alarm; getGroupsWhereAlarmSetAs
		// and removeGroupAndAlarms test the result for null before using it.
		if (log.isTraceEnabled())
			LogHelper.method(log, "getGroupsOfAnAlarm()", alarm.getIdentifier());
		return this.getAlarmToGroupsMap().getObjects(alarm);
	}

	public Set<Group> getGroupsWhereAlarmSetAs(final Alarm alarm, Qualifier qualifier) {
		if (log.isTraceEnabled())
			LogHelper.method(log, "getGroupsWhereAlarmSetAs()",
					String.format("[%s][%s]", alarm.getIdentifier(), qualifier));
		Set<Group> ret = this.newGroupSet();
		Set<Group> groups = this.getAlarmToGroupsMap().getObjects(alarm);
		if (groups != null) {
			for (Group group : groups) {
				// A pair with no setAs record reads as Qualifier.Unknown, so asking for Unknown
				// returns the groups the alarm joined without ever being given a setAs.
				if (this.getSetAs(group, alarm) == qualifier) {
					ret.add(group);
				}
			}
		}
		return ret;
	}

	/**
	 * Variant that accepts any qualifier in a collection and leaves out one group; e.g. with
	 * triggerQualifiers, an alarm set as Candidate in G1 and Trigger in G2, ignoring G2, yields
	 * {G1}. A null groupToIgnore excludes nothing, since equals(null) is false and the removal
	 * below is skipped.
	 */
	public Set<Group> getGroupsWhereAlarmSetAs(final Alarm alarm, Collection<Qualifier> qualifiers, Group groupToIgnore) {
		if (log.isTraceEnabled())
			LogHelper.method(log, "getGroupsWhereAlarmSetAs(Alarm, Collection<Qualifier>, Group)",
					String.format("[%s][%s]", alarm.getIdentifier(), qualifiers));
		Set<Group> ret = this.newGroupSet();
		Set<Group> groups = this.getAlarmToGroupsMap().getObjects(alarm);
		if (groups != null) {
			for (Group group : groups) {
				final Qualifier qualifier = this.getSetAs(group, alarm);
				if (qualifiers.contains(qualifier) && !group.equals(groupToIgnore)) {
					ret.add(group);
				}
			}
		}
		if (groupToIgnore != null) {
			ret.remove(groupToIgnore);
		}
		return ret;
	}

	/**
	 * getTheMap exposes the backing map (cleanAll clears through it), so this key set is a live
	 * view that reflects later additions and removals.
	 */
	public Set<Alarm> getAllAlarms() {
		if (log.isTraceEnabled())
			LogHelper.method(log, "getAllAlarms()");
		return this.getAlarmToGroupsMap().getTheMap().keySet();
	}

	public Set<Alarm> getAlarmsOfFullProblemKey(final String fullProblemKey) {
		if (log.isTraceEnabled())
			LogHelper.method(log, "getAlarmsOfFullProblemKey()", fullProblemKey);
		return this.getFullProblemKeyToAlarmsMap().getObjects(fullProblemKey);
	}

	public Set<Alarm> getAlarmsOfGroupName(final String groupName) {
		if (log.isTraceEnabled())
			LogHelper.method(log, "getAlarmsOfGroupName()", groupName);
		return this.getGroupNameToAlarmsMap().getObjects(groupName);
	}

	// ===================================================================================================================
	// 2. ADDERS
	// ===================================================================================================================

	public void addGroupAndAttachTrigger(final Group group) {
		// Registers the group under its name, links its trigger into the alarm indexes when it is
		// an Alarm or into the base event indexes otherwise, then lists it under each of its full
		// problem keys; a group whose full problem keys are null is indexed only by name and
		// trigger.
		if (log.isTraceEnabled())
			LogHelper.enter(log, "addGroupAndAttachTrigger()", group.getName());
		// add in the group name map
		this.getGroupNameToGroupsMap().addObject(group.getName(), group);
		// attach the trigger to the group
		final Event trigger = group.getTriggerEvent();
		if (trigger instanceof Alarm) {
			this.addAlarmInGroup((Alarm) trigger, group);
		} else {
			this.addEventInGroup(trigger, group);
		}
		// add in the fullProblemKeyToGroupsMap
		if (group.getFullProblemKeys() != null) {
			for (String fullProblemKey : group.getFullProblemKeys()) {
				this.getFullProblemKeyToGroupsMap().addObject(fullProblemKey, group);
			}
		}
		if (log.isTraceEnabled())
			LogHelper.exit(log, "addGroupAndAttachTrigger()");
	}

	public void declareAlarmForFullProblemKey(final Alarm alarm, final String fullProblemKey) {
		if (log.isTraceEnabled())
			LogHelper.enter(log, "declareAlarmForFullProblemKey()",
					String.format("[%s][%s]", alarm.getIdentifier(), fullProblemKey));
		// Only the problem-key index is touched; the alarm joins no group here, so getAllAlarms
		// does not list it.
		this.getFullProblemKeyToAlarmsMap().addObject(fullProblemKey, alarm);
		if (log.isTraceEnabled())
			LogHelper.exit(log, "declareAlarmForFullProblemKey()");
	}

	public void addAlarmInGroup(final Alarm alarm, final Group group) {

		if (log.isTraceEnabled())
			LogHelper.enter(log, "addAlarmInGroup()",
					String.format("[%s][%s]", alarm.getIdentifier(), group.getName()));

		// The two alarm indexes are written as a pair; removeAlarmFromGroup and
		// removeAlarmFromAllGroups expect both to hold the alarm. No qualifier record is made
		// here; it appears on the first setSetAs or setGroupMatching for the pair.
		this.getGroupNameToAlarmsMap().addObject(group.getName(), alarm);
		this.getAlarmToGroupsMap().addObject(alarm, group);

		if (log.isTraceEnabled())
			LogHelper.exit(log, "addAlarmInGroup()");
	}

	// ===================================================================================================================
	// 3. CLEAN
	// ===================================================================================================================
	@Override
	public void cleanAll() {
		// Base state is cleared first, then the local alarm indexes and both alarm qualifier maps;
		// the preset qualifier collections are kept, since only the constructor fills them.
		super.cleanAll();

		if (log.isTraceEnabled())
			LogHelper.enter(log, "cleanAll()");

		this.getFullProblemKeyToAlarmsMap().getTheMap().clear();
		this.getAlarmToGroupsMap().getTheMap().clear();
		this.getGroupNameToAlarmsMap().getTheMap().clear();
		this.getGroupAlarmToQualifierMap().clear();
		this.getProblemAlarmToQualifierMap().clear();

		if (log.isTraceEnabled())
			LogHelper.exit(log, "cleanAll()");
	}

	// ===================================================================================================================
	// 4. REMOVE
	// ===================================================================================================================
	public void removeGroup(final Group group) {
		// Drops the group from the name and full-problem-key indexes and deletes every group
		// qualifier entry whose key starts with this group's hashCode; alarm and event links are
		// left in place, and removeGroupAndAlarms detaches those before calling here.
		if (log.isTraceEnabled())
			LogHelper.enter(log, "removeGroup()", group.getName());

		// remove from the group name map
		this.getGroupNameToGroupsMap().removeObject(group.getName(), group);

		// remove from the fullProblemKey map
		if (group.getFullProblemKeys() != null) {
			for (String fullProblemkey : group.getFullProblemKeys()) {
				this.getFullProblemKeyToGroupsMap().removeObject(fullProblemkey, group);
			}
		}
		
		final Set<String> keySet = this.getGroupAlarmToQualifierMap().keySet();
		if (keySet != null) {
			// Keys are copied into an array first so entries can be removed from the map while
			// looping over them.
			String[] keys = new String[0]; keys = keySet.toArray(keys);

			final String groupHashCode = String.valueOf(group.hashCode());
			if (keys != null) { 
				for (String key : keys) {
					// The first '%'-separated token is the group hashCode, e.g. key "12345%678"
					// matches a group whose hashCode is 12345 and is removed.
					StringTokenizer st = new StringTokenizer(key,"%");
					String groupHashcodeFromKey = st.nextToken();
					if (groupHashcodeFromKey.equals(groupHashCode)) {
						this.getGroupAlarmToQualifierMap().remove(key);
					}
				}
			}
		}
		
		// Same sweep over the base event qualifier map, which uses the same key layout.
		final Set<String> keySet2 = this.getGroupEventToQualifierMap().keySet();
		if (keySet2 != null) {
			String[] keys = new String[0]; keys = keySet2.toArray(keys);

			final String groupHashCode = String.valueOf(group.hashCode());
			if (keys != null) { 
				for (String key : keys) {
					StringTokenizer st = new StringTokenizer(key,"%");
					String groupHashcodeFromKey = st.nextToken();
					if (groupHashcodeFromKey.equals(groupHashCode)) {
						this.getGroupEventToQualifierMap().remove(key);
					}
				}
			}
		}
		
		if (log.isTraceEnabled())
			LogHelper.exit(log, "removeGroup()");

	}

	public void removeGroupAndAlarms(final Group group) {
		if (log.isTraceEnabled())
			LogHelper.enter(log, "removeGroupAndAlarms()", group.getName());
		
		// Works from the name index, which may also hold alarms of other groups with this name, so
		// an alarm is detached only when its own group set contains this exact group.
		Set<Alarm> alarmSet = this.getGroupNameToAlarmsMap().getObjects(group.getName());
		if (alarmSet != null && !alarmSet.isEmpty()) {
			// A snapshot array is walked, because removeAlarmFromGroup can delete from the
			// name-index set that was returned here.
			Object[] alarmsToRemove=alarmSet.toArray();
			for (Object alarm : alarmsToRemove) {
				Set<Group> groups = this.getGroupsOfAnAlarm((Alarm)alarm);
				if ((groups != null) && (groups.contains(group))) {
					this.removeAlarmFromGroup(group, (Alarm) alarm);
				}
			}
		}

		// Alarms are detached first, then the group's events through the base class, and last
		// removeGroup clears what is left: the name, problem-key and qualifier entries.
		super.removeEventsFromGroup(group);
		this.removeGroup(group);
		
		
		if (log.isTraceEnabled())
			LogHelper.exit(log, "removeGroupAndAlarms()");
	}

	public void removeAlarmFromGroup(final Group group, final Alarm alarm) {
		if (log.isTraceEnabled())
			LogHelper.enter(log, "removeAlarmFromGroup()",
					String.format("[%s][%s]", alarm.getIdentifier(), group.getName()));

		// Counts the alarm's groups that carry this group's name; e.g. an alarm in two groups both
		// named X gives 2, so X keeps the alarm in the name index, and only when the last such
		// group goes (count 1) is the name link dropped.
		Set<Group> groups=this.getGroupsOfAnAlarm(alarm);
		int nbGroups = 0;
		for (Group curGroup : groups) {
			if (curGroup.getName().equals(group.getName())) {
				nbGroups++;
			}
		}

		if (nbGroups == 1) {
			this.getGroupNameToAlarmsMap().removeObject(group.getName(), alarm);
		}
		this.getAlarmToGroupsMap().removeObject(alarm, group);
		
		
		// Removes only the qualifier entry for this group and alarm, using the same key
		// computeEventQualifierKey builds for the setters.
		this.getGroupAlarmToQualifierMap().remove(this.computeEventQualifierKey(group, alarm));
		
		// The group object also keeps its own record of the alarm by identifier, which is cleared
		// here so the group and the indexes agree.
		group.removeAlarm(alarm.getIdentifier());
		
		if (log.isTraceEnabled())
			LogHelper.exit(log, "removeAlarmFromGroup()");
	}

	public void removeAlarmFromAllGroups(final Alarm alarm) {
		if (log.isTraceEnabled())
			LogHelper.enter(log, "removeAlarmFromAllGroup()", alarm.getIdentifier());
		// Each group is detached through removeAlarmFromGroup so its qualifier entry and its own
		// record go too; a snapshot array is walked since that call edits this alarm's group set.
		Set<Group> set = this.getAlarmToGroupsMap().getObjects(alarm);
		if (set != null && !set.isEmpty()) {
			Object[] groups=set.toArray();
			for (Object group : groups) {
				this.removeAlarmFromGroup( (Group)group, alarm);
			}
		}
		// Afterwards the alarm's key is dropped outright, and every name set is swept for
		// leftovers; names whose sets become empty are removed after the loop so the entry-set
		// iteration is not changed while it runs.
		this.getAlarmToGroupsMap().removeAllObjects(alarm);

		Set<String> emptyGroupNameToRemove = new HashSet<>();
		for (Entry<String, Set<Alarm>> entry : this.getGroupNameToAlarmsMap().getTheMap().entrySet()) {
			if (entry.getValue().contains(alarm)) {
				entry.getValue().remove(alarm);
				if (entry.getValue().isEmpty()) {
					emptyGroupNameToRemove.add(entry.getKey());
				}
			}
		}
		if (! emptyGroupNameToRemove.isEmpty()) {
			for (String toRemove : emptyGroupNameToRemove) {
				this.getGroupNameToAlarmsMap().getTheMap().remove(toRemove);
			}
		}
		if (log.isTraceEnabled())
			LogHelper.exit(log, "removeAlarmFromAllGroup()");

	}

	/**
	 * Removes the alarm's problem qualifiers and detaches it from every full problem key.
	 * 
	 * @param alarm
	 */
	public void removeAlarmFromAllProblems(final Alarm alarm) {
		if (log.isTraceEnabled())
			LogHelper.enter(log, "removeAlarmFromAllProblems()", alarm.getIdentifier());

	
		// Problem qualifier keys are rebuilt for each problem the scenario currently holds; with
		// no problem registry this step is skipped and only the full-problem-key index is pruned.
		Collection<BasicProblem> problems = null;
		if (this.getScenario().getProblems() != null) { 
			problems = this.getScenario().getProblems().getMap().values();
		}
		
		if (problems != null) {
			for (BasicProblem  problem : problems) {
				this.getProblemAlarmToQualifierMap().remove(this.computeEventQualifierKey(problem, alarm));			
			}
		}

		// remove from the fullProblemKey map
		Set<String> emptyFullProblemKeysToRemove = new HashSet<>();
		// Every full problem key is walked, since there is no reverse index from alarm to keys;
		// keys left with empty sets are collected and removed after the loop.
		for (Entry<String, Set<Alarm>> entry : this.getFullProblemKeyToAlarmsMap().getTheMap().entrySet()) {
			if (entry.getValue().contains(alarm)) {
				entry.getValue().remove(alarm);
				if (entry.getValue().isEmpty()) {
					emptyFullProblemKeysToRemove.add(entry.getKey());
				}
			}
		}
		if (! emptyFullProblemKeysToRemove.isEmpty()) {
			for (String toRemove : emptyFullProblemKeysToRemove) {
				this.getFullProblemKeyToAlarmsMap().getTheMap().remove(toRemove);
			}
		}

		if (log.isTraceEnabled())
			LogHelper.exit(log, "removeAlarmFromAllProblems()");

	}
	
	/**
	 * Event counterpart of removeAlarmFromAllProblems, taking the same steps on the base class
	 * event qualifier map and full-problem-key-to-events index.
	 */
	public void removeEventFromAllProblems(final Event event) {
		if (log.isTraceEnabled())
			LogHelper.enter(log, "removeEventFromAllProblems()", event.getIdentifier());

		Collection<BasicProblem> problems = null;
		if (this.getScenario().getProblems() != null) { 
			problems = this.getScenario().getProblems().getMap().values();
		}
		
		if (problems != null) {
			for (BasicProblem  problem : problems) {
				this.getProblemAlarmToEventQualifierMap().remove(this.computeEventQualifierKey(problem, event));			
			}
		}

		// remove from the fullProblemKey map
		Set<String> emptyFullProblemKeysToRemove = new HashSet<>();
		for (Entry<String, Set<Event>> entry : this.getFullProblemKeyToEventsMap().getTheMap().entrySet()) {
			if (entry.getValue().contains(event)) {
				entry.getValue().remove(event);
				if (entry.getValue().isEmpty()) {
					emptyFullProblemKeysToRemove.add(entry.getKey());
				}
			}
		}
		if (! emptyFullProblemKeysToRemove.isEmpty()) {
			for (String toRemove : emptyFullProblemKeysToRemove) {
				this.getFullProblemKeyToEventsMap().getTheMap().remove(toRemove);
			}
		}

		if (log.isTraceEnabled())
			LogHelper.exit(log, "removeEventFromAllProblems()");
	}

	// ===================================================================================================================
	// 5. Management of setAs, isGroupMatching and isPbMatching
	// ===================================================================================================================

	/**
	 * Allow to know if an Alarm is a candidate/ trigger... in a group.<br>
	 * Returns Qualifier.Unknown when nothing has been set for this group and alarm.
	 * @param group
	 * @param alarm
	 * @return
	 */
	public Qualifier getSetAs(final Group group, final Alarm alarm) {
		// Looks up the record by the group/alarm key; with no record the starting value
		// Qualifier.Unknown is returned unchanged.
		Qualifier qualifier = Qualifier.Unknown;
		
		final String alarmQualifierKey = this.computeEventQualifierKey(group, alarm);

		if (log.isTraceEnabled())
			LogHelper.enter(log, "getSetAs()",
					String.format("[%s][%s][%s]", alarm.getIdentifier(), group.getName(), alarmQualifierKey));

		AlarmQualifier alarmQualifier = this.getGroupAlarmToQualifierMap().get(alarmQualifierKey);
		if (alarmQualifier != null) {
			qualifier = alarmQualifier.getSetAs();
		}

		if (log.isTraceEnabled())
			LogHelper.exit(log, "getSetAs()", qualifier.toString());

		return qualifier;
	}

	/**
	 * Creates the record on first use and stores it before setting setAs, so later matching flags
	 * for the same pair land in the same record.
	 */
	public void setSetAs(final Group group, final Alarm alarm, final Qualifier qualifier) {
		final String alarmQualifierKey = this.computeEventQualifierKey(group, alarm);
		if (log.isTraceEnabled())
			LogHelper.enter(log, "setSetAs()",
					String.format("[%s][%s][%s][%s]", alarm.getIdentifier(), group.getName(), alarmQualifierKey, qualifier));
		AlarmQualifier alarmQualifier = this.getGroupAlarmToQualifierMap().get(alarmQualifierKey);
		if (alarmQualifier == null) {
			alarmQualifier = new AlarmQualifier();
			this.getGroupAlarmToQualifierMap().put(alarmQualifierKey, alarmQualifier);
		}
		alarmQualifier.setSetAs(qualifier);

		if (log.isTraceEnabled())
			LogHelper.exit(log, "setSetAs()");

	}

	/**
	 * Reads one matching flag from the group/alarm record, answering Qualifier.Unknown when no
	 * record exists for the pair.
	 */
	public Qualifier isGroupMatching(final Group group, final Alarm alarm, final Qualifier qualifier) {
		Qualifier ret = Qualifier.Unknown;
		
		final String alarmQualifierKey = this.computeEventQualifierKey(group, alarm);

		if (log.isTraceEnabled())
			LogHelper.enter(log, "isGroupMatching()",
					String.format("[%s][%s][%s][%s]", alarm.getIdentifier(), group.getName(), alarmQualifierKey, qualifier));

		AlarmQualifier alarmQualifier = this.getGroupAlarmToQualifierMap().get(alarmQualifierKey);
		if (alarmQualifier != null) {
			ret = alarmQualifier.isMatching(qualifier);
		}

		if (log.isTraceEnabled())
			LogHelper.exit(log, "isGroupMatching()", String.valueOf(ret));

		return ret;
	}

	/**
	 * Same create-on-first-use pattern as setSetAs; since the record is shared, one pair can hold
	 * a setAs value and several matching flags at once.
	 */
	public void setGroupMatching(final Group group, final Alarm alarm, final Qualifier qualifier,
			final Boolean value) {
		
		final String alarmQualifierKey = this.computeEventQualifierKey(group, alarm);

		if (log.isTraceEnabled())
			LogHelper.enter(log, "setGroupMatching()",
					String.format("[%s][%s][%s][%s][%s]", alarm.getIdentifier(), group.getName(), alarmQualifierKey,
							qualifier, value));
		
		AlarmQualifier alarmQualifier = this.getGroupAlarmToQualifierMap().get(alarmQualifierKey);
		if (alarmQualifier == null) {
			alarmQualifier = new AlarmQualifier();
			this.getGroupAlarmToQualifierMap().put(alarmQualifierKey, alarmQualifier);
		}
		alarmQualifier.setMatching(qualifier, value);

		if (log.isTraceEnabled())
			LogHelper.exit(log, "setGroupMatching()");
	}

	/**
	 * Problem-side counterpart reading problemAlarmToQualifierMap; the answer is Unknown when
	 * setProblemMatching was never called for this problem and alarm.
	 */
	public Qualifier isProblemMatching(final BasicProblem problem, final Alarm alarm, final Qualifier qualifier) {
		Qualifier ret = Qualifier.Unknown;
		
		final String alarmQualifierKey = this.computeEventQualifierKey(problem, alarm);

		if (log.isTraceEnabled())
			LogHelper.enter(log, "isProblemMatching()",
					String.format("[%s][%s][%s][%s]", alarm.getIdentifier(), problem.getName(), alarmQualifierKey, qualifier));

		AlarmQualifier alarmQualifier = this.getProblemAlarmToQualifierMap().get(alarmQualifierKey);
		if (alarmQualifier != null) {
			ret = alarmQualifier.isMatching(qualifier);
		}

		if (log.isTraceEnabled())
			LogHelper.exit(log, "isProblemMatching()", String.valueOf(ret));

		return ret;
	}
	
	/**
	 * Event overload: reads the base class event qualifier container and falls back to
	 * EventQualifier.UnknownEvent.
	 */
	public EventQualifier isProblemMatching(final BasicProblem problem, final Event event, final EventQualifier qualifier) {
		EventQualifier ret = EventQualifier.UnknownEvent;
		
		final String eventQualifierKey = this.computeEventQualifierKey(problem, event);

		if (log.isTraceEnabled())
			LogHelper.enter(log, "isProblemMatching()",
					String.format("[%s][%s][%s][%s]", event.getIdentifier(), problem.getName(), eventQualifierKey, qualifier));

		EventQualifierContainer eventQualifier = this.getProblemAlarmToEventQualifierMap().get(eventQualifierKey);
		if (eventQualifier != null) {
			ret = eventQualifier.isMatching(qualifier);
		}

		if (log.isTraceEnabled())
			LogHelper.exit(log, "isProblemMatching()", String.valueOf(ret));

		return ret;
	}

	/**
	 * Records a matching flag for a problem and alarm, creating the record when absent;
	 * removeAlarmFromAllProblems is what deletes it.
	 */
	public void setProblemMatching(final BasicProblem problem, final Alarm alarm, final Qualifier qualifier,
			final Boolean value) {
		
		final String alarmQualifierKey = this.computeEventQualifierKey(problem, alarm);
		if (log.isTraceEnabled())
			LogHelper.enter(log, "setProblemMatching()",
					String.format("[%s][%s][%s][%s][%s]", alarm.getIdentifier(), problem.getName(), alarmQualifierKey,
							qualifier, value));
		
		AlarmQualifier alarmQualifier = this.getProblemAlarmToQualifierMap().get(alarmQualifierKey);
		if (alarmQualifier == null) {
			alarmQualifier = new AlarmQualifier();
			this.getProblemAlarmToQualifierMap().put(alarmQualifierKey, alarmQualifier);
		}
		alarmQualifier.setMatching(qualifier, value);

		if (log.isTraceEnabled())
			LogHelper.exit(log, "setProblemMatching()");
	}

	/**
	 * Event overload that stores the flag in an EventQualifierContainer in the base class map,
	 * created on first use.
	 */
	public void setProblemMatching(final BasicProblem problem, final Event event, final EventQualifier qualifier,
			final Boolean value) {
		final String eventQualifierKey = this.computeEventQualifierKey(problem, event);
		if (log.isTraceEnabled())
			LogHelper.enter(log, "setProblemMatching()",
					String.format("[%s][%s][%s][%s][%s]", event.getIdentifier(), problem.getName(), eventQualifierKey,
							qualifier, value));
		
		EventQualifierContainer eventQualifier = this.getProblemAlarmToEventQualifierMap().get(eventQualifierKey);
		if (eventQualifier == null) {
			eventQualifier = new EventQualifierContainer();
			this.getProblemAlarmToEventQualifierMap().put(eventQualifierKey, eventQualifier);
		}
		eventQualifier.setMatching(qualifier, value);

		if (log.isTraceEnabled())
			LogHelper.exit(log, "setProblemMatching()");
	}

	// ===================================================================================================================
	// 6. USEFUL OBJECTS
	// ===================================================================================================================
	protected final MapOfSet<String, Alarm> getFullProblemKeyToAlarmsMap() {
		return fullProblemKeyToAlarmsMap;
	}
	/**
	 * Event and group indexes are held by GroupsBase; these accessors give its getters the same
	 * names this class uses for the alarm indexes.
	 */
	protected final MapOfSet<String, Event> getFullProblemKeyToEventsMap() {
		return this.getFullProKeyToEventsMap();
	}
	
	protected final MapOfSet<Alarm, Group> getAlarmToGroupsMap() {
		return alarmToGroupsMap;
	}


	public final MapOfSet<String, Alarm> getGroupNameToAlarmsMap() {
		return groupNameToAlarmsMap;
	}
	
	protected final Map<String, AlarmQualifier> getGroupAlarmToQualifierMap() {
		return groupAlarmToQualifierMap;
	}
	
	protected final Map<String, AlarmQualifier> getProblemAlarmToQualifierMap() {
		return problemAlarmToQualifierMap;
	}
	protected final Map<String, EventQualifierContainer>  getProblemAlarmToEventQualifierMap() {
		return this.getProAlarmToEventQualifierMap();
	}
	
	/**
	 * Public wrappers that add a trace line and delegate to the base class lookups.
	 */
	public Set<Group> getGroupFromFullProblemKey(final String fullProblemKey) {
		if (log.isTraceEnabled())
			LogHelper.method(log, "getGroupFromFullProblemKey()", fullProblemKey);
		return this.getGroupFromFullProKey(fullProblemKey);
	}
	public Set<Event> getEventsOfFullProblemKey(final String fullProblemKey) {
		if (log.isTraceEnabled())
			LogHelper.method(log, "getEventsOfFullProblemKey()", fullProblemKey);
		return this.getEventsOfFullProKey(fullProblemKey);
	}
	
	protected final MapOfSet<String, Group> getFullProblemKeyToGroupsMap() {
		if (log.isTraceEnabled())
			LogHelper.method(log, "getFullProblemKeyToGroupsMap()");
		return this.getFullProKeyToGroupsMap();
	}

	/**
	 * Event counterpart of declareAlarmForFullProblemKey; the storage is in the base class.
	 */
	public void declareEventForFullProblemKey(final Event event, final String fullProblemKey) {
		if (log.isTraceEnabled())
			LogHelper.method(log, "declareEventForFullProblemKey()", String.format("[%s][%s]", event.getIdentifier(), fullProblemKey));
		this.declareEventForFullProKey(event, fullProblemKey);
	}
}
