/*
 * Exposes one active value pack as a JMX MXBean whose attributes and operations delegate to the
 * wrapped ActiveValuePack, turning enums and dates into strings for a management console.
 * Operations that touch scenario sessions or mediation flows first switch to the value pack's
 * class loader and call resume() afterwards. All four mediation flow operations go through
 * ValuePackMediationAction.sendGenericActionFlow with a different ActionFlowsType and return its
 * text, or the exception's text when the call fails.
 */
package com.hp.uca.expert.vp.internal;

import com.hp.uca.common.clazz.SwitchClassloader;
import com.hp.uca.common.misc.DateTimeUtil;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.jmxbean.ValuePackJMXMXBean;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.vp.flow.ActionFlowsType;
import com.hp.uca.expert.vp.flow.SynchronizationStatus;
import com.hp.uca.expert.vp.flow.internal.ValuePackMediationAction;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jmx.export.annotation.ManagedAttribute;

// JMX implementation for an active value pack
public final class ValuePackJMX implements ValuePackJMXMXBean {
	private final Logger log = LoggerFactory.getLogger(ValuePackJMX.class);

	/**
	 * Value pack that every attribute and operation reads from or acts on; it is set only by the
	 * one-argument constructor and has no setter.
	 */
	private ActiveValuePack vp;

	public ValuePackJMX() {
	}

	public ValuePackJMX(ActiveValuePack vp) {
		super();
		this.vp = vp;
	}

	/**
	 * Returns the value pack's scenario list as it gives it; getScenariosName and the session
	 * operations below iterate the same source.
	 */
	public List<ScenarioImpl> getScenarios() {
		return getVp().getScenarios();
	}

	private ActiveValuePack getVp() {
		return vp;
	}

	@Override
	@ManagedAttribute(description = "History indicator: Percentage of events for this value pack regarding input stream (collector/dispatcher).")
	public String getFlowPercentage() {
		return vp.getFlowPercentage();
	}

	@Override
	@ManagedAttribute(description = "History indicator: Number of events received for this value pack.")
	public long getReceivedEventsSinceStartup() {
		return vp.getReceivedEvents();
	}

	@Override
	@ManagedAttribute(description = "History indicator: Timestamp of last received events given to this value pack.")
	public String getDateLastReceivedEvent() {
		// Formats the timestamp with a fixed pattern: date, time down to milliseconds, then the
		// numeric zone offset such as +0100.
		return DateTimeUtil.toString(vp.getDateLastReceivedEvent(), "yyyy-MM-dd HH:mm:ss.SSS Z");
	}

