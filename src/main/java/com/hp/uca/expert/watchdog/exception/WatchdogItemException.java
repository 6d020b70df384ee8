package com.hp.uca.expert.watchdog.exception;

/**
 * Raised when a watchdog item cannot be added, for example because its object is no longer in the
 * working memory.
 */
public class WatchdogItemException extends Exception {

	/**
	 * Kept fixed so serialized instances still deserialize after the class changes.
	 */
	private static final long serialVersionUID = 5502317356442104311L;

	/**
	 * @param message the message
	 */
	public WatchdogItemException(String message) {
		super(message);
	}

}
