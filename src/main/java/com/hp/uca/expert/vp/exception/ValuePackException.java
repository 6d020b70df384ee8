package com.hp.uca.expert.vp.exception;

import com.hp.uca.common.exception.UcaException;

/**
 * Raised when a value pack cannot be deployed, undeployed, validated or started; base of the more
 * specific value pack exceptions.
 */
public class ValuePackException extends UcaException {

	private static final long serialVersionUID = -2519388516421180113L;

	/**
	 * @param message the formatted detailed message of the exception
	 */
	public ValuePackException(String message) {
		super(message);
	}

	/**
	 * @param t the original exception
	 */
	public ValuePackException(Throwable t) {
		super(t);
	}

	/**
	 * @param message the formatted detailed message of the exception
	 * @param t the original exception
	 */
	public ValuePackException(String message, Throwable t) {
		// The file operations use this form to keep both a readable message and the IOException or
		// configuration error that caused the failure.
		super(message, t);
	}

}
