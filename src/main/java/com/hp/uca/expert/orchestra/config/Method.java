package com.hp.uca.expert.orchestra.config;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Method.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="Method">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="COPY"/>
 *     &lt;enumeration value="JOIN"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "Method")
@XmlEnum
public enum Method {

    /**
     * Constant names double as XML values, so renaming one changes the accepted configuration
     * text.
     */
    COPY,
    JOIN;

    public String value() {
        return name();
    }

    public static Method fromValue(String v) {
        // Throws IllegalArgumentException for unknown text and NullPointerException for null;
        // matching is case sensitive.
        return valueOf(v);
    }

}
