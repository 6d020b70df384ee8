package com.hp.uca.expert.config;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for global complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="global">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="key" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "global", propOrder = {"key", "value"})
public class Global implements Serializable
{
	// This matches the shared UID value used across the config classes.
	private static final long serialVersionUID = 12343L;

	// The key names a bean and the value names the rule global. Both are required by the schema
	// but not checked here.
	@XmlElement(required = true)
	protected String key;

	@XmlElement(required = true)
	protected String value;

	@XmlAttribute(name = "__tooltip")
	public static final String TOOLTIP = "Beans that is available from the Scenario Rules.";

	@XmlAttribute(name = "__tooltip_key")
	public static final String TOOLTIP_KEY = "The name of the Bean defined in the context.xml file.";

	@XmlAttribute(name = "__tooltip_value")
	public static final String TOOLTIP_VALUE = "The name of the global variable as defined in the Rules of the Scenario";

	/**
	 * Gets the value of the key property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getKey()
	{
		return key;
	}

	/**
	 * Sets the value of the key property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setKey(String value)
	{
		this.key = value;
	}

	/**
	 * Gets the value of the value property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setValue(String value)
	{
		this.value = value;
	}

}
