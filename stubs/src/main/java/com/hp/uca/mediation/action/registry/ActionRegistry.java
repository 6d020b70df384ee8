/* Stand-in for the maker's com.hp.uca.mediation.action library (not available): the action registry, read from conf/ActionRegistry.xml. */
package com.hp.uca.mediation.action.registry;

import com.hp.uca.common.properties.exception.ConfigurationFileException;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.common.xml.XmlConfiguration;

import java.io.FileNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The action registry: the routes of the action references, read (again when changed) from conf/ActionRegistry.xml.
 */
public final class ActionRegistry extends XmlConfiguration {
	private static final Logger LOG = LoggerFactory.getLogger(ActionRegistry.class);

	private static ActionRegistry instance;

	private ActionRegistry() throws ConfigurationFileException {
		super(ActionRoutes.class, null);
		initialize("ActionRegistry.xml");
		try {
			refreshFromFile();
		} catch (ConfigurationFileException e) {
			if (!(e.getCause() instanceof FileNotFoundException)) {
				throw e;
			}
			LOG.warn(e.getMessage() + ": no action route");
			setTheObject(new ActionRoutes());
		}
	}

	/** @return the registry, read at the first call (empty without a file) */
	public static synchronized ActionRegistry getInstance() throws ConfigurationFileException {
		if (instance == null) {
			instance = new ActionRegistry();
		}
		return instance;
	}

	/** @return the route of the action reference, or null */
	public synchronized ActionRoutingInformation findRoute(String actionReference) {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "findRoute()", actionReference);
		}
		if (needsRefresh()) {
			try {
				refreshFromFile();
			} catch (ConfigurationFileException e) {
				LOG.error("Action registry not reloaded: " + e.getMessage());
			}
		}
		ActionRoutingInformation ret = null;
		for (ActionRoutingInformation route : ((ActionRoutes) getTheObject()).getRoute()) {
			if (route.getActionReference().equals(actionReference)) {
				ret = route;
				break;
			}
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "findRoute()", String.valueOf(ret != null));
		}
		return ret;
	}
}
