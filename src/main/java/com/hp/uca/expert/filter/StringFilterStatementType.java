package com.hp.uca.expert.filter;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for stringFilterStatementType complex type.
 * <P>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="stringFilterStatementType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://hp.com/uca/expert/filter}filterStatementType">
 *       &lt;sequence>
 *         &lt;element name="operator" type="{http://hp.com/uca/expert/filter}stringOperatorType"/>
 *         &lt;element name="fieldValue" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "stringFilterStatementType", propOrder = { "operator", "fieldValue" })
public class StringFilterStatementType extends FilterStatementType implements Serializable {

    // Unlike the orchestration and pattern id types, this class extends FilterStatementType.
    private static final long serialVersionUID = 12343L;

    // The schema requires this element. Its allowed values are limited to the StringOperatorType
    // constants.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected StringOperatorType operator;

    @XmlElement(required = true)
    protected String fieldValue;

    @XmlAttribute(name = "tag")
    protected String tag;

    /**
     * Get the value of the operator field.
     * 
     * @return the operator
     */
    public StringOperatorType getOperator() {
        return operator;
    }

    /**
     * Set the value of the operator field.
     * 
     * 
     */
    public void setOperator(StringOperatorType value) {
        this.operator = value;
    }

    /**
     * Gets the value of the FIELD_VALUE field.
     * 
     * @return the field value
     */
    public String getFieldValue() {
        return fieldValue;
    }

    /**
     * Sets the value of the FIELD_VALUE field.
     * 
     * 
     */
    public void setFieldValue(String value) {
        this.fieldValue = value;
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


    // These are static final constants, unlike the instance fields in
    // PatternIdFilterStatementType, so the text cannot be changed per filter.
    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "Filter element based on String information";

    @XmlAttribute(name = "__tooltip_operator")
    public static final String TOOLTIP_OPERATOR = "Operator applied between fieldName and fieldValue to evaluate this Filter element.";

    // The default is "contains", while PatternIdFilterStatementType defaults to "isEqual". Both
    // strings must match a StringOperatorType value.
    @XmlAttribute(name = "__default_operator")
    public static final String DEFAULT_OPERATOR = "contains";

    @XmlAttribute(name = "__tooltip_fieldValue")
    public static final String TOOLTIP_FIELD_VALUE = "The Alarm field selected with 'fieldName' is evaluating using the oparator and this value. ";

    @XmlAttribute(name = "__tooltip_tag")
    public static final String TOOLTIP_TAG = "Tag information. When an Alarm matches these conditions, this Tag information is added in the passingFiltersTags of the Alarm. A tag is a ',' separated list. Example: 'ProblemAlarm, Trigger, Aggregation'";

}
