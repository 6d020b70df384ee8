package com.hp.uca.expert.group;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.flag.TickFlagAware;
import com.hp.uca.expert.localvariable.VariableContainer;

/**
 * Abstract class defining a {@code Group}
 */
public abstract class GroupBase extends VariableContainer implements TickFlagAware {
  /**
   * Lowest priority allowed.
   */
  public static final long LOWEST_PRIORITY = 1000000000;
  private String name;
  /**
   * Fixed at construction from the wall clock and never changed afterwards.
   */
  private final Long creationTime;
  /**
   * Starts false, so a new group does not react to the Tick fact until this is enabled.
   */
  private boolean tickFlagAware = false;
  /**
   * Null means no priority has been set; toFormattedString then omits the priority line.
   */
  private Long priority;

  private boolean masterCreationPending = false;
  private boolean masterClearanceOnGoing = false;

  // TT management
  private boolean troubleTicketCreationPending = false;
  private Long troubleTicketCreationRequestTime;
  private Long troubleTicketComputedDelay;
  private String troubleTicketIdentifier;

  /**
   * Defaults to 0 until set, by the trigger's time in Group or by resetRefTimeMillisecond.
   */
  private long refTimeMillisecond;

  /**
   * Constructor taking the {@link Group} creation time (currentTimeMillis).
   */
  protected GroupBase() {
    // The name stays null until setName is called.
    this.name = null;
    this.creationTime = System.currentTimeMillis();
  }

  /**
   * Constructor taking the {@link Group} identifier and the creation time (currentTimeMillis).
   *
   * @param name Group's identifier
   */
  protected GroupBase(String name) {
    this.name = name;
    this.creationTime = System.currentTimeMillis();
  }

  /**
   * Gets the group's identifier.
   *
   * @return Group's identifier
   */
  public String getName() {
    return name;
  }

  /**
   * Set the group's identifier.
   *
   * @param name new group's identifier
   */
  protected void setName(String name) {
    this.name = name;
  }

  /**
   * Gets the creation time of the group (System.currentTimeMillis()).
   *
   * @return group's creation time
   */
  public Long getCreationTime() {
    return creationTime;
  }

  /**
   * Used when the group reacts to the 'Tick' fact.
   *
   * @return true if the group reacts to 'Tick' fact
   */
  public boolean isTickFlagAware() {
    return tickFlagAware;
  }

  /**
   * Used when the group reacts to the 'Tick' fact.
   *
   * @param tickFlagAware sets the value of the flag : true if the group reacts to 'Tick' fact
   */
  public void setTickFlagAware(boolean tickFlagAware) {
    this.tickFlagAware = tickFlagAware;
  }

  /**
   * Gets the Priority of the group.
   *
   * @return Group's priority
   */
  public final Long getPriority() {
    return priority;
  }

  /**
   * Sets the Priority of the group.
   *
   * @param priority new Priority for the group
   */
  public final void setPriority(Long priority) {
    this.priority = priority;
  }

  /**
   * Returns true if the creation of a master alarm is pending for this group.
   *
   * @return true if the creation of the master is pending, false otherwise
   */
  public boolean isMasterCreationPending() {
    return masterCreationPending;
  }

  /**
   * Change the status of the pending creation of the master alarm.
   *
   * @param masterCreationPending the new status of the pending creation of the master
   */
  public void setMasterCreationPending(boolean masterCreationPending) {
    this.masterCreationPending = masterCreationPending;
  }

  /**
   * Returns true if a cancellation of a master alarm is on going on.
   *
   * @return true if the cancellation of the master is on going
   */
  public boolean isMasterClearanceOnGoing() {
    return masterClearanceOnGoing;
  }

  /**
   * Change the status of the pending cancellation of the master alarm.
   *
   * @param masterClearanceOnGoing the new status of the pending cancellation of the master
   */
  public void setMasterClearanceOnGoing(boolean masterClearanceOnGoing) {
    this.masterClearanceOnGoing = masterClearanceOnGoing;
  }

