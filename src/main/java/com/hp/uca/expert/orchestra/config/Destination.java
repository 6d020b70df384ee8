package com.hp.uca.expert.orchestra.config;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Destination complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Destination">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://hp.com/uca/expert/orchestra/config}Filter" minOccurs="0"/>
 *         &lt;element ref="{http://hp.com/uca/expert/orchestra/config}Target"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Destination", propOrder = {
        "filter",
        "target"
})
public class Destination
        implements Serializable {

    // Every class in this package shares this serialVersionUID, so changing field types without
    // changing it breaks deserialization of previously stored instances.
    private final static long serialVersionUID = 12343L;
    @XmlElement(name = "Filter")
    protected Filter filter;
    // Required by the schema, but nothing here enforces it; a programmatically built Destination
    // may hold a null target until it is marshalled or validated.
    @XmlElement(name = "Target", required = true)
    protected ScenarioType target;
    // A static field never takes part in field-access binding, so these tooltip annotations add no
    // attribute to the XML; the constants are read elsewhere as metadata.
    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "Destination scenario";
    @XmlAttribute(name = "__tooltip_Filter")
    public static final String TOOLTIP_FILTER = "Filter Name";
    @XmlAttribute(name = "__tooltip_Target")
    public static final String TOOLTIP_TARGET = "Target Scenario";

    /**
     * Gets the value of the filter property.
     * 
     * @return
     *     possible object is
     *     {@link Filter }
     *     
     */
    public Filter getFilter() {
        // Null when the optional Filter element was absent, meaning no filter is applied.
        return filter;
    }

    /**
     * Sets the value of the filter property.
     * 
     * @param value
     *     allowed object is
     *     {@link Filter }
     *     
     */
    public void setFilter(Filter value) {
        this.filter = value;
    }

    /**
     * Gets the value of the target property.
     * 
     * @return
     *     possible object is
     *     {@link ScenarioType }
     *     
     */
    public ScenarioType getTarget() {
        return target;
    }

    /**
     * Sets the value of the target property.
     * 
     * @param value
     *     allowed object is
     *     {@link ScenarioType }
     *     
     */
    public void setTarget(ScenarioType value) {
        this.target = value;
    }

}
