package com.hp.uca.expert.filter;

import com.hp.uca.common.properties.exception.ConfigurationFileException;
import com.hp.uca.common.xml.XmlConfiguration;

import java.io.File;

/**
 * XML configuration file to describe Filters condition. see Filters structures..
 *
 */
public class FilterXmlConfiguration extends XmlConfiguration {
    /**
     * Constructor
     *
     * @param filterFile
     *            Filter XML configuration file
     * @throws ConfigurationFileException
     */
    public FilterXmlConfiguration(File filterFile) throws ConfigurationFileException {
	// The factory must be registered before initialize parses the file, otherwise the base classes
	// would be created without matching logic.
	super(Filters.class, new FilterObjectFactory());
	initialize(filterFile);
    }

    /**
     * Constructor
     *
     * @param filterFileName
     *            Filter XML configuration file name with absolute path
     * @throws ConfigurationFileException
     */
    public FilterXmlConfiguration(String filterFileName) throws ConfigurationFileException {
	// Surrounding whitespace is trimmed from the file name; a null name throws
	// NullPointerException.
	this (new File(filterFileName.trim()));
    }

    /**
     * @see com.hp.uca.common.xml.XmlConfiguration#getTheObject()
     */
    public ExtendedFilters getFilters() {
	// The cast holds because FilterObjectFactory creates ExtendedFilters for the root element.
	return (ExtendedFilters) getTheObject();
    }

}
