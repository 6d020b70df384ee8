/*
 * Registers and unregisters objects as MXBeans on the MBean server held by a Spring MBeanExporter,
 * naming each with an ObjectName that MBeanRegister builds from a root, two path levels and a
 * name. The exporter is autowired or set through setExporter and must be non-null before register
 * or unregister runs, since both call exporter.getServer(). A UcaMXBeanException from either step
 * is logged as a warning and not rethrown, so callers get no signal of failure.
 */
package com.hp.uca.expert.jmx;

import com.hp.uca.common.jmx.MBeanRegister;
import com.hp.uca.common.jmx.exception.UcaMXBeanException;

import javax.management.ObjectName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jmx.export.MBeanExporter;

/**
 * Class that handles the MXBean registration and generation of corresponding ObjectName
 */
public final class JMXManager {
	
	private static final String UNABLE_TO_REGISTER_MXBEAN = "Unable to register MXBean: ";

	private static final String UNABLE_TO_UNREGISTER_MXBEAN = "Unable to unregister MXBean: ";

	private static final String UNREGISTERING = "Unregistering ";

	private static final String REGISTERING = "Registering ";

	private static final String MBEAN = " MBean";
	
	/**
	 * Logger
	 */
	private static Logger log = LoggerFactory.getLogger(JMXManager.class);
	
	@Autowired
	private MBeanExporter exporter;
	
	public MBeanExporter getExporter() {
		return exporter;
	}

	public void setExporter(MBeanExporter exporter) {
		this.exporter = exporter;
	}
	
	

	public void register(String root , String firstLevel , String secondLevel, String name, Object objectToRegister)
	{
		if(log.isDebugEnabled())
		{
			log.debug(REGISTERING + name + MBEAN);
		}
		try 
		{
			// Name building and registration share one try block, so an invalid name skips
			// registration and ends in the same warning.
			ObjectName objectName = MBeanRegister.buildObjectname(log,root,firstLevel,secondLevel,name);
			MBeanRegister.registerObject(exporter.getServer(), log, objectToRegister, objectName);
		} 
		catch (UcaMXBeanException e) 
		{
			log.warn(UNABLE_TO_REGISTER_MXBEAN +name);
		}
	}
		
	public void unregister(String root , String firstLevel , String secondLevel, String name)
	{
		if(log.isDebugEnabled())		
		{
			log.info(UNREGISTERING + name + MBEAN);
		}

		
		try 
		{
			ObjectName objectName = MBeanRegister.buildObjectname(log,root,firstLevel,secondLevel,name);
			MBeanRegister.unregisterObject(exporter.getServer(), log, objectName);
		} 
		catch (UcaMXBeanException e) 
		{
			log.warn(UNABLE_TO_UNREGISTER_MXBEAN +name);
		}
	}
}
