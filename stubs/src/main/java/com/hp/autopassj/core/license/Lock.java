/* Stand-in for the maker's AutoPass/J licence library (not available): the lock (node binding) criteria of a licence query. */
package com.hp.autopassj.core.license;

import java.util.HashMap;
import java.util.Map;

/**
 * Lock criteria of a licence query, as values by lock attribute number.
 */
public class Lock {

	private final Map<Integer, String> values = new HashMap<Integer, String>();

	/** Sets one lock attribute, e.g. 2 to "any". */
	public void putValue(int key, String value) {
		values.put(key, value);
	}
}
