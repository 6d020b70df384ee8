package com.hp.uca.expert.x733alarm;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Java enum for the NetworkState simple type: the network state of an alarm.
 * The XML value of a constant is its name.
 */
@XmlType(name = "NetworkState")
@XmlEnum
public enum NetworkState {

	NOT_CLEARED, CLEARED;

	public String value() {
		return name();
	}

	/**
	 * Throws IllegalArgumentException for an unknown name and NullPointerException for null.
	 */
	public static NetworkState fromValue(String v) {
		return valueOf(v);
	}
}
