/*
 * Indexes event facts by event identifier in a synchronized hash map. Keys are lower-cased so
 * lookups ignore case. Adding creates the EventFact pair only when no entry exists for the key, so
 * the first handle stored for an identifier is kept. Remove and find lower-case the identifier the
 * same way and return null for a null or unknown identifier.
 */
package com.hp.uca.expert.rulesession.internal;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.rulesession.EventFact;
import com.hp.uca.expert.rulesession.exception.AlarmMapException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.drools.runtime.rule.FactHandle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Event Facts map containing all facts handles indexed by event identification
 */

public final class EventFactMap {

  private static Logger log = LoggerFactory.getLogger(EventFactMap.class);

  /** Set to 50000 events */
  private static final int MEMENTO_DEFAULT_SIZE = 50000;

  private Map<String, EventFact> eventFactMap = null;

  public EventFactMap() {
    this.eventFactMap = Collections.synchronizedMap(new HashMap<String, EventFact>(MEMENTO_DEFAULT_SIZE));
  }

  public boolean addEvent(Event event, FactHandle fact) throws AlarmMapException {

    // Stays true whether the event was added or already present; a duplicate is only logged.
    boolean result = true;
    String id = event.getIdentifier();
    if (id != null) {
      // Example: identifiers EVT-7 and evt-7 both map to key evt-7.
      String key = id.toLowerCase();
      EventFact lc = null;
      // The check and the put share one lock on the map because the wrapper locks each call alone.
      // Without it, two threads could both see no entry and the later put would overwrite the
      // earlier pair.
      synchronized (eventFactMap) {
        if (eventFactMap.get(key) == null) {
          if (log.isDebugEnabled()) {
            log.debug("EventFactMap - addEvent : new event added: " + key);
          }

          lc = new EventFact(event, fact);
          eventFactMap.put(key, lc);
        } else {
          if (log.isDebugEnabled()) {
            log.debug("EventFactMap - addEvent : event already present: " + key);
          }
        }
      }
    } else {
      // A null identifier cannot form a key, so the event is rejected with the alarm map's
      // exception type.
      throw new AlarmMapException("Bad event identification");
    }
    return result;
  }

  public EventFact removeEvent(String identifier) {
    EventFact result = null;
    if (identifier != null) {
      result = eventFactMap.remove(identifier.toLowerCase());
    }
    return result;
  }

  public EventFact findEvent(String identifier) {
    EventFact a = null;
    if (identifier != null) {
      a = eventFactMap.get(identifier.toLowerCase());
    }
    return a;
  }

  /**
   * Returns the map's live values view, so later adds and removes show through it.
   */
  public Collection<EventFact> getValues() {
    return eventFactMap.values();
  }

  public void clear() {
    eventFactMap.clear();
  }

}
