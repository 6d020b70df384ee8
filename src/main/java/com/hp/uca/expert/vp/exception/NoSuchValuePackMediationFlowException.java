package com.hp.uca.expert.vp.exception;

import com.hp.uca.common.exception.UcaException;

/**
 * Raised when a value pack has no mediation or database flow of the given name.
 */
public class NoSuchValuePackMediationFlowException extends UcaException {

	private static final long serialVersionUID = -7466318920707215571L;

	/**
	 * @param message the formatted detailed message of the exception
	 */
	public NoSuchValuePackMediationFlowException(String message) {
		// This extends UcaException directly, so catching ValuePackException does not catch it.
		super(message);
	}

}
