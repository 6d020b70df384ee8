package com.hp.uca.expert.group;

import com.hp.uca.common.misc.Constants;
import com.hp.uca.common.misc.DateTimeUtil;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.problem.BasicProblem;
import com.hp.uca.expert.x733alarm.NetworkState;
import com.hp.uca.expert.x733alarm.OperatorState;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Definition of a group of {@link Alarm Alarms} and 
 * {@link Event Events}, for monitoring and correlation
 * purposes.
 */
public class Group extends GroupBase {

  /**
   * Used only by the deprecated getTrigger when the trigger is not an Alarm.
   */
  private static Logger LOG = LoggerFactory.getLogger(Group.class);

  /**
   * Lowest priority allowed.
   */
  @Deprecated
  public static final long LOWEST_PRIORITY = 1000000000;

  /**
   * Keyed by Alarm.getIdentifier(); setAlarms wraps this map in a synchronized map, and compound
   * operations also lock on it.
   */
  private Map<String, Alarm> alarms;
  /**
   * Keyed by Event.getIdentifier(); setEvents wraps it in a synchronized map the same way.
   */
  private Map<String, Event> events;
  private String problemEntity;
  private List<String> fullProblemKeys;
  private BasicProblem problemContext;
  private Alarm problemAlarm;
  private Event trigger;

  private boolean hasChanged = false;

  /**
   * These three counters are rebuilt from scratch by computeCounters on every alarm add or remove,
   * so they reflect the current map contents only.
   */
  private int nbNotAcknowledgedAlarms = 0;
  private int nbAcknowledgedAlarms = 0;
  private int nbClearedAlarms = 0;
  /**
   * Only ever incremented, on the first insertion of a new identifier, so it counts distinct
   * alarms seen and never drops on removal.
   */
  private int nbAlarmsSinceCreation = 0;
  private int nbEventsSinceCreation = 0;

  /**
   * Constructor using a trigger {@link Event}.
   *
   * @param trigger
   *          {@link Event} that triggered the group
   * @param problem
   *          Problem of this group
   * @param name
   *          Name of the group
   * @param problemEntity
   *          Problem Entity of the group
   * @param fullProblemKeys
   *          List of Problem Keys of this group
   */
  public Group(Event trigger, BasicProblem problem, String name, String problemEntity,
               List<String> fullProblemKeys) {
    // trigger must not be null: its timestamp seeds the reference time at the end of this
    // constructor.
    super(name);
    // setAlarms wraps the map and runs computeCounters, which on an empty map sets all alarm
    // counters to 0.
    this.setAlarms(new HashMap<String, Alarm>());
    this.setEvents(new HashMap<String, Event>());
    this.problemEntity = problemEntity;
    this.fullProblemKeys = fullProblemKeys;
    this.problemContext = problem;
    this.trigger = trigger;
    // The reference time starts at the trigger's time, not at the group's creation time;
    // resetRefTimeMillisecond switches it to the creation time.
    setRefTimeMillisecond(trigger.getTimeInMilliseconds());
  }

  /**
   * Constructor using a trigger {@link Alarm}.
   *
   * @param trigger
   *          {@link Alarm} that triggered the group
   * @param problem
   *          Problem of this group
   * @param name
   *          Name of the group
   * @param problemEntity
   *          Problem Entity of the group
   * @param fullProblemKeys
   *          List of Problem Keys of this group
   */
  @Deprecated
  public Group(Alarm trigger, BasicProblem problem, String name, String problemEntity,
               List<String> fullProblemKeys) {
    // An Alarm is an Event, so this delegates unchanged to the Event-based constructor.
    this((Event) trigger, problem, name, problemEntity, fullProblemKeys);
  }

  /**
   * Constructor using a trigger {@link Event}.
   *
   * @param trigger
   *          {@link Event} that triggered the group
   */
  protected Group(Event trigger) {
    // Calls the no-arg GroupBase constructor, so name, problem entity, keys and problem context
    // stay null and the reference time stays 0 until set. A null trigger is accepted here.
    this.setEvents(new HashMap<String, Event>());
    this.setAlarms(new HashMap<String, Alarm>());
    this.trigger = trigger;
  }

