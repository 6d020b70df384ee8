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
 * Java class for filterFiles complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="filterFiles">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="filterFile" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "filterFiles", propOrder = {"filterFile"})
public class FilterFiles implements Serializable
{
	private static final long serialVersionUID = 12343L;

	// A CopyOnWriteArrayList allows iteration to run alongside modification, and duplicate file
	// names are kept.
	protected List<String> filterFile = new CopyOnWriteArrayList<String>();

	@XmlAttribute(name = "__tooltip")
	public static final String TOOLTIP = "List of Filter Files that will be used for the Scenario.";

	/**
	 * Gets the value of the filterFile property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is
	 * not a <CODE>set</CODE> method for the filterFile property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getFilterFile().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 * 
	 * 
	 */
	public List<String> getFilterFile()
	{
		// The list is recreated lazily if null, so callers always get a live, non-null list.
		if (filterFile == null)
		{
			this.filterFile = new CopyOnWriteArrayList<String>();
		}
		return this.filterFile;
	}

}
