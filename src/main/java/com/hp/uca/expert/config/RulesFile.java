package com.hp.uca.expert.config;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for rulesFile complex type.
 *
 * <pre>
 * &lt;complexType name="rulesFile">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="filename" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ruleFileType" type="ruleFileType"/>
 *         &lt;element name="decisionTableType" type="decisionTableType" minOccurs="0"/>
 *         &lt;element name="worksheetName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="paramsFilename" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="disabledAtStartup" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rulesFile", propOrder = {"filename", "ruleFileType", "decisionTableType", "worksheetName", "paramsFilename"})
public class RulesFile implements Serializable
{
	private static final long serialVersionUID = 12343L;

	// Path relative to the data directory, for example deploy/vp-1.0/scenario/rules.drl.
	@XmlElement(required = true)
	protected String filename;

	// DEFAULT_RULE_FILE_TYPE below must stay equal to this defaultValue.
	@XmlElement(required = true, defaultValue = "DRL")
	@XmlSchemaType(name = "string")
	protected RuleFileType ruleFileType;

	// Only read for DTABLE files.
	@XmlSchemaType(name = "string")
	protected DecisionTableType decisionTableType;

	// Used with decisionTableType for DTABLE files, as the tooltip below says.
	protected String worksheetName;

	// Only read for XDRL files: the template parameters file.
	protected String paramsFilename;

	// Required by the schema, but the getter does not check it, so callers may still see null.
	@XmlAttribute(name = "name", required = true)
	protected String name;

	// A Boolean rather than a boolean, so an absent attribute stays null and can be told apart
	// from an explicit false.
	@XmlAttribute(name = "disabledAtStartup")
	protected Boolean disabledAtStartup;

	@XmlAttribute(name = "__tooltip")
	public static final String TOOLTIP = "Rules File loaded in the Scenario.";

	@XmlAttribute(name = "__tooltip_ruleFileType")
	public static final String TOOLTIP_RULE_FILE_TYPE = "Type of the file: DRL, XDRL (template, with paramsFilename), BRL, PKG, DRF, BPMN2 or DTABLE (with decisionTableType and worksheetName).";

	// The __default_ attributes publish the schema defaults as text. Keep them equal to
	// defaultValue and to the null case of isDisabledAtStartup.
	@XmlAttribute(name = "__default_ruleFileType")
	public static final String DEFAULT_RULE_FILE_TYPE = "DRL";

	@XmlAttribute(name = "__default_disabledAtStartup")
	public static final String DEFAULT_DISABLED_AT_STARTUP = "false";

	/**
	 * Gets the value of the filename property.
	 */
	public String getFilename()
	{
		return filename;
	}

	/**
	 * Gets the value of the ruleFileType property.
	 */
	public RuleFileType getRuleFileType()
	{
		return ruleFileType;
	}

	/**
	 * Gets the value of the decisionTableType property.
	 */
	public DecisionTableType getDecisionTableType()
	{
		return decisionTableType;
	}

	/**
	 * Gets the value of the worksheetName property.
	 */
	public String getWorksheetName()
	{
		return worksheetName;
	}

	/**
	 * Gets the value of the paramsFilename property.
	 */
	public String getParamsFilename()
	{
		return paramsFilename;
	}

	/**
	 * Gets the value of the name property.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Gets the value of the disabledAtStartup property, false when not set.
	 */
	public boolean isDisabledAtStartup()
	{
		// Unboxing a null Boolean would throw NullPointerException, so an absent attribute gives
		// the schema default instead.
		if (disabledAtStartup == null)
		{
			return false;
		}
		return disabledAtStartup;
	}
}
