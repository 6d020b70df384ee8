package com.hp.uca.expert.alarm;

/**
 * Raised when a field name is not known by an event.
 */
public class UnknowEventFieldException extends Exception {

	private static final long serialVersionUID = 2203960513418846161L;

	/**
	 * @param message the detail message
	 */
	public UnknowEventFieldException(String message) {
		// Checked. Alarm.getStringField catches it to fall back to the custom fields.
		super(message);
	}
}
