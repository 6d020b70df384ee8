/*
 * Serializable holder for a configuration's XML text and its schema strings. It also carries
 * mutable settings used from the GUI: an editable flag, configuration type, name-version string,
 * scenario name and qualifier.
 */
package com.hp.uca.expert.config;

import com.hp.uca.expert.gui.ConfigurationType;

import java.io.Serializable;

public class ConfigurationDataString implements Serializable
{

	private static final long serialVersionUID = 4501927912413497144L;

	/**
	 * xml and schemas are fixed at construction; the other fields change through setters.
	 */
	private final String xml;
	private final String[] schemas;
	/**
	 * Starts false; ConfigurationFactory sets it true only for objects built from an
	 * XmlConfiguration.
	 */
	private boolean editable = false;

	// properties to manage the scenario configuration from the GUI

	private ConfigurationType configurationType;

	private String vpNameVersion;
	private String scenarioName;

	private String qualifier;


	public ConfigurationDataString(String xml,
		String[] schemas)
	{
		this.xml = xml;
		this.schemas = schemas;
	}

	public String getXml()
	{
		return xml;
	}

	public String[] getSchemas()
	{
		// Returns the array given to the constructor, not a copy, so changes to it show here.
		return schemas;
	}

	public final boolean isEditable()
	{
		return editable;
	}

	public final void setEditable(boolean editable)
	{
		this.editable = editable;
	}


	public final ConfigurationType getConfigurationType()
	{
		return configurationType;
	}

	public final void setConfigurationType(ConfigurationType configurationType)
	{
		this.configurationType = configurationType;
	}

	public final String getVpNameVersion()
	{
		return vpNameVersion;
	}

	public final void setVpNameVersion(String vpNameVersion)
	{
		this.vpNameVersion = vpNameVersion;
	}

	public final String getScenarioName()
	{
		return scenarioName;
	}

	public final void setScenarioName(String scenarioName)
	{
		this.scenarioName = scenarioName;
	}

	public final String getQualifier()
	{
		return qualifier;
	}

	public final void setQualifier(String qualifier)
	{
		this.qualifier = qualifier;
	}
}
