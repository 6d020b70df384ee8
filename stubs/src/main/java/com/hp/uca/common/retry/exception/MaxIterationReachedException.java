/* Stand-in for the maker's com.hp.uca.common library (not available): the retry loop ran out of iterations. */
package com.hp.uca.common.retry.exception;

/**
 * The retry loop has used all its iterations.
 */
public class MaxIterationReachedException extends Exception {

	private static final long serialVersionUID = 1L;

	public MaxIterationReachedException(String message) {
		super(message);
	}
}
