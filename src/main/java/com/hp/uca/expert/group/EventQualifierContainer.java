package com.hp.uca.expert.group;

/**
 * Event qualifier class that accepts the <code>UnknownEvent</code> qualifier.
 */
public class EventQualifierContainer extends QualifierContainer<EventQualifier> {
  /**
   * Starts the container at UnknownEvent, the same value getNotQualified returns.
   */
  public EventQualifierContainer() {
    super(EventQualifier.UnknownEvent);
  }

}
