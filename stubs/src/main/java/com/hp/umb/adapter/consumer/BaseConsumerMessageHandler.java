/* Stand-in for the maker's com.hp.umb adapter library (not available): base class of message handlers. */
package com.hp.umb.adapter.consumer;

/**
 * Base class of the consumer flow message handlers.
 */
public abstract class BaseConsumerMessageHandler {
}
