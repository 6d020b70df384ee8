package com.hp.uca.expert.orchestra.config;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Destinations complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Destinations">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://hp.com/uca/expert/orchestra/config}Destination" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Destinations", propOrder = {
        "destination"
})
public class Destinations implements Serializable {

    // Matches the shared serialVersionUID used across the configuration classes.
    private final static long serialVersionUID = 12343L;
    // CopyOnWriteArrayList lets callers iterate while another thread edits the list, at the cost
    // of copying the array on each write.
    @XmlElement(name = "Destination", required = true)
    protected List<Destination> destination = new CopyOnWriteArrayList<Destination>();
    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "List of Destinations";

    /**
     * Gets the value of the destination property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the destination property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDestination().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Destination }
     * 
     * 
     */
    public List<Destination> getDestination() {
        // The field is initialised at construction, so this only matters after deserialization of
        // an object whose list was null; callers never see null.
        if (destination == null) {
            destination = new CopyOnWriteArrayList<Destination>();
        }
        // Returns the live list, so callers add or remove entries directly instead of through a
        // setter.
        return this.destination;
    }

}
