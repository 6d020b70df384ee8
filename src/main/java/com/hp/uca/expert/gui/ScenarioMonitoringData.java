package com.hp.uca.expert.gui;

import com.hp.uca.expert.scenario.ScenarioStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Monitoring state of one scenario, with its rules grouped by package.
 */
public class ScenarioMonitoringData {

	private String                   vpName;
	private String                   vpVersion;
	private String                   scenarioName;
	private ScenarioStatus           status;
	private String                   statusExplanation;
	/**
	 * Starts true; neither constructor changes it.
	 */
	private Boolean                  synchronizationFlag = true;

	/**
	 * Package name to its rule names, in insertion order within each package.
	 */
	private Map<String, List<String>> rulesMap            = new HashMap<String, List<String>>();

	// /////////////////////////////////////////////////////////////////////////////
	// < Constructor >
	// /////////////////////////////////////////////////////////////////////////////
	public ScenarioMonitoringData() {
	    super();
	}
	
	public ScenarioMonitoringData(String vpName, String vpVersion, String scenarioName) {
		this.vpName = vpName;
		this.vpVersion = vpVersion;
		this.scenarioName = scenarioName;
	}


	// /////////////////////////////////////////////////////////////////////////////
	// < Getters and Setters >
	// /////////////////////////////////////////////////////////////////////////////
	public void insertRule(String rulepackage, String rule) {

		List<String> rules = getRulesMap().get(rulepackage);
		if (rules == null) {
			rules = new ArrayList<String>();
			getRulesMap().put(rulepackage, rules);
		}
		rules.add(rule);
	}

	/**
	 * @return the vpName
	 */
	public String getVpName() {
		return vpName;
	}

	/**
	 * @param vpName the vpName to set
	 */
	public void setVpName(String vpName) {
		this.vpName = vpName;
	}

	/**
	 * @return the vpVersion
	 */
	public String getVpVersion() {
		return vpVersion;
	}

	/**
	 * @param vpVersion the vpVersion to set
	 */
	public void setVpVersion(String vpVersion) {
		this.vpVersion = vpVersion;
	}

	/**
	 * @return the scenarioName
	 */
	public String getScenarioName() {
		return scenarioName;
	}

	/**
	 * @param scenarioName the scenarioName to set
	 */
	public void setScenarioName(String scenarioName) {
		this.scenarioName = scenarioName;
	}

	/**
	 * @return the rulesMap
	 */
	public Map<String, List<String>> getRulesMap() {
		return rulesMap;
	}

	/**
	 * @return the status
	 */
	public ScenarioStatus getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(ScenarioStatus status) {
		this.status = status;
	}

	/**
	 * @return the statusExplanation
	 */
	public String getStatusExplanation() {
		return statusExplanation;
	}

	/**
	 * @param statusExplanation the statusExplanation to set
	 */
	public void setStatusExplanation(String statusExplanation) {
		this.statusExplanation = statusExplanation;
	}

	/**
	 * @return the synchronizationFlag
	 */
	public Boolean getSynchronizationFlag() {
		return synchronizationFlag;
	}

	/**
	 * @param synchronizationFlag the synchronizationFlag to set
	 */
	public void setSynchronizationFlag(Boolean synchronizationFlag) {
		this.synchronizationFlag = synchronizationFlag;
	}

}
