package com.hp.uca.expert.filter;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for dateFilterStatementType complex type.
 *
 * <pre>
 * &lt;complexType name="dateFilterStatementType">
 *   &lt;complexContent>
 *     &lt;extension base="{}filterStatementType">
 *       &lt;sequence>
 *         &lt;element name="operator" type="{}dateOperatorType"/>
 *         &lt;element name="fieldValue" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *       &lt;/sequence>
 *       &lt;attribute name="tag" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dateFilterStatementType", propOrder = { "operator", "fieldValue" })
public class DateFilterStatementType extends FilterStatementType implements Serializable {

	// Same value as the other filter classes. Changing it stops older serialized instances from
	// being read.
	private static final long serialVersionUID = 12343L;

	// Written by the XML names of DateOperatorType (isAfter, isBefore, isEqual). It stays null
	// when the element is absent.
	@XmlElement(required = true)
	@XmlSchemaType(name = "string")
	protected DateOperatorType operator;
	// ISO 8601 date; stays null when the text cannot be parsed as a dateTime.
	@XmlElement(required = true)
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar fieldValue;
	// Optional. When absent, getTag returns null.
	@XmlAttribute(name = "tag")
	protected String tag;
	@XmlAttribute(name = "__tooltip")
	public static final String TOOLTIP = "Filter element based on Date information";
	@XmlAttribute(name = "__tooltip_operator")
	public static final String TOOLTIP_OPERATOR = "Operator applied between fieldName and fieldValue to evaluate this Filter element.";
	// "isEqual" is the XML name of DateOperatorType.IS_EQUAL, not its Java name.
	// DateOperatorType.valueOf("isEqual") would throw.
	@XmlAttribute(name = "__default_operator")
	public static final String DEFAULT_OPERATOR = "isEqual";
	@XmlAttribute(name = "__tooltip_fieldValue")
	public static final String TOOLTIP_FIELD_VALUE = "The Alarm field selected with 'fieldName' is evaluating using the oparator and this ISO 8601 date. ";

	/**
	 * Gets the value of the tag property.
	 */
	public String getTag() {
		return tag;
	}
}
