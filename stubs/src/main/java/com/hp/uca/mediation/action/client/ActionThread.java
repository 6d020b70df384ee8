/* Stand-in for the maker's com.hp.uca.mediation.action library (not available): a thread of the action pool. */
package com.hp.uca.mediation.action.client;

import com.hp.uca.common.queue.MonitoredQueue;
import com.hp.uca.common.statistics.PerformanceStatistics;

/**
 * A thread of the action pool: executes the actions of its own queue, one at a time.
 */
public class ActionThread extends Thread {

	private final PerformanceStatistics statistics = new PerformanceStatistics();
	private final MonitoredQueue<Action> localTodo = new MonitoredQueue<Action>(statistics);
	private final ActionManager manager;

	ActionThread(String name, ActionManager manager) {
		super(name);
		setDaemon(true);
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			while (true) {
				for (Action action : localTodo.subscribe(1, true)) {
					manager.getActionThreadMonitoring().activeThreads(1);
					manager.getPerThreadPerf().startMeasure();
					try {
						action.perform();
					} finally {
						manager.getPerThreadPerf().finalizeMeasure(1);
						manager.getActionThreadMonitoring().activeThreads(-1);
					}
				}
			}
		} catch (InterruptedException e) {
			// the pool stops
		}
	}

	public MonitoredQueue<Action> getLocalTodo() {
		return localTodo;
	}

	public PerformanceStatistics getStatistics() {
		return statistics;
	}
}
