/* Stand-in for the maker's com.hp.uca.common library (not available): a named thread with a status. */
package com.hp.uca.common.thread;

/**
 * A named thread that carries a status.
 */
public abstract class MonitoredThread extends Thread {

	private volatile ThreadStatus status;

	protected MonitoredThread(String name) {
		super(name);
	}

	public void setStatus(ThreadStatus status) {
		this.status = status;
	}
}
