package com.hp.uca.expert.vp.exception;

/**
 * Raised when an operation needs a stopped value pack, such as a start or an undeploy, but the
 * value pack is running.
 */
public class ValuePackAlreadyRunningException extends ValuePackException {

	private static final long serialVersionUID = -4310650411905370528L;

	/**
	 * @param message the formatted detailed message of the exception
	 */
	public ValuePackAlreadyRunningException(String message) {
		// This is a ValuePackException, so callers catching the base type also catch this case.
		super(message);
	}

}
