/* Stand-in for the maker's com.hp.umb adapter library (not available): outcome of a bus action or collector request. */
package com.hp.umb.adapter;

/**
 * Outcome of a bus action or collector request.
 */
public enum ActionStatus {
	SUCCESS, FAILED
}
