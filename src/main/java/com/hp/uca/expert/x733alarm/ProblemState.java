package com.hp.uca.expert.x733alarm;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Java enum for the ProblemState simple type: the problem state of an alarm.
 * The XML value of a constant is its name.
 */
@XmlType(name = "ProblemState")
@XmlEnum
public enum ProblemState {

	NOT_HANDLED, HANDLED, CLOSED;

	/**
	 * Throws IllegalArgumentException for an unknown name and NullPointerException for null.
	 */
	public static ProblemState fromValue(String v) {
		return valueOf(v);
	}
}
