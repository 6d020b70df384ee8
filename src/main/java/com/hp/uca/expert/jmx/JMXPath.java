package com.hp.uca.expert.jmx;

/**
 * Strings used to create an Objectname
 */
public enum JMXPath {

	/**
	 * Constants meant as ObjectName path parts.
	 */
	uca_ebc,
	ValuePacks
}
