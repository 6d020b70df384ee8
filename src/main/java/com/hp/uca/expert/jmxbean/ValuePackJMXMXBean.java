package com.hp.uca.expert.jmxbean;

import com.hp.uca.expert.vp.flow.SynchronizationStatus;

import java.util.List;

/**
 * This interface defines the management interface for a Value Pack.
 */
public interface ValuePackJMXMXBean
{
	/**
	 * @return the percentage of the flow that is being processed by this value pack (100%  if only one VP)
	 */
	public String getFlowPercentage();
	
	/**
	 * @return the number of events received since startup
	 */
	public long getReceivedEventsSinceStartup();
	
	/**
	 * @return the date of the last received event
	 */
	public String getDateLastReceivedEvent();
	
	/**
	 * @return the list of scenarios handled by the VP
	 */
	public List<String> getScenariosName();
	
	/**
	 * To reset the statistics of the underlying MXBeans
	 */
	public void resetStatistics();
	
	/**
	 * @return the status
	 */
	public String getStatus();
	
	/**
	 * Flow status of the value pack, kept apart from scenario status.
	 */
	public String getFlowStatus();
	
	public String getScenarioStatus();
	
	/**
	 * Explanation of the current status, alongside its history.
	 */
	public String getStatusExplanation();
	
	public List<String> getStatusHistory();
	
	/**
	 * @return the synchronization status
	 */
	SynchronizationStatus getSynchronizationStatus();
	
	/**
	 * Rules part ie all sub scenarios
	 */
	void reloadAllScenarios();
	
	/**
	 * Dumps and retracts the sessions of every scenario in the value pack.
	 */
	void dumpSessionOfAllScenarios();
	
	void retractAllScenarios();
	
	/**
	 *	Flow part
	 */
	String createAllMediationFlows();
	
	/**
	 * Operations on all mediation flows at once. Each returns a text result.
	 */
	String deleteAllMediationFlows();
	
	String resynchAllMediationFlows();
	
	String statusAllMediationFlows();	
}
