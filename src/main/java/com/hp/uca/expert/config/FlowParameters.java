package com.hp.uca.expert.config;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for flowParameters complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="flowParameters">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="flowParameter" type="flowParameter" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "flowParameters", propOrder = {"flowParameter"})
public class FlowParameters implements Serializable
{
	private static final long serialVersionUID = 12343L;

	// A CopyOnWriteArrayList allows reads while parameters are being added, and each write copies
	// the array.
	protected List<FlowParameter> flowParameter = new CopyOnWriteArrayList<FlowParameter>();

	@XmlAttribute(name = "__tooltip")
	public static final String TOOLTIP = "List of flow parameters";

	/**
	 * Gets the value of the flowParameter property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is
	 * not a <CODE>set</CODE> method for the flowParameter property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getFlowParameter().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link FlowParameter }
	 * 
	 * 
	 */
	public List<FlowParameter> getFlowParameter()
	{
		// The list is recreated lazily if null, so the returned list is never null and changes to
		// it affect this object.
		if (flowParameter == null)
		{
			this.flowParameter = new CopyOnWriteArrayList<FlowParameter>();
		}
		return this.flowParameter;
	}

}
