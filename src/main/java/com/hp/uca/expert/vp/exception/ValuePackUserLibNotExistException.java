package com.hp.uca.expert.vp.exception;

/**
 * Raised by the structure check of a value pack that has no user <code>lib</code> directory;
 * callers may ignore it, since the other checks have passed when it is raised.
 */
public class ValuePackUserLibNotExistException extends ValuePackException {

	private static final long serialVersionUID = 2079543104427931706L;

	/**
	 * @param message the formatted detailed message of the exception
	 */
	public ValuePackUserLibNotExistException(String message) {
		// Only validateValuePackStructure raises this, after its configuration file check has
		// passed.
		super(message);
	}

}
