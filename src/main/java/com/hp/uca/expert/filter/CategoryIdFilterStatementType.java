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
 * Java class for categoryIdFilterStatementType complex type: a filter statement on the category id
 * of the event.
 *
 * <pre>
 * &lt;complexType name="categoryIdFilterStatementType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="operator" type="{}stringOperatorType"/>
 *         &lt;element name="categoryIdValue" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *       &lt;attribute name="tag" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "categoryIdFilterStatementType", propOrder = { "operator", "categoryIdValue" })
public class CategoryIdFilterStatementType implements Serializable {

	private static final long serialVersionUID = 12343L;

	// The operator is written by its XML name as a string. It stays null when the element is
	// absent.
	@XmlElement(required = true)
	@XmlSchemaType(name = "string")
	protected StringOperatorType operator;
	// required only marks the generated schema. Without schema validation, a missing element
	// leaves this field null.
	@XmlElement(required = true)
	protected String categoryIdValue;
	// Optional attribute. getTag returns null when it is absent.
	@XmlAttribute(name = "tag")
	protected String tag;
	@XmlAttribute(name = "__tooltip")
	public static final String TOOLTIP = "Filter statement based on category id information.";
	@XmlAttribute(name = "__tooltip_operator")
	public static final String TOOLTIP_OPERATOR = "Operator applied between the category id of the filtered event and 'categoryIdValue' to evaluate this filter statement.";
	// Plain text naming an operator, not an operator constant. It does not fill the operator
	// field.
	@XmlAttribute(name = "__default_operator")
	public static final String DEFAULT_OPERATOR = "isEqual";
	@XmlAttribute(name = "__tooltip_categoryIdValue")
	public static final String TOOLTIP_CATEGORY_ID_VALUE = "The category id of the filtered event is evaluating using the oparator and this value.";

	/**
	 * Gets the value of the tag property.
	 */
	public String getTag() {
		return tag;
	}
}
