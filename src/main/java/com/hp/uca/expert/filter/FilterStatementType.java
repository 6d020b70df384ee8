package com.hp.uca.expert.filter;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for filterStatementType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="filterStatementType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="fieldName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *       &lt;attribute name="__tooltip_fieldName" type="{http://www.w3.org/2001/XMLSchema}string" fixed="Name of the field of the Alarm to filter. Example: &amp;apos;originatingManagedEntity&amp;apos;, &amp;apos;additionalText&amp;apos;, etc..." />
 *       &lt;attribute name="__default_fieldName" type="{http://www.w3.org/2001/XMLSchema}string" fixed="originatingManagedEntity" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "filterStatementType", propOrder = { "fieldName" })
@XmlSeeAlso({ DateFilterStatementType.class, IntFilterStatementType.class, DoubleFilterStatementType.class,
	StringFilterStatementType.class, IsPresentFilterStatementType.class })
public abstract class FilterStatementType implements Serializable {

    private static final long serialVersionUID = 12343L;

    // Required in the schema; the string filter passes it to getStringField, and an unknown name
    // is handled there as described.
    @XmlElement(required = true)
    protected String fieldName;
    // Static constants are editor metadata; JAXB does not bind static fields, so they are not read
    // from the file.
    @XmlAttribute(name = "__tooltip_fieldName")
    public static final String TOOLTIP_FIELD_NAME = "Name of the field of the Alarm to filter. Example: 'originatingManagedEntity', 'additionalText', etc...";
    @XmlAttribute(name = "__default_fieldName")
    public static final String DEFAULT_FIELD_NAME = "originatingManagedEntity";
    @XmlAttribute(name = "__dynamicList_fieldName")
    public static final String DYNAMIC_LIST_FIELD_NAME = "alarmFieldList";

    /**
     * Gets the value of the fieldName property.
     * 
     */
    public String getFieldName() {
	return fieldName;
    }

    /**
     * Sets the value of the fieldName property.
     * 
     */
    public void setFieldName(String value) {
	this.fieldName = value;
    }

}
