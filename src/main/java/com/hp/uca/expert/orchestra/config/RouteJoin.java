package com.hp.uca.expert.orchestra.config;

import com.hp.uca.expert.orchestra.route.RouteGeneric;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RouteJoin complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="RouteJoin">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://hp.com/uca/expert/orchestra/config}Sources"/>
 *         &lt;element name="ExpireTime" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element ref="{http://hp.com/uca/expert/orchestra/config}Destination"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RouteJoin", propOrder = {
        "sources",
        "expireTime",
        "destination"
})
public class RouteJoin
        implements Serializable, RouteGeneric {

    // Shared serialVersionUID across the configuration model.
    private final static long serialVersionUID = 12343L;
    @XmlElement(name = "Sources", required = true)
    protected Sources sources;
    // A primitive long, so an absent optional ExpireTime element reads back as 0 and cannot be
    // told apart from an explicit 0; it is also always written on marshalling.
    @XmlElement(name = "ExpireTime")
    protected long expireTime;
    // A join has exactly one Destination, unlike a copy route which uses a Destinations list.
    @XmlElement(name = "Destination", required = true)
    protected Destination destination;
    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "Agregate alarms from a set of source scenarios";
    @XmlAttribute(name = "__tooltip_Sources")
    public static final String TOOLTIP_SOURCES = "List of Source scenarios";
    @XmlAttribute(name = "__tooltip_ExpireTime")
    public static final String TOOLTIP_EXPIRE_TIME = "Join Expiration time";
    @XmlAttribute(name = "__tooltip_Destination")
    public static final String TOOLTIP_DESTINATION = "Destination Scenario";

    /**
     * Gets the value of the sources property.
     * 
     * @return
     *     possible object is
     *     {@link Sources }
     *     
     */
    public Sources getSources() {
        // May be null when built in code; the source list itself is never null once obtained
        // through getSource.
        return sources;
    }

    /**
     * Sets the value of the sources property.
     * 
     * @param value
     *     allowed object is
     *     {@link Sources }
     *     
     */
    public void setSources(Sources value) {
        this.sources = value;
    }

    /**
     * Gets the value of the expireTime property.
     * 
     */
    public long getExpireTime() {
        // Returns 0 when ExpireTime was missing from the XML; the unit is not defined in this
        // class.
        return expireTime;
    }

    /**
     * Sets the value of the expireTime property.
     * 
     */
    public void setExpireTime(long value) {
        this.expireTime = value;
    }

    /**
     * Gets the value of the destination property.
     * 
     * @return
     *     possible object is
     *     {@link Destination }
     *     
     */
    public Destination getDestination() {
        return destination;
    }

    /**
     * Sets the value of the destination property.
     * 
     * @param value
     *     allowed object is
     *     {@link Destination }
     *     
     */
    public void setDestination(Destination value) {
        this.destination = value;
    }

}
