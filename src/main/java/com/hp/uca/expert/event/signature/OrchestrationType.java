package com.hp.uca.expert.event.signature;

/**
 * Kind of orchestration an event takes part in; an orchestration type filter statement compares
 * it by name.
 */
public enum OrchestrationType {
	/** Default type of every event. */
	NetworkAlarm
}
