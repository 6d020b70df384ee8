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
 * <p>Java class for Routes complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Routes">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://hp.com/uca/expert/orchestra/config}Route" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Routes", propOrder = {
        "route"
})
public class Routes implements Serializable {

    // Shared serialVersionUID across the configuration model.
    private final static long serialVersionUID = 12343L;
    // Not marked required, although the schema calls for at least one Route; an empty list
    // marshals with no Route elements.
    @XmlElement(name = "Route")
    protected List<RouteChoice> route = new CopyOnWriteArrayList<RouteChoice>();
    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "Defines a Set of Routes";

    /**
     * Gets the value of the route property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the route property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRoute().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link RouteChoice }
     * 
     * 
     */
    public List<RouteChoice> getRoute() {
        // Guards against a null list after deserialization; the field is otherwise set at
        // construction.
        if (route == null) {
            route = new CopyOnWriteArrayList<RouteChoice>();
        }
        // The live list is returned; list order follows the document order of the Route elements.
        return this.route;
    }

}
