/*
 * XML-bound enum of decision table formats, each written as its exact constant name.
 */
package com.hp.uca.expert.config;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "decisionTableType")
@XmlEnum
public enum DecisionTableType
{
	XLS,
	CSV;

	public String value()
	{
		return name();
	}

	/**
	 * An unknown name throws IllegalArgumentException, as Enum.valueOf does.
	 */
	public static DecisionTableType fromValue(String v)
	{
		return valueOf(v);
	}

}