  /**
   * Constructor using a trigger {@link Alarm}.
   *
   * @param trigger
   *          {@link Alarm} that triggered the group
   */
  @Deprecated
  protected Group(Alarm trigger) {
    this((Event) trigger);
  }

  /**
   * Map of all {@link Alarm Alarms} in the group.
   *
   * @deprecated use {@link #getAlarmsMap()} or {@link #getAlarmList()} to access alarms of the group.
   * @return the Alarm map
   */
  @Deprecated
  public Map<String, Alarm> getAlarms() {
    return alarms;
  }

  /**
   * Map of all {@link Alarm Alarms} in the group.
   *
   * @return the Alarm map
   */
  public Map<String, Alarm> getAlarmsMap() {
    return alarms;
  }

  /**
   * Map of all {@link Event Events} in the group.
   *
   * @return the Event map
   */
  public Map<String, Event> getEventsMap() {
    return events;
  }

  /**
   * Collection of all {@link Alarm Alarms} in the group.
   *
   * @return a collection of the Alarms
   */
  public Collection<Alarm> getAlarmList() {
    // This is a live view of the synchronized map; iterate it only while holding the lock on
    // getAlarmsMap().
    return this.alarms.values();
  }

  /**
   * Collection of all {@link Event Events} in the group.
   *
   * @return a collection of the Events
   */
  public Collection<Event> getEventList() {
    // This is a live view; iterate it only while holding the lock on getEventsMap().
    return this.events.values();
  }

  /**
   * Adds an {@link Alarm} to the group.
   *
   * @param alarmToAdd
   *          Alarm to add
   */
  public void addAlarm(Alarm alarmToAdd) {

    // The lock makes the containsKey check, put and recount one atomic step. Without it, two
    // threads adding the same new identifier could both increment nbAlarmsSinceCreation.
    synchronized (this.getAlarmsMap()) {
      // Re-adding an existing identifier replaces the stored alarm without raising the
      // since-creation count. For example, adding A, B and then A again leaves 2 alarms and a
      // count of 2.
      if (!getAlarmsMap().containsKey(alarmToAdd.getIdentifier())) {
        nbAlarmsSinceCreation++;
      }
      this.getAlarmsMap().put(alarmToAdd.getIdentifier(), alarmToAdd);
      // Recounting after the put keeps the state counters consistent with the replaced or added
      // alarm.
      computeCounters();
    }
  }

  /**
   * Adds an {@link Event} to the group.
   *
   * @param eventToAdd
   *          Event to add
   */
  public void addEvent(Event eventToAdd) {

    synchronized (this.getEventsMap()) {
      // A duplicate identifier replaces the stored event and is not counted again.
      if (!getEventsMap().containsKey(eventToAdd.getIdentifier())) {
        nbEventsSinceCreation++;
      }
      this.getEventsMap().put(eventToAdd.getIdentifier(), eventToAdd);
      computeEventCounters();
    }
  }


  /**
   * Removes an {@link Alarm} from the group.
   *
   * @param identifier
   *          Id of the alarm to remove
   * @return the removed Alarm
   */
  public Alarm removeAlarm(String identifier) {
    Alarm removedAlarm;

    synchronized (this.getAlarmsMap()) {
      // Returns null if the identifier is absent; the recount still runs and leaves the counters
      // unchanged.
      removedAlarm = this.getAlarmsMap().remove(identifier);
      computeCounters();
    }
    return removedAlarm;

  }

  /**
   * Removes an {@link Event} from the group.
   *
   * @param identifier
   *          Id of the event to remove
   * @return the removed Event
   */
  public Event removeEvent(String identifier) {
    Event removedEvent;
    synchronized (this.getEventsMap()) {
      removedEvent = this.getEventsMap().remove(identifier);
      computeEventCounters();
    }
    return removedEvent;
  }

  /**
   * Remove the corresponding {@link Alarm} object from the group.
   *
   * @param alarm
   *          The {@link Alarm} to remove
   * @return the removed Alarm
   */
  public Alarm removeAlarm(Alarm alarm) {
    // alarm must not be null. Removal goes by identifier, so any alarm with the same identifier is
    // removed.
    return this.removeAlarm(alarm.getIdentifier());
  }

