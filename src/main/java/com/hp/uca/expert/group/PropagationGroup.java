package com.hp.uca.expert.group;

import com.hp.uca.common.misc.Constants;
import com.hp.uca.common.misc.DateTimeUtil;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.propagation.BasicPropagation;
import com.hp.uca.expert.state.State;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Groups root cause alarms, whole-subtree root causes, first-level sub-service alarms and
 * impacting states, and keeps alarm counters that are recomputed after every alarm add or remove.
 */
public class PropagationGroup extends GroupBase {
	/**
	 * Default initial size of the root cause alarms, impacting states and
	 * total impacting nodes maps.
	 */	
	public static final int DEFAULT_MAP_SIZE = 4;
	
	/**
	 * Snapshot used by computeAlarmCounters; nbCurrent holds the alarm total from before the
	 * recount, so the growth since the last count can be measured.
	 */
	private class AlarmCounters {
		int nbAck=0;
		int nbNotAck=0;
		int nbClr=0;
		int nbTotal=0;
		/**
		 * Read at construction, so it is the previous nbCurrentAlarms and must be taken before
		 * nbCurrentAlarms is overwritten.
		 */
		int nbCurrent=getAlarmNumber();
	}
	
	/**
	 * state of the service associated to this group
	 */
	private State state;
	
	/**
	 * If this group is attached to a service alarm
	 */
	private Alarm serviceAlarm;
	
	/**
	 * Unique id reference of the group in the dbms target
	 */
	private String dbUniqueIdReference;
	
	/**
	 * Type of the group in the dbms target
	 */
	private String dbType;
	
	/**
	 * Domain of the group in the dbms target
	 */
	private String dbDomain;

	/**
	 * Id of the group in the dbms target
	 */
	private Long dbId;

	/**
	 * Total number of impacting nodes, by key.
	 */
	private Map<String, Long> dbTotalImpactingNodesMap;
	
	/**
	 * The root cause alarms, keyed by their identifier.
	 */
	private Map<String, Alarm> rootCauseAlarmsMap;
	
	/**
	 * The impacting states, keyed by their identifier.
	 */
	private Map<String, State> impactingStatesMap;
	
	/**
	 * The set of Impacting States mapped by their dbType.
	 */
	private MapOfSet<String, State> typeToImpactingStatesMap;
	
	/**
	 * 	The set of all sub-alarms triggered in all the hierarchy of the
	 * 	applications subtree for attachWholeSubTreeRootCauses policy.
	 */
	private Set<Alarm> wholeSubTreeRootCauses = null;
	
	/**
	 * 	The set of first level of sub-service alarms. This map contains the alarms coming from the services directly
	 * 	connected as children of this service in the configuration. 
	 */
	private Set<Alarm> firstLevelOfSubServiceAlarms = null;
	
	/**
	 * 	The status of a boolean field that represents the policy "attachWholeSubTreeRootCauses"
	 */
	private boolean isAttachWholeSubTreeRootCauses = false;
	
	/**
	 * The entity on which the particular propagation makes its conditions.
	 */
	private String propagationEntity;

	/**
	 * 	The set of all combination of strings that makes unique a propagation set
	 */
	private Set<String> fullPropagationKeys;

	/**
	 * This field will store the current propagation context represented by
	 * the specific BasicPropagation context reference.
	 */
	private BasicPropagation propagationContext;

	/**
	 * These counters are only refreshed by computeAlarmCounters; changing an alarm's operator or
	 * network state in place leaves them stale until the next add or remove.
	 */
	private int nbNotAcknowledgedAlarms = 0;
	private int nbAcknowledgedAlarms    = 0;
	private int nbClearedAlarms         = 0;
	private int nbAlarmsSinceCreation   = 0;
	private int nbCurrentAlarms         = 0;

	/**
	 * last published value for this propagation context.
	 */
	private Double value;


