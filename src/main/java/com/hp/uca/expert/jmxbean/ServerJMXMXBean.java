package com.hp.uca.expert.jmxbean;

import java.rmi.UnmarshalException;

/**
 * This interface defines the management interface for the server element.
 */
public interface ServerJMXMXBean 
{
	/**
	 * Server stop with a boolean .
	 */
	void serverStop(boolean currentProcessingFlag) throws UnmarshalException;
	
	/**
	 * Server stop .
	 */
	@Deprecated
	void serverStop() throws UnmarshalException;
	
	/**
	 * Display the server status.
	 */
	String serverShow();
	/**
	 * Reload the default log4j configuration file.
	 */
	void reloadLog4jConfigurationFile();

	/**
	 * Reload the given log4j configuration file.
	 */
	void reloadLog4jConfigurationFile(String fileName);
	
	/**
	 *	Reload the topology
	 */
	void reloadTopology();

}
