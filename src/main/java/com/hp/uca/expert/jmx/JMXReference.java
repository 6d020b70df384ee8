package com.hp.uca.expert.jmx;

/**
 * Strings used to create an Objectname
 */
public enum JMXReference 
{		
	/**
	 * Constants meant as ObjectName reference parts.
	 */
	Properties_uca_ebc,
	ValuePackManager,
	Server,
	Properties_Application
	
}
