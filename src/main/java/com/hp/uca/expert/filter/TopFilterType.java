package com.hp.uca.expert.filter;

import java.io.Serializable;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for topFilterType complex type.
 * <P>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="topFilterType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;choice>
 *           &lt;element ref="{http://hp.com/uca/expert/filter}allCondition"/>
 *           &lt;element ref="{http://hp.com/uca/expert/filter}anyCondition"/>
 *           &lt;element ref="{http://hp.com/uca/expert/filter}anyNotCondition"/>
 *           &lt;element ref="{http://hp.com/uca/expert/filter}notCondition"/>
 *         &lt;/choice>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "topFilterType", propOrder = { "allConditionOrAnyConditionOrAnyNotCondition" })
public class TopFilterType implements Serializable {
    private static final long serialVersionUID = 12343L;

    // This one field holds whichever single condition element the schema choice allows. The
    // JAXBElement name tells which kind it is.
    @XmlElementRefs({ @XmlElementRef(name = "notCondition", namespace = "http://hp.com/uca/expert/filter", type = JAXBElement.class,
            required = false),
            @XmlElementRef(name = "allCondition", namespace = "http://hp.com/uca/expert/filter", type = JAXBElement.class,
                    required = false),
            @XmlElementRef(name = "anyCondition", namespace = "http://hp.com/uca/expert/filter", type = JAXBElement.class,
                    required = false),
            @XmlElementRef(name = "anyNotCondition", namespace = "http://hp.com/uca/expert/filter", type = JAXBElement.class,
                    required = false) })
    protected JAXBElement<? extends ConditionType> allConditionOrAnyConditionOrAnyNotCondition;

    // The schema marks this required, but the setter accepts null.
    @XmlAttribute(name = "name", required = true)
    protected String name;

    @XmlAttribute(name = "tagsGroup")
    @XmlSchemaType(name = "anySimpleType")
    protected String tagsGroup;
        
    // This is a Boolean rather than a boolean, so an absent attribute can be told apart from
    // false. isEnabled treats an absent attribute as true.
    @XmlAttribute(name = "enabled")
    protected Boolean enabled;

    /**
     * Gets the condition element of this TopFilter.
     * <p>
     * The element is one of
     * {@link JAXBElement
     * }{@code <}{@link NotConditionType }{@code >}{@link JAXBElement
     * }{@code <}{@link AllConditionType }{@code >}{@link JAXBElement
     * }{@code <}{@link AnyNotConditionType }{@code >}{@link JAXBElement
     * }{@code <}{@link AnyConditionType }{@code >}
     * 
     * 
     */
    public JAXBElement<? extends ConditionType> getAllConditionOrAnyConditionOrAnyNotCondition() {
        return allConditionOrAnyConditionOrAnyNotCondition;
    }

    public void setAllConditionOrAnyConditionOrAnyNotCondition(JAXBElement<? extends ConditionType> allOrAny) {
        this.allConditionOrAnyConditionOrAnyNotCondition = allOrAny;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "TopFilter configuration.";

    @XmlAttribute(name = "__tooltip_name")
    public static final String TOOLTIP_NAME = "Name of the TopFilter element. If the Alarm matches this TopFilter element, the TopFilter name is added in the field passingFilters of the Alarm.";

    public String getTagsGroup() {
        return tagsGroup;
    }
    
    public void setTagsGroup(String tagsGroup) {
        this.tagsGroup = tagsGroup;
    }
    
    
    @XmlAttribute(name = "__tooltip_tagsGroup")
    public static final String TOOLTIP_TAGS_GROUP = "List of comma-separated groups of tags as defined in filterTags.xml file.";

    
    /**
     * Gets enable status.
     * true if <code>enabled</code> is not set.
     *
     * @return boolean
     */
    public boolean isEnabled() {
    	// With no enabled attribute, the filter stays active, and only an explicit false disables
    	// it.
    	if(enabled == null) {
    		return true;
    	}
        return enabled;
    }
    
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
    
    
    @XmlAttribute(name = "__tooltip_enabled")
    public static final String TOOLTIP_ENABLED = "When set to false, the topFilter is no more considered during filtering phase.";

}
