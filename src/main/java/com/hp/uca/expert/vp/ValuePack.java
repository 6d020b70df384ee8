package com.hp.uca.expert.vp;

import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.exception.NoSuchScenarioException;
import com.hp.uca.expert.vp.flow.ValuePackMediationFlow;
import com.hp.uca.expert.vp.flow.db.AlarmFlow;

import java.util.Map;

import org.springframework.context.ApplicationContext;

/**
 * A running value pack, as seen by its scenarios, its flows and the value pack test kit: its
 * identity, its scenarios, its Spring context and its flows.
 */
public interface ValuePack {

	/**
	 * @return the name of the value pack
	 */
	public String getName();

	/**
	 * @return the version of the value pack
	 */
	public String getVersion();

	/**
	 * @return the name-version identifier of the value pack, e.g. <code>myvp-1.0</code>
	 */
	public String getNameVersion();

	/**
	 * Returns the running scenario of the given name.
	 *
	 * @param scenarioName name of the scenario
	 * @return the scenario
	 * @throws NoSuchScenarioException if the scenario does not exist or is not active
	 */
	public Scenario findActiveScenario(String scenarioName) throws NoSuchScenarioException;

	/**
	 * @return the Spring application context of the value pack (its <code>conf/context.xml</code>)
	 */
	public ApplicationContext getApplicationContext();

	/**
	 * @return the mediation flows of the value pack, by flow name
	 */
	public Map<String, ValuePackMediationFlow> getValuePackMediationFlows();

	/**
	 * @return the database flows of the value pack, by flow name
	 */
	public Map<String, AlarmFlow> getDbFlowsMap();

}
