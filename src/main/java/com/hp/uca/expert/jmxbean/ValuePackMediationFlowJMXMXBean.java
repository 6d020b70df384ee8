package com.hp.uca.expert.jmxbean;

/**
 * This interface defines the management interface for a Mediation Flow.
 */
public interface ValuePackMediationFlowJMXMXBean extends FlowMXBean
{
	/**
	 * @return the current number of failed actions
	 */
	public long getFailedActions();

	/**
	 * @return the action reference
	 */
	public String getActionReference();

	/**
	 * @return the mediation Flow XML
	 */
	public String displayMediationFlowXML();
	
	/**
	 * @return the last action status
	 */
	public String displayLastActionStatus();
	
	/**
	 * @return the last create flow action status
	 */
	public String displayLastCreateFlowActionStatus();
	
	/**
	 * @return the last delete flow action status
	 */
	public String displayLastDeleteFlowActionStatus();
	
	/**
	 * @return the last status flow action status
	 */
	public String displayLastStatusFlowActionStatus();
	
	/**
	 * @return the last resynch flow action status
	 */
	public String displayLastResynchFlowActionStatus();
}
