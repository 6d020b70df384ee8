/* Stand-in for the maker's AutoPass/J licence library (not available): the error every licence operation raises. */
package com.hp.autopassj.exception;

/**
 * Raised when a licence operation fails: with this stand-in, every one.
 */
public class AutopassJException extends Exception {

	private static final long serialVersionUID = 1L;

	public AutopassJException(String msg) {
		super(msg);
	}
}
