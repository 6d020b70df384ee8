/*
 * Serializable map from string keys to ConfigurationDataString objects; lookups of an unknown key
 * return null, and the map getter exposes the live map for adding entries.
 */
package com.hp.uca.expert.config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ConfigurationDataStringCollection implements Serializable
{
	private static final long serialVersionUID = -6828297942009924859L;

	private Map<String, ConfigurationDataString> map = new HashMap<String, ConfigurationDataString>();

	public ConfigurationDataString getConfigurationDataString(String key)
	{
		return this.map.get(key);
	}

	public Map<String, ConfigurationDataString> getConfigurationDataStringMap()
	{
		return this.map;
	}
}
