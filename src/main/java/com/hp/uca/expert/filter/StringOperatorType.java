package com.hp.uca.expert.filter;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for stringOperatorType.
 * <P>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="stringOperatorType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="isEqual"/>
 *     &lt;enumeration value="isNotEqual"/>
 *     &lt;enumeration value="contains"/>
 *     &lt;enumeration value="isListedIn"/>
 *     &lt;enumeration value="doesNotContain"/>
 *     &lt;enumeration value="matches"/>
 *     &lt;enumeration value="startsWith"/>
 *     &lt;enumeration value="endsWith"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "stringOperatorType")
@XmlEnum
public enum StringOperatorType {

    @XmlEnumValue("isEqual")
    IS_EQUAL("isEqual"), @XmlEnumValue("isNotEqual")
    IS_NOT_EQUAL("isNotEqual"), @XmlEnumValue("contains")
    CONTAINS("contains"), @XmlEnumValue("isListedIn")
    IS_LISTED_IN("isListedIn"), @XmlEnumValue("doesNotContain")
    DOES_NOT_CONTAIN("doesNotContain"), @XmlEnumValue("matches")
    MATCHES("matches"), @XmlEnumValue("startsWith")
    STARTS_WITH("startsWith"), @XmlEnumValue("endsWith")
    ENDS_WITH("endsWith");
    private final String value;

    StringOperatorType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is exact and case sensitive; for example, "IsEqual" is not accepted. Any unknown
     * value throws IllegalArgumentException. A null argument never matches, so it also throws.
     */
    public static StringOperatorType fromValue(String v) {
        for (StringOperatorType c : StringOperatorType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
