/* Stand-in for the maker's com.hp.umb adapter library (not available): bus exception. */
package com.hp.umb.adapter.exceptions;

/**
 * Mediation bus exception: consumer flow configuration.
 */
public class ConsumerFlowConfigurationException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConsumerFlowConfigurationException(String message) {
		super(message);
	}

	public ConsumerFlowConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