  /**
   * Returns true if the creation of a {@link TroubleTicket} is pending for this group.
   *
   * @return true if the creation of the {@link TroubleTicket} is pending, false otherwise
   */
  public boolean isTroubleTicketCreationPending() {
    return troubleTicketCreationPending;
  }

  /**
   * Change the status of the pending creation of the {@link TroubleTicket} alarm.
   *
   * @param troubleTicketCreationPending the new status of the pending creation of the 
   *                                     {@link TroubleTicket}
   */
  public void setTroubleTicketCreationPending(boolean troubleTicketCreationPending) {
    this.troubleTicketCreationPending = troubleTicketCreationPending;
  }

  /**
   * Returns the timestamp of the request to create a {@link TroubleTicket}.
   *
   * @return the timestamp of the request
   */
  public Long getTroubleTicketCreationRequestTime() {
    return troubleTicketCreationRequestTime;
  }

  /**
   * Change the timestamp of the request to create a {@link TroubleTicket}.
   *
   * @param troubleTicketCreationRequestTime the timestamp of the request to create a 
   *                                         {@link TroubleTicket}
   */
  public void setTroubleTicketCreationRequestTime(Long troubleTicketCreationRequestTime) {
    this.troubleTicketCreationRequestTime = troubleTicketCreationRequestTime;
  }

  /**
   * Returns the identifier of the {@link TroubleTicket}.
   *
   * @return the identifier of the {@link TroubleTicket}
   */
  public String getTroubleTicketIdentifier() {
    return troubleTicketIdentifier;
  }

  /**
   * Change the identifier of the {@link TroubleTicket}.
   *
   * @param troubleTicketIdentifier the identifier of the {@link TroubleTicket}
   */
  public void setTroubleTicketIdentifier(String troubleTicketIdentifier) {
    this.troubleTicketIdentifier = troubleTicketIdentifier;
  }

  /**
   * Returns the time of reference for this group.
   *
   * @return the timestamp for this group.
   */
  public long getRefTimeMillisecond() {
    return refTimeMillisecond;
  }

  /**
   * Set the group's reference time. For more details, please check {@link #resetRefTimeMillisecond()}
   *
   * @param refTimeMillisecond new group's reference time
   */
  public void setRefTimeMillisecond(long refTimeMillisecond) {
    this.refTimeMillisecond = refTimeMillisecond;
  }

  /**
   * Change the group's reference time with the group's creation time.
   */
  public void resetRefTimeMillisecond() {
    // Auto-unboxes creationTime; after this the reference time no longer follows the trigger's
    // timestamp.
    refTimeMillisecond = getCreationTime();
  }

  /**
   * Removes an event from the {@link Group}.
   *
   * @param event the event to remove
   * @return the removed event
   */
  public abstract Event removeEvent(Event event);

  /**
   * Returns the computed delay of the {@link TroubleTicket}.
   *
   * @return the computed delay of the {@link TroubleTicket}
   */
  public Long getTroubleTicketComputedDelay() {
    return troubleTicketComputedDelay;
  }

  /**
   * Change the computed delay of the {@link TroubleTicket}.
   *
   * @param troubleTicketComputedDelay the computed delay of the {@link TroubleTicket}
   */
  public void setTroubleTicketComputedDelay(Long troubleTicketComputedDelay) {
    this.troubleTicketComputedDelay = troubleTicketComputedDelay;
  }

  /**
   * Initialize the creation of a {@link TroubleTicket}.
   *
   * @param troubleTicketComputedDelay the computed delay of the {@link TroubleTicket}
   */
  public void initTroubleTicketCreationTimeAndDelay(Long troubleTicketComputedDelay) {
    // Records the request time as the current wall-clock time, then stores the delay. The delay is
    // stored as given, and null is accepted.
    this.setTroubleTicketCreationRequestTime(System.currentTimeMillis());
    this.setTroubleTicketComputedDelay(troubleTicketComputedDelay);
  }
}
