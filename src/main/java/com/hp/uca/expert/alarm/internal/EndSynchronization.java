package com.hp.uca.expert.alarm.internal;

import com.hp.uca.expert.event.DefaultEvent;
import com.hp.uca.expert.vp.flow.FlowStatus;
import com.hp.uca.expert.x733alarm.EndSynchronizationInterface;

import java.util.HashMap;

/**
 * Marks the end of the resynchronization of the flow named by its target value pack. It also
 * carries the status of each flow of the value pack it is dispatched to.
 */
public class EndSynchronization extends EndSynchronizationInterface {

	private static final long serialVersionUID = 2872431790526398425L;

	/**
	 * Keyed by flow name. Each clone gets its own map.
	 */
	private HashMap<String, FlowStatus> flowStatus = new HashMap<String, FlowStatus>();

	public EndSynchronization() {
		endOfSynchronization = true;
	}

	/**
	 * Mark with the content (identity, time, target...) of the given event.
	 */
	public EndSynchronization(DefaultEvent from) {
		this();
		copyEventFields(from);
	}

	/**
	 * @return the status of the flow when the mark was dispatched, or null when unknown
	 */
	public FlowStatus getFlowStatus(String flowName) {
		// Null also when null was stored for that flow.
		return flowStatus.get(flowName);
	}

	public void setFlowStatus(String flowName, FlowStatus status) {
		flowStatus.put(flowName, status);
	}

	/**
	 * Copy with its own flow statuses.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public EndSynchronization clone() throws CloneNotSupportedException {
		EndSynchronization e = (EndSynchronization) super.clone();
		// HashMap.clone gives a new map holding the same FlowStatus objects, so setFlowStatus on
		// one copy does not show in the other.
		e.flowStatus = (HashMap<String, FlowStatus>) flowStatus.clone();
		return e;
	}
}
