package com.hp.uca.expert.filter;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for orchestrationTypeFilterStatementType complex type.
 * <P>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="orchestrationTypeFilterStatementType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://hp.com/uca/expert/filter}filterStatementType">
 *       &lt;sequence>
 *         &lt;element name="orchestrationTypeValue" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "orchestrationTypeFilterStatementType", propOrder = { "orchestrationTypeValue" })
public class OrchestrationTypeFilterStatementType  implements Serializable {

    // This class has the same serialVersionUID as the other beans in the package. Change it only
    // if the serialized form changes on purpose.
    private static final long serialVersionUID = 12343L;


    // The schema requires this element. Field access means JAXB reads and writes the field
    // directly, not through the getter and setter.
    @XmlElement(required = true)
    protected String orchestrationTypeValue;
   
    @XmlAttribute(name = "tag")
    protected String tag;


    /**
     * Gets the value of the orchestration type field.
     * 
     * @return the orchestration type value
     */
    public String getOrchestrationTypeValue() {
        return orchestrationTypeValue;
    }

    /**
     * Sets the value of the orchestration type field.
     * 
     * 
     */
    public void setOrchestrationTypeValue(String value) {
        this.orchestrationTypeValue = value;
    }

    
    /**
     * Gets the Tag information for this TopFilter
     * 
     * @return Tag information for this TopFilter
     */
    public String getTag() {
        return tag;
    }

    /**
     * Sets the Tag information for this TopFilter
     * 
     */
    public void setTag(String value) {
        this.tag = value;
    }

    // These are static final constants, so they are not per-instance data. Callers read them as
    // fixed tooltip and default text.
    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "Filter element based on orchestration type information.";

    @XmlAttribute(name = "__tooltip_orchestrationTypeValue")
    public static final String TOOLTIP_ORCHESTRATION_TYPE_VALUE = "The orchestration type to match.";

    // This holds the default orchestration type as text. Nothing in this class assigns it to
    // orchestrationTypeValue.
    @XmlAttribute(name = "__default_orchestrationType")
    public static final String DEFAULT_ORCHESTRATION_TYPE = "NetworkAlarm";


}
