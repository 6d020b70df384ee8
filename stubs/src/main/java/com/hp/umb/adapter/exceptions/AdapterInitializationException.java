/* Stand-in for the maker's com.hp.umb adapter library (not available): bus exception. */
package com.hp.umb.adapter.exceptions;

/**
 * Mediation bus exception: adapter initialization.
 */
public class AdapterInitializationException extends Exception {
	private static final long serialVersionUID = 1L;

	public AdapterInitializationException(String message) {
		super(message);
	}

	public AdapterInitializationException(String message, Throwable cause) {
		super(message, cause);
	}
}
