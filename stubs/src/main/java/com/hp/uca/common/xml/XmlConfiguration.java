/* Stand-in for the maker's com.hp.uca.common library (not available): a JAXB-bound XML configuration file (load, refresh, save). */
package com.hp.uca.common.xml;

import com.hp.uca.common.properties.RootDirectory;
import com.hp.uca.common.properties.exception.ConfigurationFileException;
import com.hp.uca.common.trace.LogHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * An XML configuration file bound with JAXB to an object of the configured class, validated against its XSD if any.
 */
public class XmlConfiguration {

	private static final Logger LOG = LoggerFactory.getLogger(XmlConfiguration.class);

	private Class<?> objectClass;
	private Object objectFactory;
	private File file;
	private String schemaName;
	private Schema schema;
	private JAXBContext context;
	private Object theObject;
	private long lastModified;

	/** Creates a configuration whose class and factory are set later. */
	public XmlConfiguration() {
	}

	/** @param objectFactory the JAXB object factory that creates the objects (may be null) */
	public XmlConfiguration(Class<?> objectClass, Object objectFactory) {
		this.objectClass = objectClass;
		this.objectFactory = objectFactory;
	}

	/** Sets the file and reads it. */
	protected void initialize(File xmlFile) throws ConfigurationFileException {
		this.file = xmlFile;
		refreshFromFile();
	}

	/** Sets the file, a plain name taken in the configuration directory, without reading it. */
	protected void initialize(String xmlFileName) throws ConfigurationFileException {
		File f = new File(xmlFileName);
		this.file = f.getParent() == null ? new File(RootDirectory.getInstance().getConfigurationDirectory(), xmlFileName) : f;
	}

	/** Also sets the XSD, looked up as given, beside the file, in the configuration directory, then on the class path. */
	protected void initialize(String xmlFileName, String xsdName) throws ConfigurationFileException {
		initialize(xmlFileName);
		this.schemaName = xsdName;
		this.schema = null;
	}

	/** @return the name of the file (without directory) */
	public String getName() {
		return file == null ? null : file.getName();
	}

	public Class<?> getObjectClass() {
		return objectClass;
	}

	public void setObjectClass(Class<?> objectClass) {
		this.objectClass = objectClass;
		this.context = null;
	}

	public void setObjectFactory(Object objectFactory) {
		this.objectFactory = objectFactory;
	}

	/** @return the object read from the file (null before the first read) */
	public Object getTheObject() {
		return theObject;
	}

	public void setTheObject(Object theObject) {
		this.theObject = theObject;
	}

	/** @return true when the file changed (or vanished) since it was last read or written */
	public synchronized boolean needsRefresh() {
		return file != null && file.lastModified() != lastModified;
	}

	/** Reads the file again; a missing one gives an exception caused by FileNotFoundException. */
	public synchronized void refreshFromFile() throws ConfigurationFileException {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "refreshFromFile()", file);
		}
		if (file == null || !file.isFile()) {
			throw new ConfigurationFileException("Configuration file not found: " + file,
					new FileNotFoundException(String.valueOf(file)));
		}
		long modified = file.lastModified();
		theObject = read(new StreamSource(file), true);
		lastModified = modified;
		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "refreshFromFile()", file);
		}
	}

	/** Writes the object to the file. */
	public synchronized void saveToFile(boolean validate) throws ConfigurationFileException {
		try {
			Marshaller marshaller = getContext().createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			if (validate) {
				marshaller.setSchema(getSchema());
			}
			marshaller.marshal(theObject, file);
			lastModified = file.lastModified();
		} catch (JAXBException e) {
			throw new ConfigurationFileException("Cannot write " + file + ": " + e, e);
		}
	}

	/** Writes the XML to the file once it reads as a configuration; applied now if asked, else at the next refresh. */
	public synchronized void saveToFile(String xml, boolean validate, boolean apply) throws ConfigurationFileException {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "saveToFile()", file);
		}
		Object newObject = read(new StreamSource(new StringReader(xml)), validate);
		try {
			Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new ConfigurationFileException("Cannot write " + file + ": " + e, e);
		}
		if (apply) {
			theObject = newObject;
			lastModified = file.lastModified();
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "saveToFile()", file);
		}
	}

	/** Releases the object and the JAXB resources. */
	public synchronized void dispose() {
		theObject = null;
		objectFactory = null;
		context = null;
		schema = null;
	}

	private Object read(StreamSource source, boolean validate) throws ConfigurationFileException {
		try {
			Unmarshaller unmarshaller = getContext().createUnmarshaller();
			if (objectFactory != null) {
				unmarshaller.setProperty("com.sun.xml.bind.ObjectFactory", objectFactory);
			}
			if (validate) {
				unmarshaller.setSchema(getSchema());
			}
			Object o = unmarshaller.unmarshal(source);
			return o instanceof JAXBElement ? JAXBIntrospector.getValue(o) : o;
		} catch (JAXBException e) {
			throw new ConfigurationFileException("Invalid configuration file " + file + ": " + e, e);
		}
	}

	private JAXBContext getContext() throws JAXBException {
		if (context == null) {
			context = JAXBContext.newInstance(objectClass);
		}
		return context;
	}

	private Schema getSchema() throws ConfigurationFileException {
		if (schemaName == null || schema != null) {
			return schema;
		}
		URL url = findSchema();
		if (url == null) {
			throw new ConfigurationFileException("XML schema not found: " + schemaName, new IOException(schemaName));
		}
		try {
			schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(url);
			return schema;
		} catch (SAXException e) {
			throw new ConfigurationFileException("Invalid XML schema " + url + ": " + e, e);
		}
	}

	private URL findSchema() {
		try {
			File[] candidates = { new File(schemaName), new File(file.getAbsoluteFile().getParentFile(), schemaName),
					new File(RootDirectory.getInstance().getConfigurationDirectory(), schemaName) };
			for (File candidate : candidates) {
				if (candidate.isFile()) {
					return candidate.toURI().toURL();
				}
			}
		} catch (IOException e) {
			LOG.debug("Bad schema path " + schemaName, e);
		}
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		URL url = loader == null ? null : loader.getResource(schemaName);
		if (url == null && objectClass != null) {
			url = objectClass.getResource(schemaName);
			if (url == null) {
				url = objectClass.getResource("/" + schemaName);
			}
		}
		return url;
	}
}
