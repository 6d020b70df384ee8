package com.hp.uca.expert.jmxbean;

import java.util.List;

import javax.management.MBeanException;

/**
 * This interface defines the management interface for the ValuePack Manager.
 */
public interface ValuePackManagerJMXMXBean 
{
	/**
	 * Operation used to start a Value Pack.
	 * @param vp the value pack to be started
	 * @return the success or failure of the operation and its progression/results
	 */
	String startValuePack(String vp)
	throws MBeanException;
	
	/**
	 * Operation used to start a Value Pack.
	 * @param vpName
	 * @param vpVersion
	 * @return the success or failure of the operation and its progression/results
	 */
	String startValuePack(String vpName, String vpVersion)
	throws MBeanException;

	/**
	 * Operation used to stop a Value Pack.
	 * @param vpName
	 * @param vpVersion
	 * @return the success or failure of the operation and its progression/results
	 */
	String stopValuePack(String vpName, String vpVersion)
	throws MBeanException;
	
	/**
	 * Operation used to undeploy a Value Pack.
	 * @param vpName
	 * @param vpVersion
	 * @return the success or failure of the operation and its progression/results
	 */
	String undeployValuePack(String vpName, String vpVersion)
	throws MBeanException;
	
	/**
	 * Operation used to deploy a Value Pack.
	 * @param vpName
	 * @param vpVersion
	 * @return the success or failure of the operation and its progression/results
	 */
	String deployValuePack(String vpName, String vpVersion)
	throws MBeanException;
	
	/**
	 * Operation to display information about all deployed Value Packs.
	 */
	String display();
	
	/**
	 * Operation to display the engine statistics of a specific scenario.
	 */
	String displayStatistics(String vpName, String vpVersion, String scenario)
	throws MBeanException;
	
	/**
	 * Operation to dump the engine content of a specific scenario.
	 */
	String dumpScenarioSession(String vpName, String vpVersion, String scenario)
	throws MBeanException;
	
	/**
	 * Operation to retract the engine content of a specific scenario.
	 */
	String retractScenarioSession(String vpName, String vpVersion, String scenario)
	throws MBeanException;
	/**
	 * Operations to dynamically start/stop the engine logging of a specific scenario.
	 */
	String setEngineLogging(String vpName, String vpVersion, String scenario, boolean enabled)
	throws MBeanException;
	
	/**
	 * Operation to reload the rules of a specific scenario.
	 */
	String reloadScenarioSession(String vpName, String vpVersion, String scenario, String rulesFileName)
	throws MBeanException;
	
	/**
	 * @return a list of String in the following format : (vpName, vpVersion)
	 */
	List<String> getActiveValuePacks();
	
	/**
	 * @return a list of String in the following format : (vpName, vpVersion)
	 */
	List<String> getAllValuePacks();
	
	/**
	 * @return the deployment history
	 */
	List<String> getDeploymentHistory();
	
	/**
	 * Operation to reload the configuration file.
	 */
	String reloadConfigurationFile(String vpName,String vpVersion,String scenario,String configurationFile)
	throws MBeanException;

	/**
	 * Operation to display audit logs
	 */
	String displayAudit();
}
