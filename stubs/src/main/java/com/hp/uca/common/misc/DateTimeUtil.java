/* Stand-in for the maker's com.hp.uca.common library (not available): formats millisecond timestamps. */
package com.hp.uca.common.misc;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats millisecond timestamps as text.
 */
public final class DateTimeUtil {

	private DateTimeUtil() {
	}

	/** Formats a timestamp as "yyyy-MM-dd HH:mm:ss.SSS Z". */
	public static String toString(long timeMillis) {
		return toString(timeMillis, "yyyy-MM-dd HH:mm:ss.SSS Z");
	}

	/** Formats a timestamp with the given SimpleDateFormat pattern. */
	public static String toString(long timeMillis, String format) {
		return new SimpleDateFormat(format).format(new Date(timeMillis));
	}
}
