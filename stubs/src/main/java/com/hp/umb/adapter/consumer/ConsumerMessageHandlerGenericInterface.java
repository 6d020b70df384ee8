/* Stand-in for the maker's com.hp.umb adapter library (not available): the handler of the messages a consumer flow receives. */
package com.hp.umb.adapter.consumer;

/**
 * The handler of the messages of type T a consumer flow receives.
 */
public interface ConsumerMessageHandlerGenericInterface<T> {
}
