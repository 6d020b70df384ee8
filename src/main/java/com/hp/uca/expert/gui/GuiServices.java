/*
 * Gathers the service objects the GUI layer uses into one access point, built once from a value
 * pack manager and an orchestra. The constructor creates the log, user, value pack, scenario and
 * configuration services and keeps them for the getters. Notification services are instead fetched
 * from the manager on each call.
 */
package com.hp.uca.expert.gui;

import com.hp.uca.common.properties.exception.ConfigurationFileException;
import com.hp.uca.expert.gui.notification.NotificationServices;
import com.hp.uca.expert.orchestra.OrchestraAbstract;
import com.hp.uca.expert.vp.internal.ValuePackManager;

/**
 * This class is the service access for GUI-agent.
 */
public class GuiServices {
	private LogServices logServices=null;
	private UsersServices usersServices=null;
	private ValuePackServices valuePackServices=null;
	private ScenarioServices scenarioServices=null;
	private ConfigurationServices configurationServices=null;
	private final ValuePackManager valuePackManager;

	/**
	 * Creating the log services here already connects to the log database and creates its table.
	 * If the declared ConfigurationFileException is raised, the whole construction fails.
	 */
	public GuiServices(ValuePackManager vpManager, OrchestraAbstract orchestra) throws ConfigurationFileException {
		logServices = new LogServices();
		usersServices = new UsersServices();
		valuePackServices = new ValuePackServices(vpManager);
		scenarioServices = new ScenarioServices(vpManager);
		valuePackManager = vpManager;
		configurationServices = new ConfigurationServices(vpManager, orchestra);
	}

	// /////////////////////////////////////////////////////////////////////////////
	// < Public Methods >
	// /////////////////////////////////////////////////////////////////////////////
	public LogServices getLogServices()
	{
		return logServices;
	}
	public UsersServices getUsersServices()
	{
		return usersServices;
	}
	public ValuePackServices getValuePackServices()
	{
	    return valuePackServices;
	}
	
	/**
	 * Getter on the scenario services provider.
	 * @return the scenario services.
	 */
	public final ScenarioServices getScenarioServices() {
		return scenarioServices;
	}
	
	/**
	 * Getter on the notification services provider.
	 * @return the notification services.
	 */
	public final NotificationServices getNotificationServices() {
		// Not cached: each call asks the value pack manager, so whatever the manager currently
		// returns shows through.
		return valuePackManager.getNotificationServices();
	}

	public final ConfigurationServices getConfigurationServices() {
		return configurationServices;
	}

}
