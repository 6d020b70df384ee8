/* Stand-in for the maker's com.hp.uca.common library (not available): method entry/exit traces and error logging helpers. */
package com.hp.uca.common.trace;

import java.util.Arrays;

import org.slf4j.Logger;

/**
 * Trace helpers: method entry, exit and call traces at TRACE level, errors with their stack trace at DEBUG level.
 */
public final class LogHelper {

	private LogHelper() {
	}

	/** Traces the entry into a method. */
	public static void enter(Logger log, String method, Object... args) {
		trace(log, "ENTER ", method, args);
	}

	/** Traces the exit from a method. */
	public static void exit(Logger log, String method, Object... args) {
		trace(log, "EXIT  ", method, args);
	}

	/** Traces a method call (or any step). */
	public static void method(Logger log, String method, Object... args) {
		trace(log, "METHOD ", method, args);
	}

	private static void trace(Logger log, String kind, String method, Object[] args) {
		if (log.isTraceEnabled()) {
			log.trace(kind + method + (args == null || args.length == 0 ? "" : " " + Arrays.toString(args)));
		}
	}

	/** Logs the message as an error, and the throwable's stack trace when DEBUG is enabled. */
	public static void logErrorDebug(Logger log, String message, Throwable t) {
		String cause = extractMessageFromThrowable(t);
		log.error(message.endsWith(cause) ? message : message + " " + cause);
		if (log.isDebugEnabled()) {
			log.debug(message, t);
		}
	}

	/** Gives the throwable and its causes in one line, e.g. "[java.io.IOException: x / caused by: ...]". */
	public static String extractMessageFromThrowable(Throwable t) {
		if (t == null) {
			return "";
		}
		StringBuilder buf = new StringBuilder("[").append(t);
		for (Throwable c = t.getCause(); c != null && c != t; t = c, c = c.getCause()) {
			buf.append(" / caused by: ").append(c);
		}
		return buf.append(']').toString();
	}
}
