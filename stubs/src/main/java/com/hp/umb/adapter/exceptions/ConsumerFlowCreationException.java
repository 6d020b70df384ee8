/* Stand-in for the maker's com.hp.umb adapter library (not available): bus exception. */
package com.hp.umb.adapter.exceptions;

/**
 * Mediation bus exception: consumer flow creation.
 */
public class ConsumerFlowCreationException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConsumerFlowCreationException(String message) {
		super(message);
	}
}
