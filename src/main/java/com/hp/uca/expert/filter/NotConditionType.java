package com.hp.uca.expert.filter;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for notConditionType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="notConditionType">
 *   &lt;complexContent>
 *     &lt;extension base="{}conditionType">
 *       &lt;attribute name="__tooltip" type="{http://www.w3.org/2001/XMLSchema}string" fixed="To match this Filter element, all conditions must not match." />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "notConditionType")
public class NotConditionType extends ConditionType implements Serializable {

    private static final long serialVersionUID = 12343L;

    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "To match this Filter element, all conditions must not match.";

}
