/* Stand-in for the maker's com.hp.umb adapter library (not available): a consumer flow state change. */
package com.hp.umb.adapter.consumer;

import com.hp.umb.adapter.FlowStatus;

/**
 * A consumer flow state change.
 */
public class ConsumerFlowStateEvent {

	private final ConsumerFlowInterface flow;
	private final FlowStatus status;
	private final String statusExplanation;

	public ConsumerFlowStateEvent(ConsumerFlowInterface flow, FlowStatus status, String statusExplanation) {
		this.flow = flow;
		this.status = status;
		this.statusExplanation = statusExplanation;
	}

	public ConsumerFlowInterface getFlow() {
		return flow;
	}

	public FlowStatus getStatus() {
		return status;
	}

	public String getStatusExplanation() {
		return statusExplanation;
	}

	@Override
	public String toString() {
		return "ConsumerFlowStateEvent[" + flow.getFlowIdentifier() + ": " + status + " : " + statusExplanation + "]";
	}
}
