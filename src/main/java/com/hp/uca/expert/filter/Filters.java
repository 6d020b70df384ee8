package com.hp.uca.expert.filter;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="topFilter" type="{}topFilterType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "topFilter" })
@XmlRootElement(name = "filters")
public class Filters implements Serializable {

    private static final long serialVersionUID = 12343L;

    @XmlElement(required = true)
    protected List<TopFilterType> topFilter = new CopyOnWriteArrayList<TopFilterType>();
    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "Configuration of Filters for a Scenario (or Orchestra Destination)";

    /**
     * Gets the value of the topFilter property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned
     * list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the topFilter property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getTopFilter().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link TopFilterType }
     * 
     * 
     */
    public List<TopFilterType> getTopFilter() {
	// Rebuilds the list if unmarshalling or deserialization left it null, so callers never get
	// null.
	if (topFilter == null) {
	    topFilter = new CopyOnWriteArrayList<TopFilterType>();
	}
	return this.topFilter;
    }

}
