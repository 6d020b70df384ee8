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
 * Java class for globals complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="globals">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="global" type="global" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "globals", propOrder = {"global"})
public class Globals implements Serializable
{
	private static final long serialVersionUID = 12343L;

	// A CopyOnWriteArrayList allows iteration while globals are being changed, and duplicate keys
	// are not rejected.
	protected List<Global> global = new CopyOnWriteArrayList<Global>();

	@XmlAttribute(name = "__tooltip")
	public static final String TOOLTIP = "List of Global Beans that will be available from the Scenario Rules.";

	/**
	 * Gets the value of the global property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is
	 * not a <CODE>set</CODE> method for the global property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getGlobal().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Global }
	 * 
	 * 
	 */
	public List<Global> getGlobal()
	{
		// The list is recreated lazily if null, so callers can add to it directly.
		if (global == null)
		{
			this.global = new CopyOnWriteArrayList<Global>();
		}
		return this.global;
	}

}
