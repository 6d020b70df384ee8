/*
 * Synchronization states; AbstractFlow starts each flow at None and records every change.
 */
package com.hp.uca.expert.vp.flow;

public enum SynchronizationStatus {
    None,
    Synchronized,
    Synchronizing,
}
