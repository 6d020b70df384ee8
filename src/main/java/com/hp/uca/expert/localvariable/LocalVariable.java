package com.hp.uca.expert.localvariable;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Named values that rules attach to a fact (alarm, group, problem, flag, propagation).
 */
public class LocalVariable implements Serializable {

	private static final long serialVersionUID = 5370427036532356419L;

	/**
	 * Insertion order is kept and shows in toString. Every access locks this object.
	 */
	private final Map<String, Object> variables = new LinkedHashMap<String, Object>();

	public synchronized Object get(String key) {
		// Returns null both for a missing name and for a name holding null. Use containsKey to
		// tell them apart.
		return variables.get(key);
	}

	/**
	 * @return the previous value of the variable, or null
	 */
	public synchronized Object put(String key, Object value) {
		return variables.put(key, value);
	}

	public synchronized boolean containsKey(String key) {
		return variables.containsKey(key);
	}

	public synchronized boolean isEmpty() {
		return variables.isEmpty();
	}

	/**
	 * @return a copy of the variable names
	 */
	public synchronized Set<String> getKeys() {
		// Copied under the lock, so callers can iterate without holding it. The HashSet does not
		// keep insertion order.
		return new HashSet<String>(variables.keySet());
	}

	@Override
	public synchronized String toString() {
		return "Local variables: " + variables;
	}
}
