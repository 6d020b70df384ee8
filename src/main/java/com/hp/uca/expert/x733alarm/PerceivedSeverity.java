package com.hp.uca.expert.x733alarm;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Java enum for the PerceivedSeverity simple type: the perceived severity of an alarm; the ordinal
 * rises with the severity (CLEAR last). The XML value of a constant is its name.
 */
@XmlType(name = "PerceivedSeverity")
@XmlEnum
public enum PerceivedSeverity {

	/**
	 * Declaration order sets the ordinals. Moving a constant changes any severity comparison made
	 * by ordinal.
	 */
	INDETERMINATE, WARNING, MINOR, MAJOR, CRITICAL, CLEAR;

	public String value() {
		return name();
	}
}
