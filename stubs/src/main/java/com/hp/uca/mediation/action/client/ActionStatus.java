/* Stand-in for the maker's com.hp.uca.mediation.action library (not available): the life cycle of an action. */
package com.hp.uca.mediation.action.client;

/**
 * The life cycle of an action.
 */
public enum ActionStatus {
	Created, Pending, Executing, Completed, Failed
}
