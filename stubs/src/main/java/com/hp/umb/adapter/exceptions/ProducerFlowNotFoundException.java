/* Stand-in for the maker's com.hp.umb adapter library (not available): bus exception. */
package com.hp.umb.adapter.exceptions;

/**
 * Mediation bus exception: producer flow not found.
 */
public class ProducerFlowNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public ProducerFlowNotFoundException(String message) {
		super(message);
	}
}
