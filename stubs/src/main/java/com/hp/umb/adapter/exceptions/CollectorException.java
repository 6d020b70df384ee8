/* Stand-in for the maker's com.hp.umb adapter library (not available): bus exception. */
package com.hp.umb.adapter.exceptions;

/**
 * Mediation bus exception: collector.
 */
public class CollectorException extends Exception {
	private static final long serialVersionUID = 1L;

	public CollectorException(String message) {
		super(message);
	}

	public CollectorException(String message, Throwable cause) {
		super(message, cause);
	}
}
