/* Stand-in for the maker's com.hp.uca.common library (not available): status of a monitored thread. */
package com.hp.uca.common.thread;

/**
 * Status of a {@link MonitoredThread}.
 */
public enum ThreadStatus {
	Running
}
