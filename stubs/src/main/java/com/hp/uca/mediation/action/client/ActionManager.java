/* Stand-in for the maker's com.hp.uca.mediation.action library (not available): the action queue, its thread pool and the executed actions. */
package com.hp.uca.mediation.action.client;

import com.hp.uca.common.queue.MonitoredQueue;
import com.hp.uca.common.statistics.PerformanceStatistics;
import com.hp.umb.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The action queue and its thread pool (one thread, in order, per target scenario); keeps executed actions until extracted.
 */
public final class ActionManager {
	private static final Logger LOG = LoggerFactory.getLogger(ActionManager.class);

	private static final int POOL_SIZE = 4;

	private static ActionManager instance;
	private static volatile BaseAdapter ucaAdapter;

	private final PerformanceStatistics todoPerf = new PerformanceStatistics();
	private final PerformanceStatistics perThreadPerf = new PerformanceStatistics();
	private final MonitoredQueue<Action> todo = new MonitoredQueue<Action>(todoPerf);
	private final List<ActionThread> threads = new ArrayList<ActionThread>();
	private final Map<String, ActionThread> synchronizationKeys = new LinkedHashMap<String, ActionThread>();
	private final Map<String, List<Action>> executedActions = new HashMap<String, List<Action>>();
	private final ActionThreadMonitoring actionThreadMonitoring = new ActionThreadMonitoring(POOL_SIZE);
	private volatile boolean testOnly;

	private ActionManager() {
		for (int i = 0; i < POOL_SIZE; i++) {
			ActionThread t = new ActionThread("ActionThread-" + i, this);
			threads.add(t);
			t.start();
		}
		Thread dispatcher = new Thread(this::dispatch, "ActionDispatcher");
		dispatcher.setDaemon(true);
		dispatcher.start();
	}

	/** @return the action manager, started at the first call */
	public static synchronized ActionManager getActionManager() {
		if (instance == null) {
			instance = new ActionManager();
		}
		return instance;
	}

	/** Sets the adapter the actions are sent through. */
	public static void setUcaAdapter(BaseAdapter adapter) {
		ucaAdapter = adapter;
	}

	static BaseAdapter getUcaAdapter() {
		return ucaAdapter;
	}

	/** In test mode, actions are not sent to the mediation. */
	public void setTestOnly(boolean testOnly) {
		this.testOnly = testOnly;
	}

	boolean isTestOnly() {
		return testOnly;
	}

	void submit(Action action) {
		todo.publish(action);
	}

	private void dispatch() {
		try {
			while (true) {
				for (Action action : todo.subscribe(Integer.MAX_VALUE, true)) {
					threadFor(action).getLocalTodo().publish(action);
				}
			}
		} catch (InterruptedException e) {
			LOG.info("Action dispatcher stopped");
		}
	}

	private synchronized ActionThread threadFor(Action action) {
		String key = String.valueOf(action.getTargetScenario());
		ActionThread t = synchronizationKeys.get(key);
		if (t == null) {
			t = threads.get(synchronizationKeys.size() % threads.size());
			synchronizationKeys.put(key, t);
		}
		return t;
	}

	void addExecutedAction(String targetScenario, Action action) {
		synchronized (executedActions) {
			executedActions.computeIfAbsent(targetScenario, k -> new ArrayList<Action>()).add(action);
		}
	}

	/** @return the actions executed for the value pack or scenario since the last call (maybe none) */
	public Action[] extractExecutedActionAndClearList(String targetScenario) {
		synchronized (executedActions) {
			List<Action> list = executedActions.remove(targetScenario);
			return list == null ? new Action[0] : list.toArray(new Action[list.size()]);
		}
	}

	/** @return one line per synchronization key: the thread its actions go to */
	public synchronized String dumpSynchronizationKeys() {
		StringBuilder ret = new StringBuilder();
		for (Map.Entry<String, ActionThread> e : synchronizationKeys.entrySet()) {
			ret.append(String.format("%s -> %s%n", e.getKey(), e.getValue().getName()));
		}
		return ret.toString();
	}

	public MonitoredQueue<Action> getTodo() {
		return todo;
	}

	public PerformanceStatistics getTodoPerf() {
		return todoPerf;
	}

	/** @return the statistics of the action executions of all threads */
	public PerformanceStatistics getPerThreadPerf() {
		return perThreadPerf;
	}

	public List<ActionThread> getThreads() {
		return threads;
	}

	public ActionThreadMonitoring getActionThreadMonitoring() {
		return actionThreadMonitoring;
	}
}
