package com.hp.uca.expert.group;

/**
 * Alarm qualifier class that accepts the <code>Unknown</code> qualifier.
 */
public class AlarmQualifier extends QualifierContainer<Qualifier> {
  /**
   * Starts the container at Qualifier.Unknown, the not-yet-qualified state.
   */
  public AlarmQualifier() {
    super(Qualifier.Unknown);
  }
}