	/**
	 * Construct a PropagationGroup
	 * 
	 * @param propagation
	 *            a basic propagation
	 * @param name
	 * 			  name of the propagation group
	 * @param propagationEntity
	 *            entity for the condition of the propagation
	 * @param fullPropagationKeys
	 * 			  set of all couples (key, value) that make unique this propagation set
	 */
	public PropagationGroup(BasicPropagation propagation, String name, String propagationEntity, Set<String> fullPropagationKeys) {
		super(name);
		// The setter wraps the map in a synchronized view and recomputes counters, so the other
		// collections referenced by computeAlarmCounters must tolerate null here.
		setRootCauseAlarmsMap(new HashMap<String, Alarm>(DEFAULT_MAP_SIZE));
		setImpactingStatesMap(new HashMap<String, State>(DEFAULT_MAP_SIZE));
		setDbTotalImpactingNodesMap(new HashMap<String, Long>(DEFAULT_MAP_SIZE));
		setTypeToImpactingStatesMap(new MapOfSet<String, State>());
		this.propagationEntity = propagationEntity;
		this.fullPropagationKeys = fullPropagationKeys;
		propagationContext = propagation;
		// Starts the reference time from construction.
		resetRefTimeMillisecond();
	}
	
	/**
	 * For subClasses
	 */
	protected PropagationGroup() {
		// This constructor leaves dbTotalImpactingNodesMap, propagationEntity, fullPropagationKeys
		// and propagationContext null; subclasses must set what they use.
		setRootCauseAlarmsMap(new HashMap<String, Alarm>());
		setImpactingStatesMap(new HashMap<String, State>());
		setTypeToImpactingStatesMap(new MapOfSet<String, State>());
	}

	public Map<String, Alarm> getRootCauseAlarmsMap() {
		return rootCauseAlarmsMap;
	}

	/**
	 * Live view of the synchronized map; callers iterating it must hold the map's lock, as the
	 * methods here do.
	 */
	public Collection<Alarm> getRootCauseAlarmList() {
		return rootCauseAlarmsMap.values();
	}

	public void addRootCauseAlarm(Alarm rootCauseAlarmToAdd) {
		// Keyed by identifier, so a second alarm with the same identifier replaces the first and
		// the total does not grow.
		synchronized (getRootCauseAlarmsMap()) {
			getRootCauseAlarmsMap().put(rootCauseAlarmToAdd.getIdentifier(), rootCauseAlarmToAdd);
		}
		computeAlarmCounters();
	}

	
	/**
	 * It adds the alarm to the set of whole sub tree root causes.
	 * 
	 * @param rootCauseAlarmToAdd
	 *            the alarm to add
	 * @throws Exception
	 *             when the policy attachWholeSubTreeRootCauses is not active an
	 *             exception is thrown
	 */
	public void addSubRootCauseAlarm(Alarm rootCauseAlarmToAdd) throws Exception {
		// The whole-subtree set only exists once the policy is switched on; without this check the
		// synchronized block would fail on a null set.
		if (!isAttachWholeSubTreeRootCauses)
			throw new Exception("PropagationGroup " + getName() + " has the policy Attach WholeSubTreeRootCauses to false");		
		synchronized (getWholeSubTreeRootCauses()) {
			getWholeSubTreeRootCauses().add(rootCauseAlarmToAdd);
		}
		computeAlarmCounters();
	}
	
	/**
	 * It adds the alarm to the set of subServiceAlarms.
	 * 
	 * @param serviceAlarmToAdd
	 *            the alarm to add
	 */
	public void addSubServiceAlarm(Alarm serviceAlarmToAdd) {
		// The getter creates the set on first use, so this never sees null.
		synchronized (getFirstLevelOfSubServiceAlarms()) {
			getFirstLevelOfSubServiceAlarms().add(serviceAlarmToAdd);
		}
		computeAlarmCounters();
	}

	
	/**
	 * if present, removes the alarm from the set of rootCauseAlarms.
	 * 
	 * @param identifier
	 *            the identifier of the alarm to remove
	 * @return the removed alarm, or null if none
	 */
	public Alarm removeRootCauseAlarm(String identifier) {	
		Alarm removedAlarm;
		synchronized (getRootCauseAlarmsMap()) {
			removedAlarm = getRootCauseAlarmsMap().remove(identifier);
		}
		// Counters are recomputed even when nothing was removed.
		computeAlarmCounters();
		return removedAlarm;
	}

	/**
	 * if present, removes the alarm from the set of rootCauseAlarms.
	 * 
	 * @param alarm
	 *            the alarm to remove
	 * @return the removed alarm, or null if none
	 */
	public Alarm removeRootCauseAlarm(Alarm alarm) {
		return removeRootCauseAlarm(alarm.getIdentifier());
	}

