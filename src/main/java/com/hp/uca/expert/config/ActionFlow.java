package com.hp.uca.expert.config;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for actionFlow complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="actionFlow">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="actionParameter" type="actionParameter" maxOccurs="unbounded" minOccurs="0" nillable="true" />
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "actionFlow", propOrder = {"actionParameter"})
public class ActionFlow implements Serializable
{

	private static final long serialVersionUID = 12343L;

	@XmlElement(nillable = true)
	protected List<ActionParameter> actionParameter = new CopyOnWriteArrayList<ActionParameter>();

	// The tooltip constant is exposed as an XML attribute so that configuration editors can show
	// help text.
	@XmlAttribute(name = "__tooltip")
	public static final String TOOLTIP = "Parameters of a Mediation Flow for a Specific phase [Creation/Deletion/resynchronization/Status]. Check the Channel Adapter documentation for supported key/value pairs.";

	/**
	 * Gets the value of the actionParameter property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is
	 * not a <CODE>set</CODE> method for the actionParameter property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getActionParameter().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link ActionParameter }
	 * 
	 * 
	 */
	public List<ActionParameter> getActionParameter()
	{
		// JAXB may leave the field null, for example after unmarshalling through reflection, so
		// the list is created lazily and callers never get null.
		if (actionParameter == null)
		{
			actionParameter = new CopyOnWriteArrayList<ActionParameter>();
		}
		return this.actionParameter;
	}

}
