/* Stand-in for the maker's com.hp.uca.mediation.action library (not available): an action cannot be prepared. */
package com.hp.uca.mediation.action.exception;

/**
 * Thrown when an action cannot be prepared.
 */
public class UcaActionInitializationException extends UcaActionException {
	private static final long serialVersionUID = 1L;

	public UcaActionInitializationException(String message) {
		super(message);
	}
}