	/**
	 * if present, removes the alarm from the set of whole sub tree root causes.
	 * 
	 * @param alarm
	 *            the alarm to remove
	 * @return true if the alarm was removed
	 * @throws Exception
	 *             when the policy attachWholeSubTreeRootCauses is not active an
	 *             exception is thrown
	 */
	protected boolean removeSubRootCauseAlarm(Alarm alarm) throws Exception {
		if (!isAttachWholeSubTreeRootCauses)
			throw new Exception("PropagationGroup " + getName() + " has the policy Attach WholeSubTreeRootCauses to false");
		boolean removed=false;
		synchronized (getWholeSubTreeRootCauses()) {
			removed=getWholeSubTreeRootCauses().remove(alarm);
		}
		computeAlarmCounters();
		return removed;
	}
	
	/**
	 * if present, removes the alarm from the set of subServiceAlarms.
	 * 
	 * @param alarm
	 *            the alarm to remove
	 * @return true if the alarm was removed
	 */
	public boolean removeSubServiceAlarm(Alarm alarm) {
		boolean removed=false;
		synchronized (getFirstLevelOfSubServiceAlarms()) {
			removed = getFirstLevelOfSubServiceAlarms().remove(alarm);
		}
		computeAlarmCounters();
		return removed;
	}


	/**
	 * for delegation pattern
	 * 
	 * @param alarmMap
	 *            a map of root cause alarms
	 */
	protected void setRootCauseAlarmsMap(Map<String, Alarm> alarmMap) {
		// Every later lock on getRootCauseAlarmsMap() relies on this wrapper being the lock
		// object, so replacing the map also replaces the lock.
		rootCauseAlarmsMap = Collections.synchronizedMap(alarmMap);
		computeAlarmCounters();
	}

	/**
	 * Get the current list of impacting states.
	 */
	public Collection<State> getImpactingStatesList() {
		return getImpactingStatesMap().values();
	}

	/**
	 * Getter for the map of impacting states.
	 * @return The map of impacting states.
	 */
	public final Map<String, State> getImpactingStatesMap() {
		return impactingStatesMap;
	}

	/**
	 * Setter for the map of impacting states.
	 * @param impactingStatesMap The map of impacting states.
	 */
	public final void setImpactingStatesMap(Map<String, State> impactingStatesMap) {
		this.impactingStatesMap = Collections.synchronizedMap(impactingStatesMap);
	}
	
	/**
	 * Getter for the MapOfSet of Impacting states mapped by type
	 */
	public final MapOfSet<String, State> getTypeToImpactingStatesMap() {
		return typeToImpactingStatesMap;
	}

	/**
	 * Setter for the map of Impacting states mapped by type
	 * @param typeToImpactingStatesMap
	 */
	public final void setTypeToImpactingStatesMap(MapOfSet<String, State> typeToImpactingStatesMap) {
		this.typeToImpactingStatesMap = typeToImpactingStatesMap;
	}

	/**
	 * Add an impacting state to the map of impacting states.
	 * @param impactingState The current impacting node to add to the map of the impacting nodes of the propagation group.
	 */
	public void addImpactingState(State impactingState) {
		// The two maps are updated under separate locks, so another thread may briefly see a state
		// in one and not in the other.
		synchronized (getImpactingStatesMap()) {
			getImpactingStatesMap().put(impactingState.getIdentifier(), impactingState);
		}
		synchronized (getTypeToImpactingStatesMap()) {
			// States sharing an identifier replace each other in the identifier map, but the old
			// one is not removed from the type map here.
			getTypeToImpactingStatesMap().addObject(impactingState.getDbType(), impactingState);
		}
	}
	
	/**
	 * Remove an impacting state from the map of impacting state.
	 * @param identifier The Identifier of the current impacting node to remove from the map of the impacting nodes of the Propagation Group.
	 * @return the removed state, or null if none
	 */
	public State removeImpactingState(String identifier) {
		State removedState;
		synchronized (getImpactingStatesMap()) {
			removedState = getImpactingStatesMap().remove(identifier);
		}
		// Only a state actually held is removed from the type index, using the dbType it has now;
		// if its dbType changed since it was added, the index entry stays.
		if(removedState!=null) {
			synchronized (getTypeToImpactingStatesMap()) {
				getTypeToImpactingStatesMap().removeObject(removedState.getDbType(), removedState);
			}
		}
		return removedState;
	}
	
