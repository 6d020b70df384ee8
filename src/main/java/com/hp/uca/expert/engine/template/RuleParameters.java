package com.hp.uca.expert.engine.template;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for RuleParameters complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="RuleParameters">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="parameter" type="{http://hp.com/uca/expert/engine/template}Parameter" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="__tooltip" type="{http://www.w3.org/2001/XMLSchema}string" default="List Of Rule Parameters" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RuleParameters", propOrder = { "parameter" })
public class RuleParameters implements Serializable {

	// This value is shared with RuleParametersCollection; changing it breaks reading of instances
	// serialized earlier.
	private static final long serialVersionUID = 12343L;
	// Field access means JAXB fills this list directly, so getParameter stays the only accessor.
	@XmlElement(required = true)
	protected List<Parameter> parameter = new java.util.concurrent.CopyOnWriteArrayList<Parameter>();
	// A static final field is not bound by JAXB field access, so this attribute is never read from
	// or written to the XML.
	@XmlAttribute(name = "__tooltip")
	public static final String TOOLTIP = "List Of Rule Parameters";

	/**
	 * Gets the value of the parameter property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the parameter property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getParameter().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Parameter }
	 * 
	 * 
	 */
	public List<Parameter> getParameter() {
		// The list can only be null if something set the field to null, for example through
		// deserialization or a subclass; this keeps callers from ever seeing null.
		if (parameter == null) {
			parameter = new java.util.concurrent.CopyOnWriteArrayList<Parameter>();
		}
		// Copy-on-write list: iterating while another thread adds items is allowed, but every add
		// copies the whole array.
		return this.parameter;
	}

}
