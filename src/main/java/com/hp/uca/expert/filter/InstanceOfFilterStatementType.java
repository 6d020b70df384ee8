package com.hp.uca.expert.filter;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for instanceOfFilterStatementType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="instanceOfFilterStatementType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="fullClassName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *       &lt;attribute name="__tooltip" type="{http://www.w3.org/2001/XMLSchema}string" fixed="Filter element based on Class of the object" />
 *       &lt;attribute name="__tooltip_fullClassName" type="{http://www.w3.org/2001/XMLSchema}string" fixed="The full class Name of the object to match" />
 *       &lt;attribute name="__default_fullClassName" type="{http://www.w3.org/2001/XMLSchema}string" fixed="com.hp.uca.expert.alarm.AlarmCommon" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "instanceOfFilterStatementType", propOrder = { "fullClassName" })
public class InstanceOfFilterStatementType implements Serializable {

    private static final long serialVersionUID = 12343L;

    @XmlElement(required = true)
    protected String fullClassName;
    // The tag is optional and may be null; it is only added when the statement matches.
    @XmlAttribute(name = "tag")
    protected String tag;
    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "Filter element based on Class of the object";
    @XmlAttribute(name = "__tooltip_fullClassName")
    public static final String TOOLTIP_FULL_CLASS_NAME = "The full class Name of the object to match";
    @XmlAttribute(name = "__default_fullClassName")
    public static final String DEFAULT_FULL_CLASS_NAME = "com.hp.uca.expert.alarm.AlarmCommon";

    /**
     * Gets the value of the fullClassName property.
     * 
     */
    public String getFullClassName() {
	return fullClassName;
    }

    /**
     * Sets the value of the fullClassName property.
     * 
     */
    public void setFullClassName(String value) {
	this.fullClassName = value;
    }

    /**
     * Gets the value of the tag property.
     * 
     */
    public String getTag() {
	return tag;
    }

    /**
     * Sets the value of the tag property.
     * 
     */
    public void setTag(String value) {
	this.tag = value;
    }

}