	/**
	 * Remove an impacting state from the map of impacting states.
	 * @param impactingState The current impacting node to remove from the map of the impacting node of the Propagation Group.
	 * @return the removed state, or null if none
	 */
	public State removeImpactingState(State impactingState) {
			return removeImpactingState(impactingState.getIdentifier());
	}

	@Override
	public Event removeEvent(Event event) {
		// An alarm is first looked up among sub-service alarms and only then among root causes;
		// whole-subtree root causes are never removed here. Other event kinds yield null.
		if (event instanceof Alarm) {
			if (removeSubServiceAlarm((Alarm) event) == false)
				return removeRootCauseAlarm((Alarm) event);
			else
				return event;
		} else if (event instanceof State) {
			return removeImpactingState((State) event);
		} else {
			return null;
		}
	}

	/**
	 * Getter for the map of dbTotalImpactingNodesMap, holding the total
	 * number of impacting nodes by key.
	 * 
	 * @return The map of dbTotalImpactingNodesMap.
	 */
	public final Map<String, Long> getDbTotalImpactingNodesMap() {
		return dbTotalImpactingNodesMap;
	}

	/**
	 * Setter for the map of dbTotalImpactingNodesMap, holding the total
	 * number of impacting nodes by key.
	 * 
	 * @param dbTotalImpactingNodesMap
	 *            The map of dbTotalImpactingNodesMap.
	 */
	protected final void setDbTotalImpactingNodesMap(Map<String, Long> dbTotalImpactingNodesMap) {
		this.dbTotalImpactingNodesMap = dbTotalImpactingNodesMap;
	}

	/**
	 * getter for the service state.
	 */
	public State getState() {
		return state;
	}

	/**
	 * setter for the service state.
	 * @param state
	 */
	public void setState(State state) {
		this.state = state;
	}
 
	 
	/**
	 * The number of all the alarms currently referenced by the propagation group
	 * (root cause, whole sub tree root cause and sub-service alarms)
	 */
	public int getAlarmNumber() {
		return nbCurrentAlarms;
	}

	/**
	 * The number of all the current impacting states referenced by the
	 * propagation group
	 */
	public int getImpactingStatesNumber() {
		return getImpactingStatesList().size();
	}

	/**
	 * Counts all three alarm collections; an alarm present in more than one is counted once per
	 * collection.
	 */
	public void computeAlarmCounters() {
		AlarmCounters ac = new AlarmCounters();
		
		synchronized (getRootCauseAlarmsMap()) {
			updateAlarmCounters(ac,getRootCauseAlarmList());
		}
		if (wholeSubTreeRootCauses != null) {
			synchronized (getWholeSubTreeRootCauses()) {
				updateAlarmCounters(ac,getWholeSubTreeRootCauses());
			}
		}
		if (firstLevelOfSubServiceAlarms != null) {
			synchronized (getFirstLevelOfSubServiceAlarms()) {
				updateAlarmCounters(ac,getFirstLevelOfSubServiceAlarms());
			}
		}
		
		nbCurrentAlarms = ac.nbTotal;
		// Only growth adds to the since-creation total: from 3 to 5 alarms adds 2, from 5 to 2
		// adds nothing.
		int delta = nbCurrentAlarms - ac.nbCurrent;
		if (delta > 0)
			nbAlarmsSinceCreation = nbAlarmsSinceCreation + delta;

		setNbAcknowledgedAlarms(ac.nbAck);
		setNbNotAcknowledgedAlarms(ac.nbNotAck);
		setNbClearedAlarms(ac.nbClr);
	}


	/**
	 * An alarm can count both as acknowledged or not and as cleared; operator states other than
	 * the two listed are only in the total.
	 */
	private static void updateAlarmCounters(AlarmCounters ac, Collection<Alarm> alarmList) {
		for (Alarm a : alarmList) {
			switch (a.getOperatorState()) {
			case ACKNOWLEDGED:
				ac.nbAck++;
				break;
			case NOT_ACKNOWLEDGED:
				ac.nbNotAck++;
			}
			switch(a.getNetworkState()) {
			case CLEARED:
				ac.nbClr++;
			}
		}
		ac.nbTotal += alarmList.size();
	}
	
