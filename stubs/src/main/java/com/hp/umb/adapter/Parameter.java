/* Stand-in for the maker's com.hp.umb adapter library (not available): a key/value parameter of a flow or an action. */
package com.hp.umb.adapter;

import java.io.Serializable;

/**
 * A key/value parameter of a flow or an action.
 */
public class Parameter implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String key;
	private final Object value;

	public Parameter(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValueAsString() {
		return value == null ? null : value.toString();
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}
}
