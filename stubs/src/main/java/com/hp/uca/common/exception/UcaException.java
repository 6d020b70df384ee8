/* Stand-in for the maker's com.hp.uca.common library (not available): base checked exception. */
package com.hp.uca.common.exception;

/**
 * Base checked exception of the server.
 */
public class UcaException extends Exception {

	private static final long serialVersionUID = 1L;

	public UcaException(String message) {
		super(message);
	}

	public UcaException(Throwable cause) {
		super(cause);
	}

	public UcaException(String message, Throwable cause) {
		super(message, cause);
	}
}
