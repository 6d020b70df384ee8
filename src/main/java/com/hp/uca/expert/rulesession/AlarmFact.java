/*
 * Pairs an alarm with the rule-engine fact handle it was inserted under, and caches the alarm's
 * identifier as a string so the pair can be named and printed without going back to the alarm.
 */
package com.hp.uca.expert.rulesession;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;

import org.drools.runtime.rule.FactHandle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bean containing the fact and alarm corresponding to the fact
 */

public final class AlarmFact {

  private static Logger log = LoggerFactory.getLogger(AlarmFact.class);

  private String identification = null;

  private Alarm alarm = null;

  private FactHandle fact = null;

  public AlarmFact() {

  }

  
  public AlarmFact(Alarm alarm, FactHandle fact) {
    if (log.isTraceEnabled()) {
      LogHelper.enter(log, "AlarmFact()");
    }
    this.alarm = alarm;
    // The identifier is read once here; a later setAlarm does not refresh it. A null alarm fails
    // here with a NullPointerException.
    this.identification = alarm.getIdentifier();
    this.fact = fact;
    if (log.isTraceEnabled()) {
      LogHelper.exit(log, "AlarmFact()");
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

  public Alarm getAlarm() {
    return alarm;
  }

  public void setAlarm(Alarm alarm) {
    this.alarm = alarm;
  }

  @Override
  public String toString() {
    // Returns the cached identification, which stays null after the no-argument constructor until
    // setIdentification is called.
    return getIdentification();
  }
}
