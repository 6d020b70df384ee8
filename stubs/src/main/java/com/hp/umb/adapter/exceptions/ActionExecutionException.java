/* Stand-in for the maker's com.hp.umb adapter library (not available): bus exception. */
package com.hp.umb.adapter.exceptions;

/**
 * Mediation bus exception: action execution.
 */
public class ActionExecutionException extends Exception {
	private static final long serialVersionUID = 1L;
}
