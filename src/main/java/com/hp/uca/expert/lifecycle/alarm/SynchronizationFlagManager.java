/*
 * Tracks the resynchronization of mediation flows for one scenario and drives the scenario's
 * synchronization flag. beginSynchronization adds the target value pack to a pending set, clears
 * the flag and publishes the pending count. endSynchronization removes the target and raises the
 * flag only when the pending set is empty and every relevant flow of the scenario's value pack is
 * recorded as Synchronized. Per-flow statuses are recorded only for targets whose value pack
 * name-version matches the scenario's.
 */
package com.hp.uca.expert.lifecycle.alarm;

import com.hp.uca.expert.alarm.internal.BeginSynchronization;
import com.hp.uca.expert.alarm.internal.EndSynchronization;
import com.hp.uca.expert.event.EventUtils;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.vp.flow.FlowStatus;
import com.hp.uca.expert.vp.flow.SynchronizationStatus;
import com.hp.uca.expert.vp.flow.ValuePackMediationFlow;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SynchronizationFlagManager {
	private ScenarioImpl scenario = null;
	
	/**
	 * Because this is a set, duplicate targets collapse: after begin A, begin A, end A the set is
	 * empty.
	 */
	private Set<String> sychronizingTargetValuePackSet;
	/**
	 * A flow with one of these statuses in the end marker, and no recorded local status, is left
	 * out of the all-synchronized check.
	 */
	private Set<FlowStatus> ignoredFlowStatusSet = new HashSet<FlowStatus>();
	/**
	 * Keyed by flow name alone, so the value pack name-version is checked by updateLocalFlowStatus
	 * before a status is recorded.
	 */
	private Map<String, SynchronizationStatus> localFlowStatusMap;

	public SynchronizationFlagManager(ScenarioImpl scenario) {
		this.scenario = scenario;
		this.sychronizingTargetValuePackSet = new HashSet<String>();
		this.localFlowStatusMap = new HashMap<String, SynchronizationStatus>();
		ignoredFlowStatusSet.add(FlowStatus.Unknown);
		ignoredFlowStatusSet.add(FlowStatus.Disabled);
		ignoredFlowStatusSet.add(FlowStatus.Inactive);
	}

	public void beginSynchronization(BeginSynchronization inData) {
		String targetVp = inData.getTargetValuePack();
		this.sychronizingTargetValuePackSet.add(targetVp);
		// Any begin clears the flag at once, whatever other flows are pending.
		scenario.setSynchronizationFlag(false);
		scenario.setSynchronizingFlowsCount(this.sychronizingTargetValuePackSet.size());

		scenario.getSession().retractOnResynchronization(inData);

		// for fine detection of the end of resynchronisation
		updateLocalFlowStatus(targetVp, SynchronizationStatus.Synchronizing);
	}

	public void endSynchronization(EndSynchronization inData) {
		String targetVp = inData.getTargetValuePack();
		// Removing a target that never began leaves the set and the published count unchanged.
		this.sychronizingTargetValuePackSet.remove(targetVp);
		scenario.setSynchronizingFlowsCount(this.sychronizingTargetValuePackSet.size());

		// for fine detection of the end of resynchronisation
		updateLocalFlowStatus(targetVp, SynchronizationStatus.Synchronized);

		/*
		 * Synchronization flag shall not be set to true if we have just
		 * synchronised an Unknown, Disabled or Inactive flow. At least all
		 * other flows shall be synchronized.
		 */

		if (this.sychronizingTargetValuePackSet.isEmpty() && isAllLocalFlowSynchronized(inData)) {
			// indicate the data are caught up
			scenario.setSynchronizationFlag(true);
		}

	}

	/**
	 * Checks a flow if it has a recorded status, or if its status in the end marker is not
	 * ignored. A checked flow must be Synchronized, so a flow with no recorded status and a
	 * non-ignored, or null, marker status blocks the flag.
	 */
	private boolean isAllLocalFlowSynchronized(EndSynchronization indData) {
		Map<String, ValuePackMediationFlow> vpfMap = scenario.getValuePackImpl().getValuePackMediationFlows();
		// Holds the map's monitor while iterating its values.
		synchronized (vpfMap) {
			for (ValuePackMediationFlow flow : vpfMap.values()) {
				String flowName = flow.getName();
				SynchronizationStatus ss = this.localFlowStatusMap.get(flowName);
				if (ss != null || !isIgnoredFlow(flowName, indData)) {
					if (!SynchronizationStatus.Synchronized.equals(ss))
						return false;
				}
			}
			return true;
		}
	}

	private boolean isIgnoredFlow(String flowName, EndSynchronization inData) {
		FlowStatus fs = (FlowStatus) inData.getFlowStatus(flowName);
		return ignoredFlowStatusSet.contains(fs);
	}

	private boolean updateLocalFlowStatus(String targetVp, SynchronizationStatus status) {
		// Index 0 is the value pack name-version and index 1 the flow name. A null name-version,
		// or one that differs ignoring case from the scenario's, records nothing and returns
		// false.
		String[] vPNameAndFlow = EventUtils.splitValuePackNameAndFlowName(targetVp);
		String flowName = vPNameAndFlow[1];
		String valuePackNameVersion = vPNameAndFlow[0];

		// for unknown VP nameVersion
		if (valuePackNameVersion == null)
			return false;

		// Check that VP on which resynchronisation is done is the good one
		int compVPVersion = this.scenario.getValuePackImpl().getNameVersion().compareToIgnoreCase(valuePackNameVersion);
		if (0 != compVPVersion)
			return false;

		this.localFlowStatusMap.put(flowName, status);
		return true;
	}

}
