/* Stand-in for the maker's com.hp.umb adapter library (not available): a handler receiving messages by sets. */
package com.hp.umb.adapter.consumer;

/**
 * A handler receiving the messages of a consumer flow by sets, one set per collector pull.
 */
public interface ConsumerMessageSetHandlerInterface<T> extends ConsumerMessageHandlerGenericInterface<T> {

	void onNewMessageSet(MessageEvent<T>[] events);
}
