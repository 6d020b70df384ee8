package com.hp.uca.expert.config;

import com.hp.uca.common.xml.XmlConfiguration;
import com.sun.xml.xsom.XSSchemaSet;
import com.sun.xml.xsom.impl.util.SchemaTreeTraverser;
import com.sun.xml.xsom.parser.XSOMParser;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ConfigurationFactory
{
	public static final String SCHEMA_SYSTEM_ID = "SCHEMA_SYSTEM_ID";

	/**
	 * Create an editable ConfigurationDataString object, holding the xml and its xmlschema, from the given
	 * configuration, used to generate the schema and marshall the xml data.
	 * 
	 * @param xmlConfiguration
	 *            the jaxb Configuration class and its xml, to generate the xmlData object.
	 * @return a ConfigurationDataString object or null if the class is null.
	 */
	public static synchronized ConfigurationDataString newConfiguration(XmlConfiguration xmlConfiguration)
		throws JAXBException,
		IOException,
		SAXException,
		ParserConfigurationException
	{
		// A null xmlConfiguration throws NullPointerException here.
		ConfigurationDataString configurationDataString = newConfiguration(xmlConfiguration.getTheObject(),
			xmlConfiguration.getObjectClass());

		if (configurationDataString != null)
		{
			configurationDataString.setEditable(true);
		}
		return configurationDataString;
	}

	/**
	 * Create a ConfigurationDataString object, holding the xml and its xmlschema, from the given jaxbObject, used to
	 * generate the schema and marshall the xml data.
	 * 
	 * @param theJaxbObject
	 *            the jaxb Object, to generate the xmlData object.
	 * @return a ConfigurationDataString object.
	 */
	public static synchronized ConfigurationDataString newConfiguration(Object theJaxbObject)
		throws JAXBException,
		IOException,
		SAXException,
		ParserConfigurationException
	{
		// A null theJaxbObject throws NullPointerException here; use the two-argument overload to
		// get a null xml.
		return newConfiguration(theJaxbObject, theJaxbObject.getClass());
	}

	/**
	 * Create a ConfigurationDataString object, holding the xml and its xmlschema, from the given jaxbObject, used to
	 * generate the schema and marshall the xml data.
	 * 
	 * @param theJaxbObject
	 *            the jaxb Object, to generate the xmlData object.
	 * @param clazz
	 *            the jaxb Object class.
	 * @return a ConfigurationDataString object (with null xml if the object is null) or null if the class is null.
	 */
	public static synchronized ConfigurationDataString newConfiguration(Object theJaxbObject,
		Class<?> clazz)
		throws JAXBException,
		IOException,
		SAXException,
		ParserConfigurationException
	{
		ConfigurationDataString ret = null;
		// With a null class the result is null. With a null object the schemas are still produced
		// and the xml is null.
		if (clazz != null)
		{
			JAXBContext context = JAXBContext.newInstance(clazz);
			String[] schemas = extractSchemas(context);
			String data = extractXml(theJaxbObject, context);
			ret = new ConfigurationDataString(data,
			schemas);
		}
		return ret;
	}

	/**
	 * Marshals the given object to formatted xml, or returns null if the object is null.
	 */
	private static String extractXml(Object theJaxbObject,
		JAXBContext context)
		throws JAXBException,
		PropertyException
	{

		String xmlDataString = null;
		if (theJaxbObject != null)
		{
			Marshaller marshaller = context.createMarshaller();
			// Formatted output keeps the xml readable for GUI editing.
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			CharArrayWriter charArrayWriter = new CharArrayWriter();
			marshaller.marshal(theJaxbObject, charArrayWriter);

			xmlDataString = charArrayWriter.toString();
		}

		return xmlDataString;
	}

	/**
	 * Generates the xml schemas of the given context, or returns null if the context is null.
	 */
	private static String[] extractSchemas(JAXBContext context)
		throws IOException
	{

		String[] xmlSchemaStrings = null;
		if (context != null)
		{

			SchemaGenerator resolv = new SchemaGenerator();
			// The schemas are generated from the JAXB context classes, so they do not depend on
			// the object's data.
			context.generateSchema(resolv);
			xmlSchemaStrings = resolv.getSchemasAsStrings();

		}

		return xmlSchemaStrings;
	}

	/**
	 * Parses the given xml schema and builds its tree model.
	 */
	@SuppressWarnings("unused")
	private static SchemaTreeTraverser.SchemaTreeModel extractSchemaFromXml(String schemaXml)
		throws IOException,
		SAXException
	{

		XSOMParser x = new XSOMParser();
		StringReader myStringReader = new StringReader(schemaXml);
		InputSource is = new InputSource(myStringReader);
		// A fixed system id is needed so that XSOM can resolve the schema read from a string.
		is.setSystemId(SCHEMA_SYSTEM_ID);
		x.parse(is);
		XSSchemaSet set = x.getResult();
		SchemaTreeTraverser stt = new SchemaTreeTraverser();
		stt.visit(set);
		SchemaTreeTraverser.SchemaTreeModel stm = stt.getModel();
		return stm;
	}
}
