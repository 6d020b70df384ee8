package com.hp.uca.expert.event.exception;

/**
 * Raised when events cannot be read or written.
 */
public class EventException extends Exception {

	private static final long serialVersionUID = -2446361283372521035L;

	/**
	 * @param message the detail message
	 * @param cause the cause
	 */
	public EventException(String message, Throwable cause) {
		// Checked exception. Callers of loadFromFile must handle it, and the cause keeps the JAXB
		// error.
		super(message, cause);
	}
}
