/* Stand-in for the maker's com.hp.uca.mediation.action library (not available): base exception of the action client. */
package com.hp.uca.mediation.action.exception;

import com.hp.uca.common.exception.UcaException;

/**
 * Base exception of the action client.
 */
public class UcaActionException extends UcaException {
	private static final long serialVersionUID = 1L;

	public UcaActionException(String message) {
		super(message);
	}
}