	@Override
	@ManagedAttribute(description = "List of Scenarios (name) associated to the value pack.")
	public List<String> getScenariosName() {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "getScenariosName()");
		}

		// Builds a fresh list of names in the scenarios' iteration order; with no scenarios the
		// result is an empty list rather than null.
		List<String> list = new ArrayList<String>();

		for (ScenarioImpl sc : getScenarios()) {
			list.add(sc.getScenarioName());
		}

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "getScenariosName()");
		}

		return list;
	}

	@Override
	public String toString() {
		return getVp().toString();
	}

	@Override
	public void retractAllScenarios() {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "retractAllScenarios()");
		}

		// Switches to the value pack's class loader for the session calls below; resume() after
		// the loop switches back.
		SwitchClassloader sw = new SwitchClassloader(getVp().getVpClassLoader());

		for (ScenarioImpl sc : getVp().getScenarios()) {
			sc.getSession().retractAll();
		}

		sw.resume();

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "retractAllScenarios()");
		}
	}

	@Override
	public void dumpSessionOfAllScenarios() {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "dumpSessionOfAllScenarios()");
		}

		// Same class loader switch as retractAllScenarios, here around dump() on each scenario's
		// session in turn.
		SwitchClassloader sw = new SwitchClassloader(getVp().getVpClassLoader());

		for (ScenarioImpl sc : getVp().getScenarios()) {
			sc.getSession().dump();
		}

		sw.resume();

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "dumpSessionOfAllScenarios()");
		}
	}

	@Override
	public void reloadAllScenarios() {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "reloadAllScenarios()");
		}

		// Same class loader switch; resume() runs even when a reload throws.
		SwitchClassloader sw = new SwitchClassloader(getVp().getVpClassLoader());

		try {
			for (ScenarioImpl sc : getVp().getScenarios()) {
				sc.reload();
			}
		} finally {
			sw.resume();
		}

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "reloadAllScenarios()");
		}
	}

	@Override
	public String getStatus() {
		// Status, flow status and scenario status are all exposed as their toString() text rather
		// than as the value pack's own types.
		return getVp().getStatus().toString();
	}

	@Override
	public String getStatusExplanation() {
		return getVp().getStatusExplanation();
	}

	@Override
	public List<String> getStatusHistory() {
		return getVp().getStatusHistory();
	}

	@Override
	public String createAllMediationFlows() {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "createFlow()");
		}

		// Set classloader
		SwitchClassloader sw = new SwitchClassloader(getVp().getVpClassLoader());

		// On any exception the result becomes the exception's toString(), so the JMX caller
		// receives the failure as text instead of an error, and resume() below is still reached.
		String ret = null;
		try {
			ret = ValuePackMediationAction.sendGenericActionFlow(getVp(), ActionFlowsType.creation);
		} catch (Exception e) {
			ret = e.toString();
		}

		sw.resume();

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "createFlow()");
		}

		return ret;
	}

	@Override
	public String deleteAllMediationFlows() {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "deleteFlow()");
		}

		// Set classloader
		SwitchClassloader sw = new SwitchClassloader(getVp().getVpClassLoader());

		String ret = null;
		try {
			// Same catch-and-return-text pattern as createAllMediationFlows, with the deletion
			// action type.
			ret = ValuePackMediationAction.sendGenericActionFlow(getVp(), ActionFlowsType.deletion);
		} catch (Exception e) {
			ret = e.toString();
		}

		sw.resume();

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "deleteFlow()");
		}

		return ret;
	}

	@Override
	public String resynchAllMediationFlows() {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "resynchDynamicFlow()");
		}

		// Set classloader
		SwitchClassloader sw = new SwitchClassloader(getVp().getVpClassLoader());

		String ret = null;
		try {
			// Same pattern again, with the resynchronization action type.
			ret = ValuePackMediationAction.sendGenericActionFlow(getVp(), ActionFlowsType.resynchronization);
		} catch (Exception e) {
			ret = e.toString();
		}

		sw.resume();

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "resynchDynamicFlow()");
		}

		return ret;
	}

	@Override
	public String statusAllMediationFlows() {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "resynchStaticFlow()");
		}

		// Set classloader
		SwitchClassloader sw = new SwitchClassloader(getVp().getVpClassLoader());

		String ret = null;
		try {
			// Same pattern again, with the status action type; the returned text is whatever the
			// action reports.
			ret = ValuePackMediationAction.sendGenericActionFlow(getVp(), ActionFlowsType.status);
		} catch (Exception e) {
			ret = e.toString();
		}

		sw.resume();

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "resynchStaticFlow()");
		}

		return ret;
	}

	@Override
	@ManagedAttribute(description = "Status of the Value Pack with regards to its Mediation Flows.")
	public String getFlowStatus() {
		return getVp().getFlowStatus().toString();
	}

	@Override
	public void resetStatistics() {
		// Delegates straight to the value pack; no class loader switch is made for this operation.
		getVp().resetStatistics();
	}

	@Override
	@ManagedAttribute(description = "Synchronization Status of the Value Pack's Mediation Flows.")
	public SynchronizationStatus getSynchronizationStatus() {
		// Unlike the other status attributes, the SynchronizationStatus object is returned itself
		// rather than as its text.
		return getVp().getSynchronizationStatus();
	}

	@Override
	@ManagedAttribute(description = "Status of the Value Pack with regards to its Scenarios.")
	public String getScenarioStatus() {
		return getVp().getScenarioStatus().toString();
	}
}
