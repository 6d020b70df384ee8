/* Stand-in for the maker's com.hp.uca.mediation.action library (not available): the action registry, read from conf/ActionRegistry.xml. */
package com.hp.uca.mediation.action.registry;

import com.hp.uca.common.properties.exception.ConfigurationFileException;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.common.xml.XmlConfiguration;

import java.io.FileNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The action registry: the routes of the action references, read from {@value #FILE_NAME} in the
 * configuration directory (root element ActionRegistry, one route element per action reference). The file
 * is read again when it changes; a missing file gives an empty registry.
 */
public final class ActionRegistry extends XmlConfiguration {
	private static final Logger LOG = LoggerFactory.getLogger(ActionRegistry.class);

	/** Name of the registry file in the configuration directory. */
	public static final String FILE_NAME = "ActionRegistry.xml";

	private static ActionRegistry instance;

	private ActionRegistry() throws ConfigurationFileException {
		super(ActionRoutes.class, null);
		initialize(FILE_NAME);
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

	/**
	 * @return the registry, read at the first call
	 * @throws ConfigurationFileException if the file is invalid
	 */
	public static synchronized ActionRegistry getInstance() throws ConfigurationFileException {
		if (instance == null) {
			instance = new ActionRegistry();
		}
		return instance;
	}

	/**
	 * @param actionReference an action reference
	 * @return its route, or null
	 */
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
