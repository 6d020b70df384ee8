/*
 * Lifecycle states of a flow; AbstractFlow starts every flow as Inactive.
 */
package com.hp.uca.expert.vp.flow;

public enum FlowStatus {
    Unknown,
    Disabled,
    Inactive,
    Failover,
    Failed,
    Active,
    Starting,
    Stopping
}
