/* Stand-in for the maker's com.hp.uca.mediation.action library (not available): an action cannot be executed or cancelled. */
package com.hp.uca.mediation.action.exception;

/**
 * Thrown when an action cannot be executed or cancelled.
 */
public class UcaActionExecutionException extends UcaActionException {
	private static final long serialVersionUID = 1L;

	public UcaActionExecutionException(String message) {
		super(message);
	}
}
