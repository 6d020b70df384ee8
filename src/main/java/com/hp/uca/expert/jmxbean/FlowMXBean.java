package com.hp.uca.expert.jmxbean;

import java.util.List;

/**
 * Common management view for flows: name, type, status and synchronization status, each with a
 * history, plus start, stop and resynchronize operations that return a text result.
 */
public interface FlowMXBean
{
	/**
	 * @return the name of the Flow
	 */
	public String getName();

	/**
	 * @return the type of the Flow
	 */
	public String getFlowType();

	/**
	 * @return the current status of the Flow
	 */
	public String getFlowStatus();

	/**
	 * @return a list of pairs (status,timestamp)
	 */
	public List<String> getFlowStatusHistory();

	/**
	 * @return the synchronization status of the Flow
	 */
	public String getSynchronizationStatus();
	
	/**
	 * @return a list of pairs (status, timestamp) of Flow synchronization
	 */
	public List<String> getSynchronizationStatusHistory();
	
	/**
	 * Operation used to start a Flow
	 * @return the success or failure of the operation and its progression/results
	 */
	public String start();
	
	/**
	 * Operation used to stop a Flow
	 * @return the success or failure of the operation and its progression/results
	 */
	public String stop();
	
	/**
	 * Operation used to resynchronize a Flow
	 * @return the success or failure of the operation and its progression/results
	 */
	public String resynchronize();
	
	/**
	 * @return the current status (not synchronization status!)
	 */
	public String status();
	
}
