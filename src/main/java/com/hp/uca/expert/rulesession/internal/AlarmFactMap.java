/*
 * Indexes alarm facts by alarm identifier in a synchronized hash map. Keys are lower-cased so
 * lookups ignore case. Adding creates the AlarmFact pair only when no entry exists for the key, so
 * the first handle stored for an identifier is kept. Remove and find lower-case the identifier the
 * same way and return null for a null or unknown identifier.
 */
package com.hp.uca.expert.rulesession.internal;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.rulesession.AlarmFact;
import com.hp.uca.expert.rulesession.exception.AlarmMapException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.drools.runtime.rule.FactHandle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Alarm Facts map containing all facts handles indexed by alarm identification
 */

public final class AlarmFactMap {

  private static Logger log = LoggerFactory.getLogger(AlarmFactMap.class);

  /** Set to 50000 alarms */
  private static final int MEMENTO_DEFAULT_SIZE = 50000;

  private Map<String, AlarmFact> alarmfactMap = null;

  public AlarmFactMap() {
    this.alarmfactMap = Collections
    		.synchronizedMap(new HashMap<String, AlarmFact>(MEMENTO_DEFAULT_SIZE));
  }

  protected boolean addAlarm(Alarm alarm, FactHandle fact) throws AlarmMapException {
  	
    // Stays true whether the alarm was added or already present; a duplicate is only logged.
    boolean result = true;
    String id = alarm.getIdentifier();
    if (id != null) {
      // Example: identifiers ALM-1 and alm-1 both map to key alm-1.
      String key = id.toLowerCase();
      AlarmFact lc = null;
        // The check and the put share one lock on the map because the wrapper locks each call
        // alone. Without it, two threads could both see no entry and the later put would overwrite
        // the earlier pair.
        synchronized (alarmfactMap) {	
          if (alarmfactMap.get(key) == null) {
            if (log.isDebugEnabled()) {
              log.debug("AlarmFactMap - addAlarm : new alarm added: " + key);	
            }
            lc = new AlarmFact(alarm, fact);
            alarmfactMap.put(key, lc);
          } else {
            if (log.isDebugEnabled()) {
              log.debug("AlarmFactMap - addAlarm : alarm already present: " + key);
            }
          }
        }
    } else {
      throw new AlarmMapException("Bad alarm identification");
    }
    return result;
  }

  protected AlarmFact removeAlarm(String identifier) {
    AlarmFact result = null;
    if (identifier != null) {
      result = alarmfactMap.remove(identifier.toLowerCase());
    }
    return result;
  }

  protected AlarmFact findAlarm(String identifier) {
    AlarmFact a = null;
    if (identifier != null) {
      
      a = alarmfactMap.get(identifier.toLowerCase());
    }
    return a;
  }

  /**
   * Returns the map's live values view, so later adds and removes show through it.
   */
  protected Collection<AlarmFact> getValues() {
    return alarmfactMap.values();
  }

  protected void clear() {
    alarmfactMap.clear();
  }
}
