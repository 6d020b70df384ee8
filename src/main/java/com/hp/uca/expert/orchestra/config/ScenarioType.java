package com.hp.uca.expert.orchestra.config;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ScenarioType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ScenarioType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ValuePackNameVersion" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ScenarioName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScenarioType", propOrder = {
        "valuePackNameVersion",
        "scenarioName"
})
public class ScenarioType implements Serializable {

    // Shared serialVersionUID across the configuration model.
    private final static long serialVersionUID = 12343L;
    // Together with scenarioName this pair identifies a scenario; both are required by the schema
    // but may be null in memory.
    @XmlElement(name = "ValuePackNameVersion", required = true)
    protected String valuePackNameVersion;
    @XmlElement(name = "ScenarioName", required = true)
    protected String scenarioName;
    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "Identifies a Scenario";
    @XmlAttribute(name = "__tooltip_ValuePackNameVersion")
    public static final String TOOLTIP_VALUE_PACK_NAME_VERSION = "Valuepack Name-Version";
    @XmlAttribute(name = "__tooltip_ScenarioName")
    public static final String TOOLTIP_SCENARIO_NAME = "Scenario Name";
    // The scenario list key names the value pack field, suggesting the scenario choices depend on
    // the chosen value pack; the key is just text to this class.
    @XmlAttribute(name = "__dynamicList_ScenarioName")
    public static final String DYNAMIC_LIST_SCENARIO_NAME = "scenarioList_ValuePackNameVersion";
    // Key of the value list offered for ValuePackNameVersion.
    @XmlAttribute(name = "__dynamicList_ValuePackNameVersion")
    public static final String DYNAMIC_LIST_VALUE_PACK_NAME_VERSION = "valuePackList";

    /**
     * Gets the value of the valuePackNameVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValuePackNameVersion() {
        // Returned exactly as stored, with no trimming or format check on the name-version text.
        return valuePackNameVersion;
    }

    /**
     * Sets the value of the valuePackNameVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValuePackNameVersion(String value) {
        this.valuePackNameVersion = value;
    }

    /**
     * Gets the value of the scenarioName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getScenarioName() {
        // Null until set or unmarshalled.
        return scenarioName;
    }

    /**
     * Sets the value of the scenarioName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setScenarioName(String value) {
        this.scenarioName = value;
    }

}
