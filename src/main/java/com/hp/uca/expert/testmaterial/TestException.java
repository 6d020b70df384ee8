package com.hp.uca.expert.testmaterial;

/**
 * Raised by the value pack test kit when a helper is used in a way that the tested scenario does
 * not support.
 */
public class TestException extends Exception {

	private static final long serialVersionUID = -6730227549806963614L;

	/**
	 * @param message the message
	 */
	public TestException(String message) {
		// This exception carries only a message; there is no cause to chain.
		super(message);
	}

}
