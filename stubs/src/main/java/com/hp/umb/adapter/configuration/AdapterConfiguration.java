/* Stand-in for the maker's com.hp.umb adapter library (not available): adapter definitions read from AdapterConfiguration.xml. */
package com.hp.umb.adapter.configuration;

import com.hp.uca.common.trace.LogHelper;
import com.hp.umb.adapter.exceptions.AdapterInitializationException;
import com.hp.umb.config.Flow;
import com.hp.umb.config.FlowType;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Definition of an adapter: {@code <adapter name class><flow name type collector lastEventReceivedFirstDuringResynchronization/><action name class/>}.
 */
public class AdapterConfiguration {
	private static final Logger LOG = LoggerFactory.getLogger(AdapterConfiguration.class);

	private final String name;
	private final String adapterClass;
	private final Map<String, Flow> flowDefMap = new HashMap<String, Flow>();
	private final Map<String, String> actionMap = new HashMap<String, String>();

	private AdapterConfiguration(Element adapter) {
		name = adapter.getAttribute("name");
		adapterClass = adapter.getAttribute("class");
		NodeList flows = adapter.getElementsByTagName("flow");
		for (int i = 0; i < flows.getLength(); i++) {
			Element f = (Element) flows.item(i);
			flowDefMap.put(f.getAttribute("name"), new Flow(f.getAttribute("name"), FlowType.valueOf(f.getAttribute("type")),
					f.getAttribute("collector"), Boolean.parseBoolean(f.getAttribute("lastEventReceivedFirstDuringResynchronization"))));
		}
		NodeList actions = adapter.getElementsByTagName("action");
		for (int i = 0; i < actions.getLength(); i++) {
			Element a = (Element) actions.item(i);
			actionMap.put(a.getAttribute("name"), a.getAttribute("class"));
		}
	}

	/** @return the adapter definitions of the file by name, in file order */
	public static Map<String, AdapterConfiguration> load(File file) throws AdapterInitializationException {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "load()", file);
		}
		Map<String, AdapterConfiguration> ret = new LinkedHashMap<String, AdapterConfiguration>();
		try {
			NodeList adapters = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("adapter");
			for (int i = 0; i < adapters.getLength(); i++) {
				AdapterConfiguration conf = new AdapterConfiguration((Element) adapters.item(i));
				ret.put(conf.getName(), conf);
			}
		} catch (Exception e) {
			throw new AdapterInitializationException("Cannot read adapter configuration " + file + ": " + e.getMessage(), e);
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "load()", ret.keySet());
		}
		return ret;
	}

	public String getName() {
		return name;
	}

	public String getAdapterClass() {
		return adapterClass;
	}

	public Map<String, Flow> getFlowDefMap() {
		return flowDefMap;
	}

	public Map<String, String> getActionMap() {
		return actionMap;
	}
}
