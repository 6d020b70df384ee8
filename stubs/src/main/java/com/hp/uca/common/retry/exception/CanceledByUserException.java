/* Stand-in for the maker's com.hp.uca.common library (not available): the retry loop was canceled. */
package com.hp.uca.common.retry.exception;

/**
 * The retry loop was canceled: this stand-in has no cancel, so it is never thrown.
 */
public class CanceledByUserException extends Exception {

	private static final long serialVersionUID = 1L;
}
