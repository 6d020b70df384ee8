package com.hp.uca.expert.jmx;

/**
 * 
 * Value Pack Scenario MXBean
 */
public interface ValuePackScenarioMXBean 
{
	/**
	 * To monitor the status
	 * 
	 */
	enum Contain
	{
		/**
		 * Values set by computeContain: VP_ONLY for name and version with no scenario, VP_SC_FULL
		 * for all three, VP_BAD for name or version missing while something is set, EMPTY for
		 * nothing set.
		 */
		VP_ONLY,
		VP_SC_FULL,
		VP_BAD,
		EMPTY
	}
	
	/**
	 * @return the Value Pack Name
	 */
	String getVpName();
	
	/**
	 * @return the Value Pack Version
	 */
	String getVpVersion();
	
	/** 
	 * @return the Scenario
	 */
	String getScenario();
	
	/**
	 * Internal tag telling which attributes are filled
	 * @return the Contained of the valuePackScenario
	 */
	Contain getContain();
	
	/*
	 * Operation setter
	 */
	
	/**
	 * @param vpName
	 */
	void setVpName(String vpName);
	
	/**
	 * @param vpVersion
	 */
	void setVpVersion(String vpVersion);
	
	/**
	 * @param scenario
	 */
	void setScenario(String scenario);
}
