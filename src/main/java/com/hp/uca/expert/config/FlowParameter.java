package com.hp.uca.expert.config;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for flowParameter complex type: a key/value pair handed to the mediation bus when a
 * UMB flow is created.
 *
 * <pre>
 * &lt;complexType name="flowParameter">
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
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "flowParameter", propOrder = {"key", "value"})
public class FlowParameter implements Serializable
{
	private static final long serialVersionUID = 12343L;

	// Required only in the schema. Unmarshalling without validation leaves a missing key or value
	// null.
	@XmlElement(required = true)
	protected String key;

	@XmlElement(required = true)
	protected String value;

	// A static constant exposed under the attribute name "__tooltip". No instance holds its own
	// copy.
	@XmlAttribute(name = "__tooltip")
	public static final String TOOLTIP = "Parameter of a flow. Check the Adapter documentation for supported key/value pairs.";

	/**
	 * Gets the value of the key property.
	 */
	public String getKey()
	{
		return key;
	}

	/**
	 * Gets the value of the value property.
	 */
	public String getValue()
	{
		return value;
	}
}
