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
 * An adapter of the in-JVM mediation bus. On {@link #start()} it reads its definition (the entry of its
 * class) from AdapterConfiguration.xml of the configuration directory and registers under its name;
 * consumer flows and actions then reach its collectors and actions by that name.
 */
public abstract class BaseAdapter {
	private static final Logger LOG = LoggerFactory.getLogger(BaseAdapter.class);

	/** Name of the configuration file in the configuration directory. */
	public static final String CONFIGURATION_FILE = "AdapterConfiguration.xml";

	private static final Map<String, BaseAdapter> ADAPTERS = new ConcurrentHashMap<String, BaseAdapter>();

	private final List<ConsumerFlowStatusListenerInterface> listeners = new CopyOnWriteArrayList<ConsumerFlowStatusListenerInterface>();
	private final Map<String, BaseCollector> staticCollectors = new HashMap<String, BaseCollector>();
	private Map<String, AdapterConfiguration> adapterConfigurationMap;
	private AdapterConfiguration configuration;
	private volatile boolean active;

	public abstract void onInit() throws AdapterInitializationException;

	public abstract void onExit() throws AdapterShutdownException;

	/**
	 * Reads the configuration, initializes the adapter and registers it on the bus.
	 * @throws AdapterInitializationException if the adapter is not defined or fails to initialize
	 */
	public synchronized void start() throws AdapterInitializationException {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "start()");
		}
		if (!active) {
			File file = new File(RootDirectory.getInstance().getConfigurationDirectory(), CONFIGURATION_FILE);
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

	/**
	 * @return the adapter name, null before start
	 */
	public String getName() {
		return configuration == null ? null : configuration.getName();
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * @return all adapter definitions of the configuration file by name, null before start
	 */
	public Map<String, AdapterConfiguration> getAdapterConfigurationMap() {
		return adapterConfigurationMap;
	}

	public void addFlowStatusChangeListener(ConsumerFlowStatusListenerInterface listener) {
		listeners.add(listener);
	}

	/**
	 * Hands a flow state change to the registered listeners.
	 * @param event the change
	 */
	public void fireFlowStateChange(ConsumerFlowStateEvent event) {
		for (ConsumerFlowStatusListenerInterface l : listeners) {
			try {
				l.onFlowStateChange(event);
			} catch (RuntimeException e) {
				LogHelper.logErrorDebug(LOG, "Flow state listener failed", e);
			}
		}
	}

	/**
	 * Finds a started adapter of the bus.
	 * @param name the adapter name
	 * @return the adapter
	 * @throws AdapterNotFoundException if no adapter of that name is started
	 */
	public static BaseAdapter getAdapter(String name) throws AdapterNotFoundException {
		BaseAdapter a = name == null ? null : ADAPTERS.get(name);
		if (a == null) {
			throw new AdapterNotFoundException("Adapter " + name + " not found");
		}
		return a;
	}

	/**
	 * @param flowName a producer flow name
	 * @return its definition, or null
	 */
	public Flow getFlowDefinition(String flowName) {
		return configuration.getFlowDefMap().get(flowName);
	}

	/**
	 * Gives the collector of one of this adapter's flows to a consumer flow: the shared one of a static
	 * flow, a new one for a dynamic flow.
	 * @param flow the flow definition
	 * @param requesterId the consumer flow identifier, also the identifier of a dynamic flow collector
	 * @param params the consumer parameters
	 * @return the initialized collector
	 * @throws CollectorException if it cannot be made
	 */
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

	/**
	 * Runs an action of a bus adapter.
	 * @param targetAdapterName the adapter declaring the action
	 * @param actionName the action name
	 * @param params the input parameters
	 * @return the reply of the action
	 * @throws AdapterNotFoundException if the target adapter is not on the bus
	 * @throws AdapterNotActiveException if this adapter is not started
	 * @throws ActionInitializationException if the action is unknown or refuses the request
	 * @throws ActionExecutionException if the action fails
	 * @throws InterruptedException when interrupted
	 */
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
