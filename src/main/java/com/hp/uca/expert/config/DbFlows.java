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
 * Java class for dbFlows complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="dbFlows">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="dbFlow" type="dbFlow" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dbFlows", propOrder = {"dbFlow"})
public class DbFlows implements Serializable
{
	private static final long serialVersionUID = 12343L;

	// A CopyOnWriteArrayList lets flows be iterated while the list is being changed, and each add
	// copies the array.
	protected List<DbFlow> dbFlow = new CopyOnWriteArrayList<DbFlow>();

	@XmlAttribute(name = "__tooltip")
	public static final String TOOLTIP = "List of Database Flows for the ValuePack.";

	/**
	 * Gets the value of the dbFlow property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is
	 * not a <CODE>set</CODE> method for the dbFlow property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getDbFlow().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link DbFlow }
	 * 
	 * 
	 */
	public List<DbFlow> getDbFlow()
	{
		// The list is recreated if JAXB or deserialization left it null, so callers never get
		// null.
		if (dbFlow == null)
		{
			this.dbFlow = new CopyOnWriteArrayList<DbFlow>();
		}
		return this.dbFlow;
	}

}