	/**
	 * Return the number of <b>impacting states</b> of a certain <b>dbType</b> and <b>status</b>
	 * @param dbType
	 * @param status
	 */
	public int countImpactingStates(String dbType, String status) {
		int res=0;
		synchronized (getTypeToImpactingStatesMap()) {
			// The loop assumes getObjects returns a set for any type, and that every state status
			// is non-null.
			Set<State> statesSet=getTypeToImpactingStatesMap().getObjects(dbType);
			for(State sta : statesSet) {
				if(sta.getStatus().equalsIgnoreCase(status)) res++;
			}
		}
		return res;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("PropagationGroup: ");
		buf.append(getName());
		buf.append(" (").append(hashCode()).append(")");
		return buf.toString();
	}

	public String toFormattedString() {
		StringBuilder buf = new StringBuilder();
		// The outer lock is on the root cause map; the inner block takes the same lock again,
		// which Java allows for the same thread.
		synchronized (getRootCauseAlarmsMap()) {
			buf.append(Constants.GROUP_SEPARATOR.val());
			buf.append(Constants.GROUP_NAME_PREPEND.val() + "PropagationGroup: ");
			buf.append(getName());
			buf.append("\nJava HashCode:         ");
			buf.append(hashCode());
			buf.append("\nCreation Time:         ").append(getCreationTime() + " [" + DateTimeUtil.toString(getCreationTime().longValue()) + "]");
			buf.append("\nPropagationEntity:     ");
			buf.append(getPropagationEntity());
			buf.append("\nFullPropagationKeys:   ");
			buf.append(getFullPropagationKeys());
			buf.append("\ndbId:                  ");
			buf.append(getDbId());
			buf.append("\ndbUniqueIdReference:   ");
			buf.append(getDbUniqueIdReference());
			buf.append("\ndbType:                ");
			buf.append(getDbType());
			buf.append("\ndbDomain:              ");
			buf.append(getDbDomain());
			buf.append("\ndbTotalImpactingNodes: ");
			buf.append(getDbTotalImpactingNodesMap());
			if (propagationContext != null) {
				buf.append("\nPropagationContext:    ");
				buf.append(getPropagationContext().getName());
			}
			buf.append("\nService Alarm:         ");
			if (getServiceAlarm() != null)
				buf.append("\n    " + getServiceAlarm().toString());
			else
				buf.append("Not yet created");
			if (getPriority() != null) {
				buf.append("\nPriority:              ");
				buf.append(getPriority());
			}
			buf.append("\nState:                 ");
			if (getState() != null)
				buf.append("\n    " + getState().toString());
			else
				buf.append("Not yet created");
			buf.append("\nValue:                 ");
			buf.append("\n    " + getValue());
			buf.append("\ntickFlagAware:         ");
			buf.append(isTickFlagAware());
			buf.append("\nReference Time (ms): ");
			buf.append(getRefTimeMillisecond() + " [" + DateTimeUtil.toString(getRefTimeMillisecond()) + "]");
			buf.append(String.format(
							"%nAlarm Counters: Total Alarm [%s], NotAcknowledged [%s], Acknowleged [%s], Cleared [%s], Total Alarm Max [%s]",
							getAlarmNumber(), getNbNotAcknowledgedAlarms(),
							getNbAcknowledgedAlarms(),
							getNbClearedAlarms(), getNbAlarmsSinceCreation()));
			buf.append("\nTroubleTicket: ");
			if (getTroubleTicketIdentifier() != null)
				buf.append("\n    " + getTroubleTicketIdentifier());
			else
				buf.append("Not yet created");
			buf.append("\n" + getVar());
			
			buf.append("\nrootCauseAlarms:       ");
			synchronized (getRootCauseAlarmsMap()) {
				for (Alarm a : getRootCauseAlarmList()) {
					buf.append(Constants.GROUP_NAME_PREPEND.val());
					buf.append(a.getIdentifier());
					buf.append("\n    " + a.toString());
				}
			}
		}
		
		buf.append("\nimpactingStates:       ");
		synchronized (getTypeToImpactingStatesMap()) {
			Set<String> statesKeys=getTypeToImpactingStatesMap().getTheMap().keySet();
			for (String stateType: statesKeys) {
				buf.append(Constants.GROUP_NAME_PREPEND.val());
				buf.append(stateType);
				
				Set<State> impStaSet=getTypeToImpactingStatesMap().getObjects(stateType);
				for(State impSta : impStaSet)
					buf.append("\n    -- " + impSta.toString());
	
			}			
		}
		
		buf.append("\nisAttachWholeSubTreeRootCauses: ");
		buf.append(isAttachWholeSubTreeRootCauses);
		buf.append("\nwholeSubTreeRootCauses:       ");
		// The set is read only when the policy is on, because it stays null until then.
		if (isAttachWholeSubTreeRootCauses) {
			synchronized (getWholeSubTreeRootCauses()) {
				for (Alarm alarm : getWholeSubTreeRootCauses()) {
					buf.append(Constants.GROUP_NAME_PREPEND.val());
					buf.append(alarm.getIdentifier());
					buf.append("\n    " + alarm.toString());
				}
			}
		}
		buf.append("\nfirstLevelOfSubServiceAlarms:   ");
		// Calling the getter creates the sub-service set if it did not exist yet.
		synchronized (getFirstLevelOfSubServiceAlarms()) {
			for (Alarm alarm : getFirstLevelOfSubServiceAlarms()) {
				buf.append(Constants.GROUP_NAME_PREPEND.val());
				buf.append(alarm.getIdentifier());
				buf.append("\n    " + alarm.toString());
			}
		}
		buf.append(Constants.GROUP_SEPARATOR.val());
		return buf.toString();
	}
	
