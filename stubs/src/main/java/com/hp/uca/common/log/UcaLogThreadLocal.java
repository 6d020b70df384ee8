/* Stand-in for the maker's com.hp.uca.common library (not available): the value pack the current thread logs for. */
package com.hp.uca.common.log;

/**
 * Holds, per thread, the name of the value pack the thread works for; {@link UcaPatternLayout} writes it with %v.
 */
public final class UcaLogThreadLocal {

	private static final ThreadLocal<String> VALUE_PACK = new ThreadLocal<String>();

	private UcaLogThreadLocal() {
	}

	public static void set(String valuePack) {
		VALUE_PACK.set(valuePack);
	}

	public static void unset() {
		VALUE_PACK.remove();
	}

	/** @return the value pack of the current thread, or null */
	public static String get() {
		return VALUE_PACK.get();
	}
}
