package com.hp.uca.expert.config;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Root of a value pack's <code>conf/ValuePackConfiguration.xml</code>: the pack's name and version,
 * its mediation and database flows, and its scenarios.
 *
 * <pre>
 * &lt;element name="valuePackConfiguration">
 *   &lt;complexType>
 *     &lt;sequence>
 *       &lt;element name="mediationFlows" type="mediationFlows" minOccurs="0"/>
 *       &lt;element name="dbFlows" type="dbFlows" minOccurs="0"/>
 *       &lt;element name="scenarios" type="scenarios"/>
 *     &lt;/sequence>
 *     &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;attribute name="version" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;/complexType>
 * &lt;/element>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"mediationFlows", "dbFlows", "scenarios"})
@XmlRootElement(name = "valuePackConfiguration")
public class ValuePackConfiguration implements Serializable
{
	private static final long serialVersionUID = 12343L;

	// Optional: null when the pack has no such flows.
	protected MediationFlows mediationFlows;
	// Same rule as mediationFlows: callers must test for null before use.
	protected DbFlows dbFlows;

	// required only shapes the schema. Unmarshalling without schema validation does not enforce
	// it, so null is still possible.
	@XmlElement(required = true)
	protected Scenarios scenarios;

	@XmlAttribute(name = "name", required = true)
	protected String name;

	@XmlAttribute(name = "version", required = true)
	protected String version;

	// These static tooltip constants are the same for every configuration and hold no per-file
	// data.
	@XmlAttribute(name = "__tooltip")
	public static final String TOOLTIP = "Value Pack Configuration";

	@XmlAttribute(name = "__tooltip_name")
	public static final String TOOLTIP_NAME = "Name of the Value Pack";

	@XmlAttribute(name = "__tooltip_version")
	public static final String TOOLTIP_VERSION = "Version of the Value Pack, for example 1.0";

	/**
	 * Gets the value of the mediationFlows property.
	 */
	public MediationFlows getMediationFlows()
	{
		// Returns null when the file has no mediationFlows element, so check before reading the
		// flow list.
		return mediationFlows;
	}

	/**
	 * Gets the value of the dbFlows property.
	 */
	public DbFlows getDbFlows()
	{
		return dbFlows;
	}

	/**
	 * Gets the value of the scenarios property.
	 */
	public Scenarios getScenarios()
	{
		return scenarios;
	}

	/**
	 * Gets the value of the name property.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Sets the value of the name property.
	 */
	public void setName(String value)
	{
		// Only name and version have setters; the flows and scenarios are set only by
		// unmarshalling.
		this.name = value;
	}

	/**
	 * Gets the value of the version property.
	 */
	public String getVersion()
	{
		return version;
	}

	/**
	 * Sets the value of the version property.
	 */
	public void setVersion(String value)
	{
		this.version = value;
	}
}
