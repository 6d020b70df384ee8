/*
 * XML-bound enum of fire-all-rules policies, each written as its exact constant name.
 */
package com.hp.uca.expert.config;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "fireAllRulesPolicy")
@XmlEnum
public enum FireAllRulesPolicy
{

	EACH_ACCESS,
	WATCHDOG;

	public String value()
	{
		return name();
	}

	/**
	 * An unknown name throws IllegalArgumentException, as Enum.valueOf does.
	 */
	public static FireAllRulesPolicy fromValue(String v)
	{
		return valueOf(v);
	}

}
