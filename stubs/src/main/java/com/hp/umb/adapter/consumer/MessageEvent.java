/* Stand-in for the maker's com.hp.umb adapter library (not available): one message received by a consumer flow. */
package com.hp.umb.adapter.consumer;

/**
 * One message received by a consumer flow.
 */
public class MessageEvent<T> {

	private final T message;

	public MessageEvent(T message) {
		this.message = message;
	}

	public T getMessage() {
		return message;
	}
}
