package com.hp.uca.expert.orchestra;

import com.hp.uca.common.properties.RootDirectory;
import com.hp.uca.common.properties.exception.ConfigurationFileException;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.filter.ExtendedFilters;
import com.hp.uca.expert.filter.FilterXmlConfiguration;
import com.hp.uca.expert.orchestra.route.ExtendedDestination;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;

import java.io.File;
import java.io.FileNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>A Singleton class</b>.
 * Orchestra routes events between scenarios according to its {@link WorkflowConfiguration}.
 *
 */
public final class Orchestra extends OrchestraAbstract implements Cloneable {
	
	/**
	 * Logger
	 */
	private static final Logger LOG = LoggerFactory.getLogger(Orchestra.class);
	
	/**
	 * {@link ScenarioImpl} Object created for all calling methods to orchestra
	 */
	private static final ScenarioImpl scenarioForCallingMethod = new ScenarioImpl();
	
	/**
	 * the constructor to build the Orchestra instance.
	 */
	private Orchestra() {

	}

	/**
	 * Refresh the Orchestra from inner workflow configuration files
	 * and build the scenario routing table.
	 * Construction of all components of orchestra from inner xml configuration files.
	 * @throws OrchestraWorkflowException when a fatal error happens
	 */
	@Override
	public void init() throws OrchestraWorkflowException {
		if (LOG.isTraceEnabled()) {
			LogHelper.method(LOG, "Orchestra Initialization");
		}
		
		//Initialize WorkflowConfiguration
		setWorkflowConfiguration(new WorkflowConfiguration());
		// init is called through the getter right after setting, so a failing init leaves the new
		// configuration installed.
		getWorkflowConfiguration().init();

		//Initialize Orchestra Filters
		if (getWorkflowConfiguration() != null) {
			try {
				setOrchestraFilters(
						new FilterXmlConfiguration(RootDirectory.getInstance().getConfigurationDirectory()
							+ File.separator + "OrchestraFilters.xml"));
				getOrchestraFilters().refreshFromFile();
			} catch (ConfigurationFileException e) {
				//Only a missing OrchestraFilters.xml is tolerated
				if (!e.getCause().getClass().equals(FileNotFoundException.class)) {
					final String msj = "Invalid configuration file";
					throw new OrchestraWorkflowException(msj, e);
				} 
				final StringBuilder msj = new StringBuilder();
				msj.append("OrchestraFilters.xml"); 
				msj.append(" is not present under the /conf directory of UCA-EBC instance.");
				msj.append("\n");
				msj.append("To use Filters in Orchestration of events between scenarios, please add the file.");
				msj.append("\n");				
				msj.append("You can retrieve a copy of the default version of this file from the folder ");
				msj.append(RootDirectory.getInstance().getConfigurationDefaultDirectory());
				LOG.warn(msj.toString());
			}

			// Stays null when no filters file or no filters exist, and the routing table is then
			// built without filters.
			ExtendedFilters orchestraFilters = null;
			if (getOrchestraFilters() != null) {
				synchronized (getOrchestraFilters()) {
					if (getOrchestraFilters().getFilters() != null) {
						orchestraFilters = getOrchestraFilters().getFilters();
					}
				}
			}
			
			//Build Scenario Routing Table
			synchronized (getWorkflowConfiguration()) {
				if (getWorkflowConfiguration().getOrchestraWorkflow() != null) {
					// Convergence tables are built only after the routing table they depend on is
					// set.
					setRoutingTable(new RoutingTable(getWorkflowConfiguration().getOrchestraWorkflow(), orchestraFilters));
					
					//Build Convergence tables
					setConvergenceTables();

					if (LOG.isTraceEnabled()) {
						LOG.trace(getRoutingTable().toString());
						LOG.trace("Convergence Tables are: " + getConvergenceTables());
					}
				}
			}
		}

	}

