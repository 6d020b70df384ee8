/*
 * Pairs an event with the rule-engine fact handle it was inserted under, and caches the event's
 * identifier as a string so the pair can be named and printed without going back to the event.
 */
package com.hp.uca.expert.rulesession;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.event.Event;

import org.drools.runtime.rule.FactHandle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bean containing the fact and event corresponding to the fact
 */

public final class EventFact {

  private static Logger log = LoggerFactory.getLogger(EventFact.class);

  private String identification = null;

  private Event event = null;

  private FactHandle fact = null;

  public EventFact() {
  }
  
  public EventFact(Event event, FactHandle fact) {
    if (log.isTraceEnabled()) {
      LogHelper.enter(log, "EventFact()");
    }
    
    this.event = event;
    // The identifier is read once here; a later setEvent does not refresh it. A null event fails
    // here with a NullPointerException.
    this.identification = event.getIdentifier();
    this.fact = fact;
    if (log.isTraceEnabled()) {
      LogHelper.exit(log, "EventFact()");
    }
  }

  public FactHandle getFact() {
    return fact;
  }

  public void setFact(FactHandle fact) {
    this.fact = fact;
  }

  public String getIdentification() {
    return this.identification;
  }

  public void setIdentification(String identification) {
    this.identification = identification;
  }

  public Event getEvent() {
    return event;
  }

  public void setEvent(Event event) {
    this.event = event;
  }

  @Override
  public String toString() {
    // Returns the cached identification, which stays null after the no-argument constructor until
    // setIdentification is called.
    return getIdentification();
  }
}