	/**
	 * Getter for the service alarm.
	 */
	public Alarm getServiceAlarm() {
		return serviceAlarm;
	}

	/**
	 * Setter for the service alarm.
	 * @param serviceAlarm
	 */
	public void setServiceAlarm(Alarm serviceAlarm) {
		this.serviceAlarm = serviceAlarm;
	}

	/**
	 * Getter for propagation context.
	 * @return propagation context
	 */
	public BasicPropagation getPropagationContext() {
		return propagationContext;
	}

	/**
	 * Setter for propagation context.
	 * @param propagationContext The propagation context.
	 */
	protected void setPropagationContext(BasicPropagation propagationContext) {
		this.propagationContext = propagationContext;
	}

	/**
	 * Returns the entity of the propagation domain
	 * 
	 * @return the entity of the propagation domain
	 */
	public String getPropagationEntity() {
		return propagationEntity;
	}

	/**
	 * Setter for propagation entity.
	 * @param propagationEntity The entity of the propagation domain.
	 */
	protected void setPropagationEntity(String propagationEntity) {
		this.propagationEntity = propagationEntity;
	}

	/**
	 * Getter for the full propagation keys.
	 * @return The set of keys that make this propagation set unique.
	 */
	public Set<String> getFullPropagationKeys() {
		return fullPropagationKeys;
	}

	/**
	 * Unique id reference of the group in the dbms target
	 * @return the dbUniqueIdReference
	 */
	public final String getDbUniqueIdReference() {
		return dbUniqueIdReference;
	}

	/**
	 * Unique id reference of the group in the dbms target
	 * @param dbUniqueIdReference the dbUniqueIdReference to set
	 */
	public final void setDbUniqueIdReference(String dbUniqueIdReference) {
		this.dbUniqueIdReference = dbUniqueIdReference;
	}

	/**
	 * Type of the group in the dbms target
	 * @return the dbType
	 */
	public final String getDbType() {
		return dbType;
	}

	/**
	 * Type of the group in the dbms target
	 * @param dbType the dbType to set
	 */
	public final void setDbType(String dbType) {
		this.dbType = dbType;
	}

	/**
	 * Id of the group in the dbms target
	 * @return the dbId
	 */
	public final Long getDbId() {
		return dbId;
	}

	/**
	 * Id of the group in the dbms target
	 * @param dbId the dbId to set
	 */
	public final void setDbId(Long dbId) {
		this.dbId = dbId;
	}

