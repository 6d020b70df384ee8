package com.hp.uca.expert.orchestra.config;

import com.hp.uca.expert.orchestra.route.RouteGeneric;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RouteCopy complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="RouteCopy">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://hp.com/uca/expert/orchestra/config}Source"/>
 *         &lt;element ref="{http://hp.com/uca/expert/orchestra/config}Destinations"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RouteCopy", propOrder = {
        "source",
        "destinations"
})
public class RouteCopy
        implements Serializable, RouteGeneric {

    // Shared serialVersionUID across the configuration model.
    private final static long serialVersionUID = 12343L;
    // One source scenario feeds every destination of this copy route.
    @XmlElement(name = "Source", required = true)
    protected ScenarioType source;
    // Required, yet null until set or unmarshalled; the Destinations list inside may still be
    // empty.
    @XmlElement(name = "Destinations", required = true)
    protected Destinations destinations;
    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "Copy an alarm to a set of Destinations scenarios";
    @XmlAttribute(name = "__tooltip_Source")
    public static final String TOOLTIP_SOURCE = "Source scenario";
    @XmlAttribute(name = "__tooltip_Destinations")
    public static final String TOOLTIP_DESTINATIONS = "list of Destination Scenarios";

    /**
     * Gets the value of the source property.
     * 
     * @return
     *     possible object is
     *     {@link ScenarioType }
     *     
     */
    public ScenarioType getSource() {
        // May be null on an instance built in code before setSource.
        return source;
    }

    /**
     * Sets the value of the source property.
     * 
     * @param value
     *     allowed object is
     *     {@link ScenarioType }
     *     
     */
    public void setSource(ScenarioType value) {
        this.source = value;
    }

    /**
     * Gets the value of the destinations property.
     * 
     * @return
     *     possible object is
     *     {@link Destinations }
     *     
     */
    public Destinations getDestinations() {
        // May be null when built in code; callers reach the list through
        // getDestinations().getDestination().
        return destinations;
    }

    /**
     * Sets the value of the destinations property.
     * 
     * @param value
     *     allowed object is
     *     {@link Destinations }
     *     
     */
    public void setDestinations(Destinations value) {
        this.destinations = value;
    }

}
