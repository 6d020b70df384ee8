/* Stand-in for the maker's com.hp.umb adapter library (not available): state of a consumer flow. */
package com.hp.umb.adapter;

/**
 * State of a consumer flow.
 */
public enum FlowStatus {
	ACTIVE, INACTIVE, DESTROYED, FAILED, STARTING, STOPPING, FAILOVER, UNKNOWN
}
