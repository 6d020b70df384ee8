package com.hp.uca.expert.filter;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anyNotConditionType complex type.
 *
 * <pre>
 * &lt;complexType name="anyNotConditionType">
 *   &lt;complexContent>
 *     &lt;extension base="{}conditionType">
 *       &lt;attribute name="__tooltip" type="{http://www.w3.org/2001/XMLSchema}string" fixed="To match this Filter element, at least one condition must not match." />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "anyNotConditionType")
public class AnyNotConditionType extends ConditionType implements Serializable {

	private static final long serialVersionUID = 12343L;

	/**
	 * Being static final, it is shared by every instance and unmarshalling cannot change it. Its
	 * text must stay equal to the fixed value in the schema.
	 */
	@XmlAttribute(name = "__tooltip")
	public static final String TOOLTIP = "To match this Filter element, at least one condition must not match.";

}
