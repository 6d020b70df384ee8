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
 * Java class for intFilterStatementType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="intFilterStatementType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="operator" type="{}intOperatorType"/>
 *         &lt;element name="fieldValue" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *       &lt;attribute name="__tooltip" type="{http://www.w3.org/2001/XMLSchema}string" fixed="Filter element based on Integer information" />
 *       &lt;attribute name="__tooltip_operator" type="{http://www.w3.org/2001/XMLSchema}string" fixed="Operator applied between fieldName and fieldValue to evaluate this Filter element." />
 *       &lt;attribute name="__default_operator" type="{http://www.w3.org/2001/XMLSchema}string" fixed="isEqual" />
 *       &lt;attribute name="__tooltip_fieldValue" type="{http://www.w3.org/2001/XMLSchema}string" fixed="The Alarm field selected with &amp;apos;fieldName&amp;apos; is evaluating using the oparator and this value. " />
 *       &lt;attribute name="__tooltip_tag" type="{http://www.w3.org/2001/XMLSchema}string" fixed="Tag information. When an Alarm matches these conditions, this Tag information is added in the passingFiltersTags of the Alarm. A tag is a &amp;apos;,&amp;apos; separated list. Example: &amp;apos;ProblemAlarm, Trigger, Aggregation&amp;apos;" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "intFilterStatementType", propOrder = { "operator", "fieldValue" })
public class IntFilterStatementType extends FilterStatementType implements Serializable {

    private static final long serialVersionUID = 12343L;

    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected IntOperatorType operator;
    // A primitive with no null state, so a missing element reads as 0.
    protected int fieldValue;
    @XmlAttribute(name = "tag")
    protected String tag;
    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "Filter element based on Integer information";
    @XmlAttribute(name = "__tooltip_operator")
    public static final String TOOLTIP_OPERATOR = "Operator applied between fieldName and fieldValue to evaluate this Filter element.";
    @XmlAttribute(name = "__default_operator")
    public static final String DEFAULT_OPERATOR = "isEqual";
    @XmlAttribute(name = "__tooltip_fieldValue")
    public static final String TOOLTIP_FIELD_VALUE = "The Alarm field selected with 'fieldName' is evaluating using the oparator and this value. ";
    // Editor help text only; the tag value itself is in the tag field.
    @XmlAttribute(name = "__tooltip_tag")
    public static final String TOOLTIP_TAG = "Tag information. When an Alarm matches these conditions, this Tag information is added in the passingFiltersTags of the Alarm. A tag is a ',' separated list. Example: 'ProblemAlarm, Trigger, Aggregation'";

    /**
     * Gets the value of the operator property.
     * 
     * @return possible object is {@link IntOperatorType }
     * 
     */
    public IntOperatorType getOperator() {
	return operator;
    }

    /**
     * Sets the value of the operator property.
     * 
     * @param value
     *            allowed object is {@link IntOperatorType }
     * 
     */
    public void setOperator(IntOperatorType value) {
	this.operator = value;
    }

    /**
     * Gets the value of the fieldValue property.
     * 
     */
    public int getFieldValue() {
	return fieldValue;
    }

    /**
     * Sets the value of the fieldValue property.
     * 
     */
    public void setFieldValue(int value) {
	this.fieldValue = value;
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
