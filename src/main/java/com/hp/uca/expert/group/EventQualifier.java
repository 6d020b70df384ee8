package com.hp.uca.expert.group;

/**
 * Enumeration of the Qualifier of an {@link Event}, indicating its current role
 * inside a {@link Group}.
 */
public enum EventQualifier implements QualifierInterface<EventQualifier> {

  /**
   * Initial Qualifier.
   */
  UnknownEvent,
  /**
   * Qualifier used when the associated {@link Event} does not match any
   * instantiated {@link Criterion}.
   */
  NoEvent,
  /**
   * Qualifier used when the associated {@link Event} has matched the trigger
   * criteria or had been associated to a Group (but not the problem).
   */
  CandidateEvent,
  /**
   * Qualifier used when the associated{@link Event} is part of the
   * problem/correlated forward candidates.
   */
  TriggerEvent,
  /**
   * Qualifier used when the associated {@link Event} is part of the
   * problem/correlated reverse candidates.
   */
  SubEvent;

  /**
   * {@inheritDoc}
   */
  @Override
  public EventQualifier getNotQualified() {
    // UnknownEvent is the starting state, which isNotQualified tests against.
    return UnknownEvent;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public EventQualifier getNotMatch() {
    // NoEvent is the state isNotMatch tests against.
    return NoEvent;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isNotMatch() {
    // Enum constants are singletons, so equals here is an identity check against NoEvent.
    return equals(getNotMatch());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isNotQualified() {
    // True only for UnknownEvent.
    return equals(getNotQualified());
  }

}