  /**
   * Remove the corresponding {@link Event} object from the group.
   * 
   * @param event
   *          The {@link Event} to remove
   * @return the removed Event
   */
  @Override
  public Event removeEvent(Event event) {
    return this.removeEvent(event.getIdentifier());
  }


  /**
   * Sets the {@link Alarm Alarms} in the group.
   *
   * @param alarms
   *          New Alarm map for the group
   */
  protected void setAlarms(Map<String, Alarm> alarms) {
    // Whatever map the caller passes is wrapped, so later access through getAlarmsMap() shares the
    // wrapper's lock. The counters are recomputed for the new contents.
    this.alarms = Collections.synchronizedMap(alarms);
    synchronized (this.getAlarmsMap()) {
      computeCounters();
    }
  }

  /**
   * Sets the {@link Event Events} in the group.
   *
   * @param events
   *          New Event map for the group
   */
  protected void setEvents(Map<String, Event> events) {
    // Wrapped the same way as the alarm map.
    this.events = Collections.synchronizedMap(events);
    synchronized (this.getEventsMap()) {
      computeEventCounters();
    }
  }

  /**
   * Gets the {@link Alarm} representing the Problem.
   *
   * @return the Problem Alarm
   */
  public Alarm getProblemAlarm() {
    return this.problemAlarm;
  }

  /**
   * Sets the {@link Alarm} representing the Problem.
   *
   * @param problemAlarm
   *          new Problem Alarm
   */
  public void setProblemAlarm(Alarm problemAlarm) {
    this.problemAlarm = problemAlarm;
  }

  /**
   * Gets the number of {@link Alarm Alarms} in the group, which is the size of
   * the AlarmMap.
   *
   * @return the number of Alarms in the Group
   */
  public int getNumber() {
    // Counts the alarms currently held; getNbAlarmsSinceCreation also counts alarms that were
    // removed.
    return this.getAlarmList().size();
  }

  /**
   * Gets the number of {@link Event Events} in the group, which is the size of
   * the EventMap.
   *
   * @return the number of Events in the Group
   */
  public int getEventNumber() {
    return this.getEventList().size();
  }


