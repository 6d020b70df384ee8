package com.hp.uca.expert.orchestra.config;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for OrchestraWorkflow complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="OrchestraWorkflow">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://hp.com/uca/expert/orchestra/config}Routes"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "routes"
})
@XmlRootElement(name = "OrchestraWorkflow")
public class OrchestraWorkflow
    implements Serializable
{

    // Shared serialVersionUID across the configuration model.
    private final static long serialVersionUID = 12343L;
    // The root element of the configuration document; may be null if the Routes element was
    // absent.
    @XmlElement(name = "Routes")
    protected Routes routes;
    // Static constant, not serialized by JAXB despite the annotation.
    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "Orchestration WorkFlow";

    /**
     * Gets the value of the routes property.
     * 
     * @return
     *     possible object is
     *     {@link Routes }
     *     
     */
    public Routes getRoutes() {
        // Callers should expect null when the document carried no Routes element.
        return routes;
    }

    /**
     * Sets the value of the routes property.
     * 
     * @param value
     *     allowed object is
     *     {@link Routes }
     *     
     */
    public void setRoutes(Routes value) {
        this.routes = value;
    }

}