	/**
	 * Set the full propagation keys.
	 * @param fullPropagationKeys The set of keys that make this propagation set unique.
	 */
	public final void setFullPropagationKeys(Set<String> fullPropagationKeys) {
		this.fullPropagationKeys = fullPropagationKeys;
	}

	/**
	 * Domain of the group in the dbms target
	 * @return the dbDomain
	 */
	public final String getDbDomain() {
		return dbDomain;
	}

	/**
	 * Domain of the group in the dbms target
	 * @param dbDomain the dbDomain to set
	 */
	public final void setDbDomain(String dbDomain) {
		this.dbDomain = dbDomain;
	}

	/**
	 * @return the number of not acknowledged alarms of the group
	 */
	public final int getNbNotAcknowledgedAlarms() {
		return nbNotAcknowledgedAlarms;
	}

	private final void setNbNotAcknowledgedAlarms(int nbNotAcknowledgedAlarms) {
		this.nbNotAcknowledgedAlarms = nbNotAcknowledgedAlarms;
	}

	/**
	 * @return the number of acknowledged alarms of the group
	 */
	public final int getNbAcknowledgedAlarms() {
		return nbAcknowledgedAlarms;
	}

	private final void setNbAcknowledgedAlarms(int nbAcknowledgedAlarms) {
		this.nbAcknowledgedAlarms = nbAcknowledgedAlarms;
	}

	/**
	 * @return the number of cleared alarms of the group
	 */
	public final int getNbClearedAlarms() {
		return nbClearedAlarms;
	}

	private final void setNbClearedAlarms(int nbClearedAlarms) {
		this.nbClearedAlarms = nbClearedAlarms;
	}

	/**
	 * @return the number of alarms added to the group since its creation
	 */
	public final int getNbAlarmsSinceCreation() {
		return nbAlarmsSinceCreation;
	}


	public final boolean isAttachWholeSubTreeRootCauses() {
		return isAttachWholeSubTreeRootCauses;
	}

	/**
	 * Turning the policy on always installs a fresh empty set, dropping any alarms already held;
	 * turning it off keeps the old set, which computeAlarmCounters still counts.
	 */
	public final void setAttachWholeSubTreeRootCauses(
			boolean isAttachWholeSubTreeRootCauses) {
		synchronized (this) {
			this.isAttachWholeSubTreeRootCauses = isAttachWholeSubTreeRootCauses;
			if (this.isAttachWholeSubTreeRootCauses)
				wholeSubTreeRootCauses = Collections
						.synchronizedSet(new LinkedHashSet<Alarm>());
		}
	}

	public final Set<Alarm> getWholeSubTreeRootCauses() {
		return wholeSubTreeRootCauses;
	}

	/**
	 * Lazy creation with a second null check under the lock so two threads cannot install
	 * different sets; the field is not volatile.
	 */
	public Set<Alarm> getFirstLevelOfSubServiceAlarms() {
		if (firstLevelOfSubServiceAlarms == null)
			synchronized (this) {
				if (firstLevelOfSubServiceAlarms == null)
					firstLevelOfSubServiceAlarms = Collections.synchronizedSet(new LinkedHashSet<Alarm>());
			}
		return firstLevelOfSubServiceAlarms;
	}
	
	public PerceivedSeverity getRootCauseHighestSeverity() {
		// Starts from INDETERMINATE, which is also the result when there are no root cause alarms.
		PerceivedSeverity ret = PerceivedSeverity.INDETERMINATE;
		synchronized (getRootCauseAlarmsMap()) {
			for (Alarm alarm : getRootCauseAlarmList()) {
				ret = Alarm.getHighestSeverity(ret, alarm.getPerceivedSeverity());
			}
		}
		return ret;
	}

	/**
	 * returns true when the group contains neither a root cause alarm nor an impacting state
	 * 
	 * @return true if the group is empty
	 */
	public final boolean isEmpty() {
		// Whole-subtree and sub-service alarms are not considered, so a group holding only those
		// counts as empty.
		return getRootCauseAlarmList().isEmpty()   &&
				getImpactingStatesList().isEmpty();
	}

	/**
	* last computed value for this propagation context
	*/
	public Double getValue() {
		return value;
	}

	/**
	* set last computed value for this propagation context
	* @param value
	*/
	public void setValue(Double value) {
		this.value = value;
	}
}
