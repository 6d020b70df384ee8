package com.hp.uca.expert.alarm.exception;

/**
 * Exception raised by alarm operations.
 */
public class AlarmException extends Exception {

	private static final long serialVersionUID = -3126743529510921783L;

	/**
	 * @param message the detail message
	 */
	public AlarmException(String message) {
		// Checked, so callers must catch or declare it.
		super(message);
	}
}
