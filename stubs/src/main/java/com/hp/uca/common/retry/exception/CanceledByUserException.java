/* Stand-in for the maker's com.hp.uca.common library (not available): the retry loop was canceled. */
package com.hp.uca.common.retry.exception;

/**
 * The retry loop was canceled before its end.
 */
public class CanceledByUserException extends Exception {

	private static final long serialVersionUID = 1L;

	public CanceledByUserException(String message) {
		super(message);
	}
}
