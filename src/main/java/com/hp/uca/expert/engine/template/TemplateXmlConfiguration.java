package com.hp.uca.expert.engine.template;

import com.hp.uca.common.properties.exception.ConfigurationFileException;
import com.hp.uca.common.xml.XmlConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Class used to access the rule template parameters XML configuration.
 * 
 *
 */
public class TemplateXmlConfiguration extends XmlConfiguration {


	/**
	 * Replaced in place on each refresh, never reassigned, so references returned by
	 * getParameterCollectionMaps stay current.
	 */
	Collection<Map<String, Object>> parameterCollectionMaps = new ArrayList<Map<String, Object>>();

	/**
	 * Creates a new instance of TemplateXmlConfiguration.<br>
	 * The file is loaded from the specified parameter.
	 * 
	 * @param templateFile the XML file the template is configured in.
	 * @throws ConfigurationFileException If a exception occurs during the XML parsing.
	 */
	public TemplateXmlConfiguration(File templateFile) throws ConfigurationFileException {
		// Binds this configuration to the RuleParametersCollection root element.
		super(RuleParametersCollection.class, new ObjectFactory());
		// Relies on initialize going through refreshFromFile, which is overridden here, so that
		// the maps get built.
		initialize(templateFile);
	}
	
	/**
	 * Uses super but adds the refresh of the parameterCollectionMaps.
	 * 
	 * @throws ConfigurationFileException
	 */
	@Override
	public synchronized void refreshFromFile() throws ConfigurationFileException {
		// The parent reload has to run first: the maps are rebuilt from the object it has just
		// parsed.
		super.refreshFromFile();
		updateParameterCollectionMaps();
	}
	
	/**
	 * Returns the parameter collections defined from the configuration file.
	 * @return the parameter collections defined from the configuration file.
	 */
	public RuleParametersCollection getRuleParameterCollection(){
		return (RuleParametersCollection)getTheObject();
	}
	
	/**
	 * Returns the live collection, which is cleared and refilled on every refresh; callers
	 * iterating it during a refresh can see partial data.
	 */
	public final Collection<Map<String, Object>> getParameterCollectionMaps()
	{
		return parameterCollectionMaps;
	}
	
	/**
	 * Function used to transform list of list of parameters into a list of map. <br>
	 * Each map contains parameters connected together and representing a line of the dtl file.<br>
	 * This kind of data structure simplify the work of the drools engine with the parameters.<br>
	 * 
	 * This method should be called when the configuration is loaded and also each time the configuration is refreshed. 
	 */
	private void updateParameterCollectionMaps()
	{
		// The collection is an unsynchronized ArrayList, so readers are protected only by the
		// refresh lock.
		parameterCollectionMaps.clear();
		
		Map<String, Object> paramsMap = null;
		
		for (RuleParameters ruleParameters : getRuleParameterCollection().getRuleParameters())
		{
			paramsMap = new HashMap<String, Object>();
			
			for (Parameter parameter : ruleParameters.getParameter())
			{
				// When a name appears twice, the later value wins. Example: a=1 followed by a=2
				// leaves {a=2}.
				paramsMap.put(parameter.getName(), parameter.getValue());
			}
			
			// A RuleParameters with no parameters produces no row at all, so it does not create an
			// empty template instance.
			if (!paramsMap.isEmpty())
			{
				parameterCollectionMaps.add(paramsMap);
			}
		}
	}
	
}
