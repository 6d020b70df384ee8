/*
 * Checked exception thrown by the fact maps when an alarm or event has no identifier.
 */
package com.hp.uca.expert.rulesession.exception;

public class AlarmMapException extends Exception {

	private static final long serialVersionUID = -7150598372222869058L;

	public AlarmMapException(String message) {
		super(message);
	}

	public AlarmMapException() {
		
	}

}
