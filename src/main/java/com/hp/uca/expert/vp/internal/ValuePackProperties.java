package com.hp.uca.expert.vp.internal;

import com.hp.uca.common.properties.exception.ConfigurationFileException;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.common.xml.XmlConfiguration;
import com.hp.uca.expert.config.ValuePackConfiguration;
import com.hp.uca.expert.config.ValuePackConfigurationObjectFactory;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An Object containing all the properties of a Value Package. 
 * The properties are loaded from the xml file.
 *  
 */
public class ValuePackProperties extends XmlConfiguration {

    /**
     * The name of the Value Pack configuration file.
     */
    public static final String VALUE_PACK_XML = "ValuePackConfiguration.xml";

    /**
     * The name of the schema for the Value Pack configuration.
     */
    private static final String VALUE_PACK_SCHEMA = "ValuePackConfiguration.xsd";

    /**
     * The logger attached to this class.
     */
    private final static Logger log = LoggerFactory.getLogger(ValuePackProperties.class);
    
    /**
     * Value Pack constructor for an internal xml file.
     * The constructor loads a configuration from a file.
     * @param path The path to the deployment of the Value Package, or directly to an xml file
     * @param fileExists a flag to force the loading (refresh) from the file
     * @param linkSchema a flag to indicate either to use the internal schema or not
     * @throws ConfigurationFileException if the configuration file cannot be loaded
     */
    public ValuePackProperties(String path, boolean fileExists, boolean linkSchema) throws ConfigurationFileException {
    	super(ValuePackConfiguration.class, new ValuePackConfigurationObjectFactory());

    	if (log.isTraceEnabled()){
    		LogHelper.enter(log, "ValuePackProperties()");
    	}

    	String xmlFile;
    	// A path ending in ".xml" is taken as the configuration file itself; otherwise it is a
    	// deployment directory, e.g. "/opt/vp" becomes "/opt/vp/conf/ValuePackConfiguration.xml"
    	// on a Unix file separator.
    	if (path.endsWith(".xml")) {
    		xmlFile = path;
    	}
    	else {
    		xmlFile = path +File.separator+"conf"+File.separator+ValuePackProperties.VALUE_PACK_XML;
    	}
    	// With linkSchema the file is initialized against the bundled XSD; without it the XML is
    	// initialized with no schema.
    	if (linkSchema) {
    		initialize(xmlFile, VALUE_PACK_SCHEMA);
    	}
    	else {
    		initialize(xmlFile);
    	}
    	// Contents are read only when fileExists is set; otherwise the object is initialized but
    	// stays unloaded until refreshed or given a configuration through
    	// setValuePackConfiguration.
    	if (fileExists) {
    		refreshFromFile();
    	}

    	if (log.isTraceEnabled()){
    		LogHelper.exit(log, "ValuePackProperties()");
    	}
    }

    /**
     * Set the value pack configuration.
     * 
     * @param valuePackConfiguration The value pack configuration object
     */
	public void setValuePackConfiguration(final ValuePackConfiguration valuePackConfiguration) {
		setTheObject(valuePackConfiguration);
	}

	/**
	 * The value pack configuration object.
	 * 
	 * @return the value pack configuration
	 */
	public ValuePackConfiguration getValuePackConfiguration() { 
		return (ValuePackConfiguration)getTheObject();
	}

}
