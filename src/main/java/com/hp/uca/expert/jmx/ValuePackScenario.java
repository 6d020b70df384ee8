/*
 * Describes one value pack and scenario selection (name, version, scenario) exposed as an MXBean,
 * together with a Contain tag saying which parts are filled. The constructor and each setter end
 * by calling computeContain, so the tag follows the latest values. toString renders the same cases
 * as a delimited list, using placeholder text for parts that are unset.
 */
package com.hp.uca.expert.jmx;

import com.hp.uca.common.misc.Constants;

/**
 * Value Pack Scenario implementation
 */
public class ValuePackScenario
		implements ValuePackScenarioMXBean
{
	/**
	 * Value Pack Name
	 */
	private String vpName;
	
	/**
	 * Value Pack Version
	 */
	private String vpVersion;
	
	/**
	 * Scenario
	 */
	private String scenario;
	
	/**
	 * Internal tag for monitoring (not a MXBean attribute)
	 */
	private Contain contain;
	
	/**
	 * Literal constants for displaying
	 */
	private static final String ALL_SCENARIO = "all scenarios";
	private static final String ALL_VPS = "all value packs";
	
	/**
	 * Cstor
	 * @param vpName
	 * @param vpVersion
	 * @param scenario
	 */
	public ValuePackScenario(String vpName, String vpVersion, String scenario) 
	{
		// Only the constructor maps null to an empty string; computeContain and toString call
		// length() on all three fields.
		if ( vpName != null)
		{
			this.vpName = vpName;
		}
		else
		{
			this.vpName = "";
		}
		if ( vpVersion != null)
		{
			this.vpVersion = vpVersion;
		}
		else
		{
			this.vpVersion = "";
		}
		if ( scenario!= null)
		{
			this.scenario = scenario;
		}
		else
		{
			this.scenario = "";
		}
		computeContain();
	}
	
	/**
	 * Computes the status based on the attributes completions...
	 */
	private void computeContain()
	{
		// Examples: ("", "", "") gives EMPTY, ("vp", "1", "") gives VP_ONLY, ("vp", "1", "sc")
		// gives VP_SC_FULL, and ("vp", "", "sc") gives VP_BAD because name and version must both
		// be set before a scenario counts.
		if ((getVpName().length() == 0) && (getVpVersion().length() == 0) && (getScenario().length() == 0))
		{
			contain = Contain.EMPTY;
		}
		else
		{	
			if ((getVpName().length() != 0) && (getVpVersion().length() != 0))
			{
				if (getScenario().length() == 0)
				{
					contain = Contain.VP_ONLY;
				}
				else
				{
					contain = Contain.VP_SC_FULL;
				}
			}
			else
			{
				contain = Contain.VP_BAD;
			}
		}
	}
	
	@Override
	public String getVpName() {
		return vpName;
	}

	@Override
	public String getVpVersion() {
		return vpVersion;
	}

	@Override
	public String getScenario() {
		return scenario;
	}

	@Override
	public Contain getContain() {
		return contain;
	}

	@Override
	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		buff.append(Constants.LIST_BEGIN.val());
		
		// The three branches match EMPTY, VP_ONLY and VP_SC_FULL; a VP_BAD value matches none of
		// them, so only the list begin and end markers are written.
		if ((getVpName().length() == 0) && (getVpVersion().length() == 0) && (getScenario().length() == 0))
		{
			buff.append(ALL_VPS);
			buff.append(Constants.LIST_SEPARATOR.val());
			buff.append(ALL_SCENARIO);
			
		}
		else if ((getVpName().length() != 0) && (getVpVersion().length() != 0) && (getScenario().length() == 0))
		{
			buff.append(getVpName());
			buff.append(Constants.LIST_SEPARATOR.val());
			buff.append(getVpVersion());
			buff.append(Constants.LIST_SEPARATOR.val());
			buff.append(ALL_SCENARIO);
		}
		else if ((getVpName().length() != 0) && (getVpVersion().length() != 0) && (getScenario().length() != 0))
		{
			buff.append(getVpName());
			buff.append(Constants.LIST_SEPARATOR.val());
			buff.append(getVpVersion());
			buff.append(Constants.LIST_SEPARATOR.val());
			buff.append(getScenario());	
		}
		
		buff.append(Constants.LIST_END.val());
		return buff.toString();
	}

	/**
	 * Recomputing after the write keeps getContain consistent with the new name.
	 */
	@Override
	public void setVpName(String vpName) 
	{
		this.vpName = vpName;
		computeContain();
	}

	@Override
	public void setVpVersion(String vpVersion) 
	{
		this.vpVersion=vpVersion;
		computeContain();
	}

	@Override
	public void setScenario(String scenario) 
	{
		this.scenario = scenario;
		computeContain();
		
	}
}
