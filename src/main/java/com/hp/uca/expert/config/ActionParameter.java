package com.hp.uca.expert.config;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for actionParameter complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="actionParameter">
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
@XmlType(name = "actionParameter", propOrder = {"key", "value"})
public class ActionParameter implements Serializable
{
	// This class shares its serialVersionUID value with the other config classes, which is
	// harmless because each is keyed by its own class.
	private static final long serialVersionUID = 12343L;

	// Both key and value are required in the schema, but the setters accept null without checking.
	@XmlElement(required = true)
	protected String key;

	@XmlElement(required = true)
	protected String value;

	@XmlAttribute(name = "__tooltip")
	public static final String TOOLTIP = "Parameters of an Action used to manage a Mediation Flow. Check the Channel Adapter documentation for supported key/value pairs."; 

	// The tooltip restricts the key to 'operation' or 'flowType'. Nothing in this class enforces
	// that.
	@XmlAttribute(name = "__tooltip_key")
	public static final String TOOLTIP_KEY = "Key of an Action parameter. Can be 'operation' or 'flowType'";

	@XmlAttribute(name = "__tooltip_value")
	public static final String TOOLTIP_VALUE = "Value of an Action parameter.";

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
