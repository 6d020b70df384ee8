/* Stand-in for the maker's com.hp.uca.mediation.action library (not available): counters of the action thread pool. */
package com.hp.uca.mediation.action.client;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Counters of the action thread pool.
 */
public class ActionThreadMonitoring {

	private final int nbPoolThread;
	private final AtomicInteger nbActiveThread = new AtomicInteger();
	private final AtomicLong failedActions = new AtomicLong();

	ActionThreadMonitoring(int nbPoolThread) {
		this.nbPoolThread = nbPoolThread;
	}

	void activeThreads(int delta) {
		nbActiveThread.addAndGet(delta);
	}

	public int getNbPoolThread() {
		return nbPoolThread;
	}

	/** @return the threads executing an action now */
	public int getNbActiveThread() {
		return nbActiveThread.get();
	}

	public long getFailedActions() {
		return failedActions.get();
	}

	public void incrementFailedActions() {
		failedActions.incrementAndGet();
	}
}
