package com.hp.uca.expert.engine.exception;

/**
 * Raised when a scenario cannot be set up from its configuration, for example when a configured
 * class cannot be instantiated.
 */
public class ConfigurationException extends Exception {

	private static final long serialVersionUID = -3153458939712707224L;

	/**
	 * @param message the message
	 * @param t the cause
	 */
	public ConfigurationException(String message, Throwable t) {
		// The cause is kept so the underlying failure's stack trace stays attached.
		super(message, t);
	}

}
