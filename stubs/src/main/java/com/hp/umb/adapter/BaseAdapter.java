/* Stand-in for the maker's com.hp.umb adapter library (not available): an adapter of the in-JVM mediation bus, registered by name. */
package com.hp.umb.adapter;

import com.hp.uca.common.properties.RootDirectory;
import com.hp.uca.common.trace.LogHelper;
import com.hp.umb.adapter.collector.BaseCollector;
import com.hp.umb.adapter.configuration.AdapterConfiguration;
import com.hp.umb.adapter.consumer.ConsumerFlowStateEvent;
import com.hp.umb.adapter.consumer.ConsumerFlowStatusListenerInterface;
import com.hp.umb.adapter.exceptions.ActionExecutionException;
import com.hp.umb.adapter.exceptions.ActionInitializationException;
import com.hp.umb.adapter.exceptions.AdapterInitializationException;
import com.hp.umb.adapter.exceptions.AdapterNotActiveException;
import com.hp.umb.adapter.exceptions.AdapterNotFoundException;
import com.hp.umb.adapter.exceptions.AdapterShutdownException;
import com.hp.umb.adapter.exceptions.CollectorException;
import com.hp.umb.config.Flow;
import com.hp.umb.config.FlowType;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An adapter of the in-JVM mediation bus: started, it registers under the name its class has in conf/AdapterConfiguration.xml.
 */
public abstract class BaseAdapter {
	private static final Logger LOG = LoggerFactory.getLogger(BaseAdapter.class);

	private static final Map<String, BaseAdapter> ADAPTERS = new ConcurrentHashMap<String, BaseAdapter>();

	private final List<ConsumerFlowStatusListenerInterface> listeners = new CopyOnWriteArrayList<ConsumerFlowStatusListenerInterface>();
	private final Map<String, BaseCollector> staticCollectors = new HashMap<String, BaseCollector>();
	private Map<String, AdapterConfiguration> adapterConfigurationMap;
	private AdapterConfiguration configuration;
	private volatile boolean active;

	public abstract void onInit() throws AdapterInitializationException;

	public abstract void onExit() throws AdapterShutdownException;

	/** Reads the configuration, initializes the adapter and registers it on the bus. */
	public synchronized void start() throws AdapterInitializationException {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "start()");
		}
		if (!active) {
			File file = new File(RootDirectory.getInstance().getConfigurationDirectory(), "AdapterConfiguration.xml");
			Map<String, AdapterConfiguration> map = AdapterConfiguration.load(file);
			for (AdapterConfiguration conf : map.values()) {
				if (conf.getAdapterClass().equals(getClass().getName())) {
					configuration = conf;
					break;
				}
			}
			if (configuration == null) {
				throw new AdapterInitializationException("No adapter of class " + getClass().getName() + " in " + file);
			}
			adapterConfigurationMap = map;
			onInit();
			ADAPTERS.put(getName(), this);
			active = true;
			LOG.info("Mediation adapter " + getName() + " started");
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "start()");
		}
	}

	/** @return the adapter name, null before start */
	public String getName() {
		return configuration == null ? null : configuration.getName();
	}

	public boolean isActive() {
		return active;
	}

	/** @return all adapter definitions of the configuration file by name, null before start */
	public Map<String, AdapterConfiguration> getAdapterConfigurationMap() {
		return adapterConfigurationMap;
	}

	public void addFlowStatusChangeListener(ConsumerFlowStatusListenerInterface listener) {
		listeners.add(listener);
	}

	/** Hands a flow state change to the registered listeners. */
	public void fireFlowStateChange(ConsumerFlowStateEvent event) {
		for (ConsumerFlowStatusListenerInterface l : listeners) {
			try {
				l.onFlowStateChange(event);
			} catch (RuntimeException e) {
				LogHelper.logErrorDebug(LOG, "Flow state listener failed", e);
			}
		}
	}

	/** @return the started adapter of that name */
	public static BaseAdapter getAdapter(String name) throws AdapterNotFoundException {
		BaseAdapter a = name == null ? null : ADAPTERS.get(name);
		if (a == null) {
			throw new AdapterNotFoundException("Adapter " + name + " not found");
		}
		return a;
	}

	/** @return the definition of the producer flow, or null */
	public Flow getFlowDefinition(String flowName) {
		return configuration.getFlowDefMap().get(flowName);
	}

	/** @return the collector of the flow for a consumer flow: the shared one of a static flow, a new one for a dynamic flow */
	public BaseCollector openCollector(Flow flow, String requesterId, List<Parameter> params) throws CollectorException {
		if (flow.getType() == FlowType.DYNAMIC) {
			return BaseCollector.newCollector(flow, requesterId, requesterId, params);
		}
		synchronized (staticCollectors) {
			BaseCollector c = staticCollectors.get(flow.getName());
			if (c == null) {
				c = BaseCollector.newCollector(flow, flow.getName(), requesterId, params);
				staticCollectors.put(flow.getName(), c);
			}
			return c;
		}
	}

	/** Runs an action of a bus adapter: a new instance of its class, initialized then executed. */
	public ActionReply executeAction(String targetAdapterName, String actionName, List<Parameter> params) throws AdapterNotFoundException,
			AdapterNotActiveException, ActionInitializationException, ActionExecutionException, InterruptedException {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "executeAction()", targetAdapterName + "/" + actionName);
		}
		if (!active) {
			throw new AdapterNotActiveException("Adapter " + getClass().getName() + " is not active");
		}
		BaseAdapter target = getAdapter(targetAdapterName);
		String className = target.configuration.getActionMap().get(actionName);
		if (className == null) {
			throw new ActionInitializationException("Unknown action " + actionName + " on adapter " + targetAdapterName);
		}
		BaseAction action;
		try {
			action = (BaseAction) Class.forName(className, true, Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new ActionInitializationException("Cannot create action " + className, e);
		}
		action.setActionQuery(new ActionQuery(actionName, params));
		action.onInitialization();
		ActionReply reply = action.execute();
		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "executeAction()", String.valueOf(reply));
		}
		return reply;
	}
}
