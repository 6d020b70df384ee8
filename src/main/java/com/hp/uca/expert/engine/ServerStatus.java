package com.hp.uca.expert.engine;

/**
 * Exposed status of the EBC server JVM
 *
 */
public enum ServerStatus {
    /** Starting status */
    Starting,
    /** Running status */
    Running,
    /** Stopping status */
    Stopping,
    /** Stopped status */
    Stopped
}
