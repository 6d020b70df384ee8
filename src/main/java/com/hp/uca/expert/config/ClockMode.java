/*
 * XML-bound enum of clock modes whose XML value is the constant's exact name.
 */
package com.hp.uca.expert.config;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "clockMode")
@XmlEnum
public enum ClockMode
{
	NORMAL,
	PSEUDO;

	public String value()
	{
		return name();
	}

	/**
	 * An unknown name throws IllegalArgumentException, as Enum.valueOf does.
	 */
	public static ClockMode fromValue(String v)
	{
		return valueOf(v);
	}

}
