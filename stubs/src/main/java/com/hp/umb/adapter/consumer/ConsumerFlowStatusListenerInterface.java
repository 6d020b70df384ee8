/* Stand-in for the maker's com.hp.umb adapter library (not available): listener of consumer flow state changes. */
package com.hp.umb.adapter.consumer;

/**
 * Listener of the state changes of the consumer flows of an adapter.
 */
public interface ConsumerFlowStatusListenerInterface {

	void onFlowStateChange(ConsumerFlowStateEvent event);
}
