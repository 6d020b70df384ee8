package com.hp.uca.expert.vp.exception;

/**
 * Raised when a value pack is not known, not deployed or not active, as the lookup requires.
 */
public class NoSuchValuePackException extends ValuePackException {

	private static final long serialVersionUID = 6306154327810950127L;

	/**
	 * @param message the formatted detailed message of the exception
	 */
	public NoSuchValuePackException(String message) {
		// This is a ValuePackException, so callers catching the base type also handle unknown or
		// inactive packs.
		super(message);
	}

	/**
	 * @param t the original exception
	 */
	public NoSuchValuePackException(Throwable t) {
		super(t);
	}

}
