package com.hp.uca.expert.constants;

/**
 * Provide String constants.
 */
public final class StringConstants {

	/**
	 * New line char.
	 */
	public static final String NEWLINE = "\n";

	/**
	 * Rule file label.
	 */
	public static final String RULE_FILE = "Rule file: ";

	/**
	 * Working memory label.
	 */
	public static final String WORKING_MEMORY = "WorkingMemory : ";

	/**
	 * Hidden constructor.
	 */
	private StringConstants() {
	}

}