	/**
	 * It starts the Orchestra thread.
	 * It starts the scenario orchestration.
	 */
	@Override
	public void start() {
		if (LOG.isTraceEnabled()) {
			LogHelper.method(LOG, "start()");
		}
		// Nothing starts without a routing table, so a failed or empty init leaves both threads
		// stopped.
		if (getRoutingTable() != null) {
			if (!getRoutingTable().getSortedRoutes().isEmpty()) {
				//Initialize Thread
				setOrchestraTask(new OrchestraTask(instance));
				getOrchestraTask().getOrchestraThread().start();
			}
			// The join thread is needed only when some scenario converges events.
			if (!getConvergenceTables().isEmpty()){
				//Initialize the JoinThread
				setJoinTask(new JoinTask(instance));
				getJoinTask().getJoinThread().start();
			}
		}
	}
	/**
	 * 
	 * Throw exception if trying to clone an instance of this class.
	 * @throws CloneNotSupportedException when trying to clone an instance of this class.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	/**
	 * 
	 * @return OrchestraAbstract The singleton orchestra.
	 */
	public static OrchestraAbstract getInstance() {
		// Double-checked creation; it is sound only if the instance field is volatile.
		if (instance == null) {
			synchronized (Orchestra.class) {
				if (instance == null) {
					Orchestra.instance = new Orchestra();
				}
			}
		}
		return Orchestra.instance;
	}

	/**
	 * If it is necessary set the OrchestraAbstract instance to a new instance
	 *  @param orchestra The singleton orchestra.
	 */
	protected static synchronized void setInstance(OrchestraAbstract orchestra) {
		// Replaces the singleton, so callers holding the previous instance keep using it.
		Orchestra.instance = orchestra;
	}
	
	/**
	 * Forward the event to the destination scenarios, only when the event passes the filters.
	 */
	@Override
	protected boolean delegateEventToScenario(ExtendedDestination destination, Event event) {
		
		if (LOG.isTraceEnabled()) {
			LOG.trace("FORWARD event to Scenario " + destination.toStringWithFilter());
		}
		// A filtered-out event still reports true: the route counts as executed though nothing is
		// delivered.
		boolean routeExecuted = true;
		
		//Filter applicable only for receiver scenario
		boolean passFilter = this.passFilter(destination, event);
		
		if (passFilter) {
			routeExecuted = scenarioForCallingMethod.delegateEventToScenario(
					destination.getScenarioDestination().getValuePackName(),
					destination.getScenarioDestination().getValuePackVersion(),
					destination.getScenarioDestination().getScenarioName(),
					event);
		}
		else {
			if (LOG.isDebugEnabled()) {
				StringBuilder msj = new StringBuilder();
				msj.append(event.toFormattedString()); msj.append(" did not pass filter ");
				msj.append(destination.getFilterName());
				LOG.debug(msj.toString());
			}
		}
		return routeExecuted;
		
	}
	
	/**
	 * Copy the event to the destination scenarios, only when the event passes the filters.
	 */
	@Override
	protected boolean copyEventToScenario(ExtendedDestination destination, Event event) {
		if (LOG.isTraceEnabled()) {
			LOG.trace("COPY event to Scenario " + destination.toStringWithFilter());
		}
		// As for forwarding, a copy rejected by the filter still returns true.
		boolean routeExecuted = true;
		
		//Filter applicable only for receiver scenario
		boolean passFilter = this.passFilter(destination, event);
		
		if (passFilter) {
			routeExecuted = scenarioForCallingMethod.copyEventToScenario(destination.getScenarioDestination().getValuePackName(),
					destination.getScenarioDestination().getValuePackVersion(),
					destination.getScenarioDestination().getScenarioName(),
					event);
			
		}
		else {
			if (LOG.isDebugEnabled()) {
				LOG.debug(event.toFormattedString() + " did not pass filter " + destination.getFilterName());
			}
		}
		return routeExecuted;
	}
	

}
