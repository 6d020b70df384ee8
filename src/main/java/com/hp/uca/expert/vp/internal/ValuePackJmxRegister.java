/*
 * Registers and unregisters the JMX beans of one value pack through a JMXManager: the value pack
 * bean itself, one bean per mediation flow, one per DB flow and one per scenario. Each name is
 * built from the root, the value pack's name-version, a group (null for the value pack bean) and
 * the member name, and unregistering rebuilds those same parts, so both sides must produce
 * identical names. With a null manager nothing is registered or unregistered, yet the flow maps
 * are still locked and walked and the debug line is still logged.
 */
package com.hp.uca.expert.vp.internal;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.jmx.JMXManager;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.scenario.internal.ScenarioJMX;
import com.hp.uca.expert.vp.flow.ValuePackMediationFlow;
import com.hp.uca.expert.vp.flow.db.AlarmFlow;
import com.hp.uca.expert.vp.flow.internal.DBFlow;
import com.hp.uca.expert.vp.flow.internal.DBFlowJMX;
import com.hp.uca.expert.vp.flow.internal.ValuePackMediationFlowJMX;

import java.util.Collection;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValuePackJmxRegister {
	
	private static Logger log = LoggerFactory.getLogger(ValuePackJmxRegister.class);

	/** Root for JMX ValuePack objectnames */
	private static final String JMX_ROOT = "uca_ebc";
	/**
	 * Group parts of the object name that separate scenarios, mediation flows and DB flows under
	 * one value pack; JMX_VALUE_PACK is the member name of the value pack bean itself.
	 */
	private static final String JMX_SCENARIOS = "Scenarios";
	private static final String JMX_MEDIATIONFLOWS = "MediationFlows";
	private static final String JMX_DBFLOWS = "DBFlows";
	private static final String JMX_VALUE_PACK = "ValuePack";

	public static void jmxRegisterValuePack(ActiveValuePack vp, JMXManager jmxManager) {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "jmxRegisterValuePack()", vp.getNameVersionTextual());
		}
		if (jmxManager != null) {
			jmxManager.register(JMX_ROOT, vp.getNameVersion(), null, JMX_VALUE_PACK, new ValuePackJMX(vp));
		}

		// Holds the map's own monitor while iterating its values, so other code that locks the
		// same map cannot change it mid-loop.
		synchronized (vp.getValuePackMediationFlows()) {
			Collection<ValuePackMediationFlow> s = vp.getValuePackMediationFlows().values();
			for (Iterator<ValuePackMediationFlow> i = s.iterator(); i.hasNext();) {
				ValuePackMediationFlow flow = i.next();
				if (jmxManager != null) {
					jmxManager.register(JMX_ROOT, vp.getNameVersion(), JMX_MEDIATIONFLOWS, flow.getName(), new ValuePackMediationFlowJMX(flow));
				}
			}
		}

		if (jmxManager != null) {
			synchronized (vp.getDbFlowsMap()) {
				for (AlarmFlow flow : vp.getDbFlowsMap().values()) {
					// Each entry in the DB flow map must be a DBFlow; any other AlarmFlow type
					// fails the cast with a ClassCastException and stops the remaining
					// registrations.
					jmxManager.register(JMX_ROOT, vp.getNameVersion(), JMX_DBFLOWS, flow.getName(), new DBFlowJMX((DBFlow) flow));
				}
			}
		}

		// The scenario list is walked without a lock, unlike the two flow maps above.
		for (Iterator<ScenarioImpl> it = vp.getScenarios().iterator(); it.hasNext();) {
			ScenarioImpl sc = it.next();
			if (jmxManager != null) {
				jmxManager.register(JMX_ROOT, vp.getNameVersion(), JMX_SCENARIOS, sc.getScenarioName(), new ScenarioJMX(sc));
			}
		}
		log.debug(vp.getNameVersionTextual() + " loaded.");
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "jmxRegisterValuePack()");
		}
	}

	/**
	 * Registers only the mediation flow beans, under the same names jmxRegisterValuePack gives
	 * them; the value pack, DB flow and scenario beans are left untouched.
	 */
	public static void jmxRegisterMediationFlowsOfValuePack(ActiveValuePack vp, JMXManager jmxManager) {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "jmxRegisterMediationFlowsOfValuePack()", vp.getNameVersionTextual());
		}
		if (jmxManager != null) {
			synchronized (vp.getValuePackMediationFlows()) {
				Collection<ValuePackMediationFlow> s = vp.getValuePackMediationFlows().values();
				for (Iterator<ValuePackMediationFlow> i = s.iterator(); i.hasNext();) {
					ValuePackMediationFlow flow = i.next();
					jmxManager.register(JMX_ROOT, vp.getNameVersion(), JMX_MEDIATIONFLOWS, flow.getName(), new ValuePackMediationFlowJMX(flow));
				}
			}
		}
		log.debug(vp.getNameVersionTextual() + " loaded.");
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "jmxRegisterMediationFlowsOfValuePack()");
		}
	}

	/**
	 * Registers only the scenario beans, named exactly as in jmxRegisterValuePack.
	 */
	public static void jmxRegisterScenariosOfValuePack(ActiveValuePack vp, JMXManager jmxManager) {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "jmxRegisterScenariosOfValuePack()", vp.getNameVersionTextual());
		}
		if (jmxManager != null) {
			for (Iterator<ScenarioImpl> it = vp.getScenarios().iterator(); it.hasNext();) {
				ScenarioImpl sc = it.next();
				jmxManager.register(JMX_ROOT, vp.getNameVersion(), JMX_SCENARIOS, sc.getScenarioName(), new ScenarioJMX(sc));
			}
		}
		log.debug(vp.getNameVersionTextual() + " loaded.");
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "jmxRegisterScenariosOfValuePack()");
		}
	}

	/**
	 * Undoes jmxRegisterValuePack in the same order, value pack bean, mediation flows, DB flows,
	 * then scenarios, with identical name parts; members are looked up by their current names, so
	 * any flow or scenario renamed since registration is unregistered under its new name.
	 */
	public static void jmxUnregisterValuePackAndScenario(ActiveValuePack vp, JMXManager jmxManager) {

		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "unregister()", vp.getNameVersionTextual());
		}
		if (jmxManager != null) {
			jmxManager.unregister(JMX_ROOT, vp.getNameVersion(), null, JMX_VALUE_PACK);
		}

		synchronized (vp.getValuePackMediationFlows()) {
			Collection<ValuePackMediationFlow> s = vp.getValuePackMediationFlows().values();
			for (Iterator<ValuePackMediationFlow> i = s.iterator(); i.hasNext();) {
				ValuePackMediationFlow flow = i.next();
				if (jmxManager != null) {
					jmxManager.unregister(JMX_ROOT, vp.getNameVersion(), JMX_MEDIATIONFLOWS, flow.getName());
				}
			}
		}

		if (jmxManager != null) {
			synchronized (vp.getDbFlowsMap()) {
				for (AlarmFlow flow : vp.getDbFlowsMap().values()) {
					jmxManager.unregister(JMX_ROOT, vp.getNameVersion(), JMX_DBFLOWS, flow.getName());

				}
			}
		}

		for (Iterator<ScenarioImpl> it = vp.getScenarios().iterator(); it.hasNext();) {
			ScenarioImpl sc = it.next();
			if (jmxManager != null) {
				jmxManager.unregister(JMX_ROOT, vp.getNameVersion(), JMX_SCENARIOS, sc.getScenarioName());
			}
		}

		log.debug(vp.getNameVersionTextual() + " unloaded");
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "unregister()");
		}
	}

}
