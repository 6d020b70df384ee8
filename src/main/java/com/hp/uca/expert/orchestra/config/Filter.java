package com.hp.uca.expert.orchestra.config;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Filter complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Filter">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="filterName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *       
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Filter", propOrder = {
        "filterName"
})
public class Filter implements Serializable {
    // Shared serialVersionUID; keep it stable while the serialized form stays compatible.
    private final static long serialVersionUID = 12343L;
    // With no name given, the element is bound as filterName in the package namespace, exactly
    // matching the field name.
    @XmlElement(required = true)
    protected String filterName;
    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "Filter reference";
    @XmlAttribute(name = "__tooltip_filterName")
    public static final String TOOLTIP_FILTER_NAME = "Defines the Filter the Alarm has to pass to be copied to the target Scenario";
    // Names a value list, orchestraFilterList, that an editor can use to offer filter names; the
    // value is a key and is not itself a filter.
    @XmlAttribute(name = "__dynamicList_filterName")
    public static final String DYNAMIC_LIST_FILTER_NAME = "orchestraFilterList";

    /**
     * Gets the value of the filterName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFilterName() {
        return filterName;
    }

    /**
     * Sets the value of the filterName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFilterName(String value) {
        this.filterName = value;
    }

}
