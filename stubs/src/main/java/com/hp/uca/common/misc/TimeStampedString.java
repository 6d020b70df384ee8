/* Stand-in for the maker's com.hp.uca.common library (not available): a text prefixed with the time it was made. */
package com.hp.uca.common.misc;

/**
 * A text prefixed with the time of its creation.
 */
public class TimeStampedString {

	private final String text;

	public TimeStampedString(String text) {
		this.text = toString(text);
	}

	/** @return the text prefixed with the current time, e.g. "2024-01-31 10:00:00.000 +0100 Running" */
	public static String toString(String text) {
		return DateTimeUtil.toString(System.currentTimeMillis()) + " " + text;
	}

	@Override
	public String toString() {
		return text;
	}
}
