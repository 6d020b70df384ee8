/* Stand-in for the maker's com.hp.umb adapter library (not available): bus exception. */
package com.hp.umb.adapter.exceptions;

/**
 * Mediation bus exception: action initialization.
 */
public class ActionInitializationException extends Exception {
	private static final long serialVersionUID = 1L;

	public ActionInitializationException(String message) {
		super(message);
	}

	public ActionInitializationException(String message, Throwable cause) {
		super(message, cause);
	}
}
