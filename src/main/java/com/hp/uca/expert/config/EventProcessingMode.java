/*
 * XML-bound enum of event processing modes, each written as its exact constant name.
 */
package com.hp.uca.expert.config;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eventProcessingMode")
@XmlEnum
public enum EventProcessingMode
{
	STREAM,
	CLOUD;

	public String value()
	{
		return name();
	}

	/**
	 * An unknown name throws IllegalArgumentException, as Enum.valueOf does.
	 */
	public static EventProcessingMode fromValue(String v)
	{
		return valueOf(v);
	}

}
