package com.hp.uca.expert.x733alarm;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Java enum for the AlarmType simple type: the X.733 type of an alarm.
 * The XML value of a constant is its name.
 */
@XmlType(name = "AlarmType")
@XmlEnum
public enum AlarmType {

	/**
	 * Constant names are the XML values, so renaming one changes the text accepted and written.
	 */
	COMMUNICATIONS_ALARM, ENVIRONMENTAL_ALARM, EQUIPMENT_ALARM, INTEGRITY_VIOLATION, OPERATIONAL_VIOLATION,
	PHYSICAL_VIOLATION, PROCESSING_ERROR_ALARM, QUALITY_OF_SERVICE_ALARM, SECURITY_VIOLATION, TIME_DOMAIN_VIOLATION,
	UNKNOWN_ALARM_TYPE;

	public String value() {
		return name();
	}

	/**
	 * valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
	 * null.
	 */
	public static AlarmType fromValue(String v) {
		return valueOf(v);
	}
}
