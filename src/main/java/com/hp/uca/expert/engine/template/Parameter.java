package com.hp.uca.expert.engine.template;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Parameter complex type: one named value substituted in a rule template.
 *
 * <pre>
 * &lt;complexType name="Parameter">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Parameter", propOrder = { "name", "value" })
public class Parameter implements Serializable {

	private static final long serialVersionUID = 12343L;
	// Both are required text. name is the template variable and value is what replaces it.
	@XmlElement(required = true)
	protected String name;
	@XmlElement(required = true)
	protected String value;
	@XmlAttribute(name = "__tooltip")
	public static final String TOOLTIP = "Rule Parameter: the variable 'name' of the template is replaced by 'value'";

	/**
	 * Gets the value of the name property.
	 */
	public String getName() {
		// There are no setters; values come from unmarshalling or from code in this package or
		// subclasses.
		return name;
	}

	/**
	 * Gets the value of the value property.
	 */
	public String getValue() {
		return value;
	}
}
