package com.hp.uca.expert.filter;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for intOperatorType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class. <p>
 * <pre>
 * &lt;simpleType name="intOperatorType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="isEqual"/>
 *     &lt;enumeration value="isNotEqual"/>
 *     &lt;enumeration value="isLower"/>
 *     &lt;enumeration value="isGreater"/>
 *     &lt;enumeration value="isLowerEqual"/>
 *     &lt;enumeration value="isGreaterEqual"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "intOperatorType")
@XmlEnum
public enum IntOperatorType {

    @XmlEnumValue("isEqual")
    IS_EQUAL("isEqual"), @XmlEnumValue("isNotEqual")
    IS_NOT_EQUAL("isNotEqual"), @XmlEnumValue("isLower")
    IS_LOWER("isLower"), @XmlEnumValue("isGreater")
    IS_GREATER("isGreater"), @XmlEnumValue("isLowerEqual")
    IS_LOWER_EQUAL("isLowerEqual"), @XmlEnumValue("isGreaterEqual")
    IS_GREATER_EQUAL("isGreaterEqual");
    private final String value;

    IntOperatorType(String v) {
	value = v;
    }

    public String value() {
	return value;
    }

    /**
     * Matches the XML spelling, such as "isLower", not the constant name; an unknown or null value
     * throws IllegalArgumentException.
     */
    public static IntOperatorType fromValue(String v) {
	for (IntOperatorType c : IntOperatorType.values()) {
	    if (c.value.equals(v)) {
		return c;
	    }
	}
	throw new IllegalArgumentException(v);
    }

}
