package com.hp.uca.expert.jmxbean;

import java.util.List;

/**
 * This interface defines the Scenario and Session specific management interface.
 */
public interface ScenarioJMXMXBean 
{
	/**
	 * @return the percentage of the flow that is being processed by this scenario (100%  if only one scenario)
	 */
	public String getFlowPercentage();
	
	/**
	 * @return the total number of filtered facts (generated from filtered incoming events)
	 */
	public long getFilter_NumberOfRejectedEventsSinceStartup();
	
	/**
	 * @return the total number of passed facts (generated from passed incoming events)
	 */
	public long getFilter_NumberOfPassedEventsSinceStartup();
	
	/**
	 * @return the date and time of the last filtered fact
	 */
	public String getFilter_DateLastRejectedEvent();
	
	/**
	 * @return the current number of facts in WM
	 */
	public long getWM_CurrentNumberOfFacts();
	
	/**
	 * @return the date and time of the last injected fact
	 */
	public String getWM_DateLastInjectedFact();
	
	/**
	 * @return the maximum number of facts in WM since startup/reset
	 */
	public long getWM_MaxNumberOfFactsSinceStartup();
	
	/**
	 * @return the total number of injected facts
	 */
	public long getWM_NumberOfFactsSinceStartup();
	
	/**
	 * @return the number of removed facts since startup/reset
	 */
	public long getWM_NumberOfRemovedFactsSinceStartup();
	
	/**
	 * @return the date and time of the last WM removal
	 */
	public String getWM_DateLastRemovedFact();
	
	/**
	 * @return the number of updated facts since startup/reset
	 */
	public long getWM_NumberOfUpdatedFactsSinceStartup();
	
	/**
	 * @return the date and time of the last WM update
	 */
	public String getWM_DateLastUpdatedFact();
	
	/**
	 * @return true if the logging of rules is enabled
	 */
	public boolean isLogRules();
	
	/**
	 * @return the history of the mediation synchronization
	 */
	public List<String> getWM_MediationSynchronizationHistory();
	
	/**
	 * @return true if the Mediation Flow Synchronization is enabled
	 */
	public boolean getWM_MediationSynchronizationFlag();

	/**
	 * @param mediationSynchronizationFlag : to enable or disable the Mediation Flow Synchronization
	 */
	public void setWM_MediationSynchronizationFlag(
			boolean mediationSynchronizationFlag);
	
	/**
	 * @return the number of facts inserted/updated/retracted per second
	 */
	public Double getWM_InsertUpdateRetractRate();
	
	/**
	 * @return  current size of the queue
	 */
	public int getQueue_CurrentSize();

	/**
	 * @return  the total number of objects received since startup
	 */
	public long getQueue_TotalObjects();

	/**
	 * @return the high water mark of the queue
	 */
	public int getQueue_HighWaterMark();

	/**
	 * @return a list of pairs (high water mark , number of received objects)
	 */
	public List<String> getQueue_SizeHistory();

	/**
	 * @return  the number of times the queue has been zeroed since the last high water mark
	 */
	public long getQueue_NumberZeroedSinceLastHighWaterMark();

	/**
	 * @return the number of objects received in the queue since the last high water mark
	 */
	public long getQueue_TotalObjectsSinceLastHighWaterMark();

	/**
	 * @return the date and time of the last high water mark
	 */
	public String getQueue_DateLastHighWaterMark();

	/**
	 * @return the date and time of the last subscription
	 */
	public String  getQueue_DateLastSubscribe();
	
	/**
	 * @return  the date and time of the last publication
	 */
	public String  getQueue_DateLastPublish();

	/**
	 * @return the date and time of the last zeroing 
	 */
	public String  getQueue_DateLastZeroed();

	/**
	 * @return true if the high water mark is regularly being increased, false else.
	 */
	public boolean getQueue_HighWaterMarkStillIncreasing();

	/**
	 * Current status of the scenario, with an explanation and a history of past values.
	 */
	public String getStatus();
	
	public String getStatusExplanation();
	
	public List<String> getStatusHistory();
	
	/**
	 * Number of actions that have failed.
	 */
	public long getActions_Failed();
	
	/**
	 * Resets the counters. Status has its own reset in resetStatus.
	 */
	public void resetCounters();
	
	public void resetStatus();
	
	/**
	 * Operations to start/stop dynamically the logging of rules.
	 */
	public void setLogRules(boolean enabled);
	
	/**
	 * Reloads the scenario. The returned boolean reports success.
	 */
	public boolean reloadScenario();
	
	/**
	 * Reloads the rules from the given file. The returned boolean reports success.
	 */
	public boolean reloadRulesFile(String rulesFile);
	
	
	// Operations to manage the sessions
	
	/**
	 * Operations to remove dynamically the facts from the session/scenario, including the non-persistent ones.
	 */
	public void retractAll();
	
	/**
	 * Operations to remove dynamically the facts relative to the actions which have failed.
	 */
	public void retractFailedActions();
	
	/**
	 * Operations to dump dynamically all the facts stored in the session/scenario.
	 */
	public void dumpSession();
	
	/**
	 * Operations to dump dynamically all the facts stored in the session/scenario which are relative to the actions which have failed.
	 */
	public void dumpFailedActions();

	/**
	 * AVC compression statistics: efficiency as a percentage, plus counts of compressed and
	 * received items. Boxed Long, so a value may be absent.
	 */
	public Long getCompression_AVC_EfficiencyPercentage();
	public Long getCompression_AVC_Compressed();
	public Long getCompression_AVC_Received();
	
	/**
	 * Same statistics for SC compression, cleared together with AVC by clearCompressionStats.
	 */
	public Long getCompression_SC_EfficiencyPercentage();
	public Long getCompression_SC_Compressed();
	public Long getCompression_SC_Received();
	
	/**
	 * Clear AVC/SC compression statistics
	 */
	public void clearCompressionStats();
	
	/**
	 * Compression rate, returned as a boxed Double.
	 */
	public Double getCompressionRate();
	
	/**
	 * Rate of items expired by the working memory watchdog.
	 */
	public Double getWM_Watchdog_ExpiredItemRate();
	

}
