package com.hp.uca.expert.x733alarm;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Java enum for the OperatorState simple type: the operator state of an alarm.
 * The XML value of a constant is its name.
 */
@XmlType(name = "OperatorState")
@XmlEnum
public enum OperatorState {

	NOT_ACKNOWLEDGED, ACKNOWLEDGED, TERMINATED;

	public String value() {
		return name();
	}

	/**
	 * Throws IllegalArgumentException for an unknown name and NullPointerException for null.
	 */
	public static OperatorState fromValue(String v) {
		return valueOf(v);
	}
}
