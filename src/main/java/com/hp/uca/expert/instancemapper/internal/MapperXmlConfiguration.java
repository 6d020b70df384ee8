/*
 * Loads a mappers XML configuration through XmlConfiguration, binding to Mappers with
 * MappersObjectFactory so the parsed tree is built from the Extended classes; that is why
 * getMappers can cast the root object to ExtendedMappers.
 */
package com.hp.uca.expert.instancemapper.internal;

import com.hp.uca.common.properties.exception.ConfigurationFileException;
import com.hp.uca.common.xml.XmlConfiguration;
import com.hp.uca.expert.instancemapper.Mappers;

import java.io.File;

public class MapperXmlConfiguration extends XmlConfiguration  {

	public MapperXmlConfiguration(File xmlFile) throws ConfigurationFileException {
		super(Mappers.class, new MappersObjectFactory());
		initialize(xmlFile);
	}
	
	public MapperXmlConfiguration(String xmlFlPath, String schemaModelName) throws ConfigurationFileException {
		super(Mappers.class, new MappersObjectFactory());
		initialize(xmlFlPath, schemaModelName);
	}

	public MapperXmlConfiguration(String xmlFlPath) throws ConfigurationFileException {
		this(new File(xmlFlPath.trim()));
	}
	
	/**
	 * @return the mappers
	 */
	public ExtendedMappers getMappers() {
		return (ExtendedMappers)getTheObject();
	}
	}
