/* Stand-in for the maker's com.hp.uca.common library (not available): small string conversions. */
package com.hp.uca.common.misc;

/**
 * Small string conversions.
 */
public final class StringConversion {

	private StringConversion() {
	}

	/** @return the part after the last separator, or the whole string without one */
	public static String KeepLastSubstring(String s, char separator) {
		return s.substring(s.lastIndexOf(separator) + 1);
	}
}
