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
 * <p>Java class for Sources complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Sources">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Source" type="{http://hp.com/uca/expert/orchestra/config}ScenarioType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Sources", propOrder = {
        "source"
})
public class Sources implements Serializable {

    // Shared serialVersionUID across the configuration model.
    private final static long serialVersionUID = 12343L;
    // Source elements here use ScenarioType directly, so each entry carries a value pack and a
    // scenario name.
    @XmlElement(name = "Source", required = true)
    protected List<ScenarioType> source = new CopyOnWriteArrayList<ScenarioType>();
    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "List of source scenarios";

    /**
     * Gets the value of the source property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the source property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSource().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ScenarioType }
     * 
     * 
     */
    public List<ScenarioType> getSource() {
        // Replaces a null list after deserialization so callers never receive null.
        if (source == null) {
            source = new CopyOnWriteArrayList<ScenarioType>();
        }
        // Live list; changes made through it are marshalled.
        return this.source;
    }

}
