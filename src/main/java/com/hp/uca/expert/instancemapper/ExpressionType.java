/*
 * JAXB binding for an expression that is either a string expression or a boolean expression, held
 * in one JAXBElement. The element's qualified name tells which of the two choices it is, and its
 * value is the expression text. The static constants supply tooltip text for the type and for each
 * of the two choices.
 */
package com.hp.uca.expert.instancemapper;

import java.io.Serializable;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for the expressionType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="expressionType">
 *   &lt;complexContent>
 *     &lt;restriction base="&lt;http://www.w3.org/2001/XMLSchema>anyType">
 *       &lt;choice>
 *         &lt;element name="stringExpr" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="booleanExpr" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/choice>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "expressionType", propOrder = { "booleanExprOrStringExpr" })
public class ExpressionType implements Serializable {

	private static final long serialVersionUID = 12343L;

	// Both references share one namespace, so unmarshalling tells them apart by local name,
	// stringExpr or booleanExpr; each is marked not required because the schema choice needs only
	// one.
	@XmlElementRefs({
			@XmlElementRef(name = "stringExpr", namespace = "http://vendor.example/uca/expert/instancemapper", type = JAXBElement.class, required = false),
			@XmlElementRef(name = "booleanExpr", namespace = "http://vendor.example/uca/expert/instancemapper", type = JAXBElement.class, required = false) })
	protected JAXBElement<String> booleanExprOrStringExpr;

	@XmlAttribute(name = "__tooltip")
	public static final String TOOLTIP = "Expression Configuration";

	@XmlAttribute(name = "__tooltip_booleanExpr")
	public static final String TOOLTIP_BOOLEAN_EXPR = "The EML Boolean expression";

	@XmlAttribute(name = "__tooltip_stringExpr")
	public static final String TOOLTIP_STRING_EXPR = "The EML String expression";

	public JAXBElement<String> getBooleanExprOrStringExpr() {
		return booleanExprOrStringExpr;
	}

	// To set a value, wrap the text in a JAXBElement named for the wanted choice in that
	// namespace; passing null clears the expression.
	public void setBooleanExprOrStringExpr(JAXBElement<String> value) {
		this.booleanExprOrStringExpr = value;
	}

}
