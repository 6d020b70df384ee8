package com.hp.uca.expert.orchestra.config;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RouteChoice complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="RouteChoice">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice>
 *         &lt;element ref="{http://hp.com/uca/expert/orchestra/config}COPY"/>
 *         &lt;element ref="{http://hp.com/uca/expert/orchestra/config}JOIN"/>
 *       &lt;/choice>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RouteChoice", propOrder = {
        "copyOrJOIN"
})

public class RouteChoice
        implements Serializable {

    // Shared serialVersionUID across the configuration model.
    private final static long serialVersionUID = 12343L;
    // The element name decides the Java type: COPY unmarshals to RouteCopy and JOIN to RouteJoin.
    // Marshalling picks the name from the runtime class, so any other Serializable value cannot be
    // written.
    @XmlElements({
            @XmlElement(name = "COPY", type = RouteCopy.class),
            @XmlElement(name = "JOIN", type = RouteJoin.class)
    })
    protected Serializable copyOrJOIN;
    // Required by the schema; unmarshalling does not reject a missing name unless schema
    // validation is enabled.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "Route Definition";
    @XmlAttribute(name = "__tooltip_name")
    public static final String TOOLTIP_NAME = "Name of the Route element.";

    /**
     * Gets the value of the copyOrJOIN property.
     * 
     * @return
     *     possible object is
     *     {@link RouteCopy }
     *     {@link RouteJoin }
     *     
     */
    public Serializable getCOPYOrJOIN() {
        // Callers must test with instanceof against RouteCopy and RouteJoin to learn which kind of
        // route this is.
        return copyOrJOIN;
    }

    /**
     * Sets the value of the copyOrJOIN property.
     * 
     * @param value
     *     allowed object is
     *     {@link RouteCopy }
     *     {@link RouteJoin }
     *     
     */
    public void setCOPYOrJOIN(Serializable value) {
        // Only a RouteCopy or RouteJoin can be marshalled; the compiler accepts any Serializable
        // here.
        this.copyOrJOIN = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

}
