package com.hp.uca.expert.filter;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for dateOperatorType.
 *
 * <pre>
 * &lt;simpleType name="dateOperatorType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="isAfter"/>
 *     &lt;enumeration value="isBefore"/>
 *     &lt;enumeration value="isEqual"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "dateOperatorType")
@XmlEnum
public enum DateOperatorType {

	/**
	 * The XML names differ from the constant names. name() gives IS_AFTER while documents hold
	 * isAfter.
	 */
	@XmlEnumValue("isAfter")
	IS_AFTER,
	@XmlEnumValue("isBefore")
	IS_BEFORE,
	@XmlEnumValue("isEqual")
	IS_EQUAL

}