  /**
   * Override default toString.
   *
   * @return a String containing the group's identifier
   */
  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder();
    buf.append("Group: ").append(getName()).append(" (").append(hashCode()).append(")");
    return buf.toString();
  }

  /**
   * Formatted representation of the group.
   *
   * @return a String representation formatted
   */
  public String toFormattedString() {
    StringBuilder buf = new StringBuilder();
    // Holding the alarm lock keeps the counters and the alarm listing consistent with each other
    // while the text is built. The event lock is taken separately afterwards, never both at once.
    synchronized (this.getAlarmsMap()) {

      buf.append(Constants.GROUP_SEPARATOR.val());

      buf.append(Constants.GROUP_NAME_PREPEND.val() + "Group: ");
      buf.append(getName());

      buf.append("\nJava HashCode: ");
      buf.append(this.hashCode());

      buf.append("\nCreation Time: ").append(getCreationTime() + " ["
                                            + DateTimeUtil.toString(getCreationTime()) + "]");

      buf.append("\nProblemEntity: ");
      buf.append(this.getProblemEntity());
      buf.append("\nFullProblemKeys: ");
      buf.append(this.getFullProblemKeys());

      if (problemContext != null) {
        buf.append("\nProblemContext: ");
        buf.append(this.getProblemContext().getName());
      }

      if (getPriority() != null) {
        buf.append("\nPriority:       ");
        buf.append(getPriority());
      }

      buf.append("\nProblem Alarm: ");
      if (this.getProblemAlarm() != null) {
        buf.append("\n    " + this.getProblemAlarm().toString());
      } else {
        buf.append("Not yet created");
      }

      buf.append("\nTrigger Event: \n    ");
      if (this.getTriggerEvent() != null) {
        buf.append(this.getTriggerEvent().toString());
      } else {
        buf.append("null");
      }

      buf.append("\n" + "tickFlagAware: ");
      buf.append(isTickFlagAware());

      buf.append("\nReference Time (ms): ").append(this.getRefTimeMillisecond() + " ["
                                                  + DateTimeUtil.toString(getRefTimeMillisecond()) + "]");

      // Here "Total Alarm Max" is the since-creation count, so it can exceed Total Alarm after
      // removals.
      buf.append(String.format("%nAlarm Counters: Total Alarm [%s], NotAcknowledged [%s], Acknowleged [%s], Cleared [%s]"
                               + ", Total Alarm Max [%s]",
          getNumber(), getNbNotAcknowledgedAlarms(), getNbAcknowledgedAlarms(),
          getNbClearedAlarms(), getNbAlarmsSinceCreation() ));

      buf.append("\nTroubleTicket: ");
      if (this.getTroubleTicketIdentifier() != null) {
        buf.append("\n    " + this.getTroubleTicketIdentifier());
      } else {
        buf.append("Not yet created");
      }

      buf.append("\n" + getVar());

      for (Alarm a : getAlarmList()) {
        buf.append(Constants.GROUP_NAME_PREPEND.val());
        buf.append(a.getIdentifier());
        buf.append("\n    " + a.toString());
      }
    }

    synchronized (getEventsMap()) {
      for (Event event : getEventList()) {
        buf.append(Constants.GROUP_NAME_PREPEND.val());
        buf.append(event.getIdentifier());
        buf.append("\n    " + event.toString());
      }
      buf.append(String.format("%nEvents Counters: Total Events [%s]", getEventNumber()));
    }

    buf.append(Constants.GROUP_SEPARATOR.val());

    return buf.toString();
  }

  /**
   * Computes the highest severity of all the alarms in the group.
   *
   * @return The Highest PerceivedSeverity found in the group
   */
  public PerceivedSeverity computeHighestSeverity() {
    // INDETERMINATE is the result when the group is empty or when every alarm is terminated or
    // cleared.
    PerceivedSeverity ret = PerceivedSeverity.INDETERMINATE;
    synchronized (this.getAlarmsMap()) {
      for (Alarm a : this.getAlarmList()) {
        // Alarms that are operator-terminated or network-cleared are excluded from the severity.
        if ((a.getOperatorState() != OperatorState.TERMINATED)
            && (a.getNetworkState() != NetworkState.CLEARED)) {
          ret = Alarm.getHighestSeverity(ret, a.getPerceivedSeverity());
        }
      }
    }
    return ret;
  }

  /**
   * Gets the {@link BasicProblem} context of the group.
   *
   * @return the Problem of the group
   */
  public BasicProblem getProblemContext() {
    return this.problemContext;
  }

  /**
   * Sets the {@link BasicProblem problem} context of the group.
   *
   * @param problemContext problem of the group
   */
  protected void setProblemContext(BasicProblem problemContext) {
    this.problemContext = problemContext;
  }

  /**
   * Returns the {@link Alarm} used as trigger to activate the group, if it was
   * triggered by an alarm.
   *
   * @deprecated use {@link #getTriggerEvent()} which returns the {@code Event} used as trigger
   * @return the Triggering Alarm
   */
  @Deprecated
  public Alarm getTrigger() {
    // Returns null and logs a warning when the trigger is a non-Alarm Event or is null.
    if (trigger instanceof Alarm) {
      return (Alarm) trigger;
    }
    LOG.warn("The Group " + getName() + " was triggered by an Event other than Alarm.\n" +
             " Call getTriggerEvent() to retrieve the trigger.");
    return null;
  }

  /**
   * Returns the {@link Event} used as trigger to activate the group.
   *
   * @return the Triggering event
   */
  public Event getTriggerEvent() {
    return trigger;
  }

  /**
   * Sets the {@link Event} that will act as trigger for the group .
   *
   * @param trigger Event that will trigger the Group
   */
  public void setTrigger(Event trigger) {
    this.trigger = trigger;
  }

  /**
   * Removes the trigger event of the {@link Group}.
   **/
  public void removeTrigger() {
    // Leaves the reference time unchanged; only the trigger reference is dropped.
    this.trigger = null;
  }

  /**
   * Gets the Problem Entity of the group.
   *
   * @return Group's Problem Entity
   */
  public String getProblemEntity() {
    return problemEntity;
  }

  /**
   * Sets the Problem Entity of the group.
   *
   * @param problemEntity
   *          new Problem Entity for the group
   */
  protected void setProblemEntity(String problemEntity) {
    this.problemEntity = problemEntity;
  }


  /**
   * Used to track changes that would validate the effective creation of a
   * TroubleTicket.
   *
   * @return true if an object change has been detected
   */
  public boolean isHasChanged() {
    return hasChanged;
  }

  /**
   * Used to track changes that would validate the effective creation of a
   * TroubleTicket.
   *
   * @param hasChanged
   *          the new value of the hasChanged property
   */
  public void setHasChanged(boolean hasChanged) {
    this.hasChanged = hasChanged;
  }

  private void setNbNotAcknowledgedAlarms(int nbNotAcknowledgedAlarms) {
    this.nbNotAcknowledgedAlarms = nbNotAcknowledgedAlarms;
  }

  /**
   * Gets the number of Not Acknowledged alarm of the group.
   *
   * @return the count of not acknowledged alarms of the group
   */
  public int getNbNotAcknowledgedAlarms() {
    return nbNotAcknowledgedAlarms;
  }

  private void setNbAcknowledgedAlarms(int nbAcknowledgedAlarms) {
    this.nbAcknowledgedAlarms = nbAcknowledgedAlarms;
  }

  /**
   * Gets the number of Acknowledged alarm of the group.
   *
   * @return the count of acknowledged alarms of the group
   */
  public int getNbAcknowledgedAlarms() {
    return nbAcknowledgedAlarms;
  }

  private void setNbClearedAlarms(int nbClearedAlarms) {
    this.nbClearedAlarms = nbClearedAlarms;
  }

  /**
   * Gets the number of Cleared alarm of the group.
   *
   * @return the count of Cleared alarms of the group
   */
  public int getNbClearedAlarms() {
    return nbClearedAlarms;
  }

  /**
   * Gets the number of alarms that have ever been part of the group, even if
   * they're not here anymore.
   *
   * @return the number of alarms since creation of the group
   */
  public int getNbAlarmsSinceCreation() {
    return nbAlarmsSinceCreation;
  }

  /**
   * Gets the number of events that have ever been part of the group, even if
   * they're not here anymore.
   *
   * @return the number of events since creation of the group
   */
  public int getNbEventsSinceCreation() {
    return nbEventsSinceCreation;
  }

  /**
   * Execute All counters.
   */
  public void computeCounters() {
    // Local tallies are written to the fields only at the end, so readers never see a half-counted
    // state.
    int nbAcknowledgedAlarms = 0;
    int nbNotAcknowledgedAlarms = 0;
    int nbClearedAlarms = 0;

    synchronized (this.getAlarmsMap()) {
      for (Alarm a : getAlarmList()) {
        // Operator states other than ACKNOWLEDGED and NOT_ACKNOWLEDGED are not counted, so the
        // acknowledged and not-acknowledged counts may sum to less than getNumber().
        switch (a.getOperatorState()) {
          case ACKNOWLEDGED:
            nbAcknowledgedAlarms++;
            break;

          case NOT_ACKNOWLEDGED:
            nbNotAcknowledgedAlarms++;
            break;

          default:
            break;
        }

        // The cleared count is independent of the operator state, so one alarm can be counted both
        // as acknowledged and as cleared.
        switch (a.getNetworkState()) {
          case CLEARED:
            nbClearedAlarms++;
            break;

          default:
            break;
        }
      }
      setNbAcknowledgedAlarms(nbAcknowledgedAlarms);
      setNbClearedAlarms(nbClearedAlarms);
      setNbNotAcknowledgedAlarms(nbNotAcknowledgedAlarms);
    }
  }

  /**
   * Execute all Event counters.
   *
   * TODO To be implemented
   */
  public void computeEventCounters() {

  }

  /**
   * Gets the list of problem keys associated to the group.
   *
   * @return List of problem keys
   */
  public List<String> getFullProblemKeys() {
    return fullProblemKeys;
  }
  
  /**
   * Returns true if the group is empty that is to say contains <b>0</b> alarms and <b>0</b> events.
   * 
   * @return true if the group is empty
   */
  public final boolean isEmpty() {
    // The two checks are made separately, not under one lock, so the result can be outdated if
    // another thread adds or removes items concurrently.
    return getAlarmList().isEmpty() && getEventList().isEmpty();
  }

}
