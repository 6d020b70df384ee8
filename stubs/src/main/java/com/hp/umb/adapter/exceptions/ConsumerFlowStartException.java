/* Stand-in for the maker's com.hp.umb adapter library (not available): bus exception. */
package com.hp.umb.adapter.exceptions;

/**
 * Mediation bus exception: consumer flow start.
 */
public class ConsumerFlowStartException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConsumerFlowStartException(String message) {
		super(message);
	}

	public ConsumerFlowStartException(String message, Throwable cause) {
		super(message, cause);
	}
}
