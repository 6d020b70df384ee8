package com.hp.uca.expert.vp.internal;

import com.hp.uca.common.log.UcaLogThreadLocal;
import com.hp.uca.common.properties.RootDirectory;
import com.hp.uca.common.properties.exception.ConfigurationFileException;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.config.ScenarioPolicies;
import com.hp.uca.expert.engine.Bootstrap;
import com.hp.uca.expert.engine.JettyServer;
import com.hp.uca.expert.filter.FilterXmlConfiguration;
import com.hp.uca.expert.scenario.internal.ExtendedScenarioPolicies;
import com.hp.uca.expert.vp.exception.NoSuchValuePackException;
import com.hp.uca.expert.vp.exception.ValuePackAlreadyRunningException;
import com.hp.uca.expert.vp.exception.ValuePackException;
import com.hp.uca.expert.vp.exception.ValuePackUserLibNotExistException;
import com.hp.uca.expert.vp.file.ValuePackFileAccess;
import com.hp.uca.expert.vp.flow.FlowTiming;
import com.hp.uca.expert.vp.flow.db.AlarmFlow;
import com.hp.uca.expert.vp.flow.internal.ValuePackMediationAction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.codehaus.classworlds.ClassRealm;
import org.codehaus.classworlds.ClassWorld;
import org.codehaus.classworlds.NoSuchRealmException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.AbstractApplicationContext;

/**
 * <p>
 * Utility class for loading Value Pack
 * </p>
 */
public class ValuePackLoader {
	private static final String VALUE_PACK_ALREADY_RUNNING = "Value pack is already running";
	private static final String VALUE_PACK_STARTING = "Value pack is starting";
	private static final String VALUE_PACK_STOPPED = "Value pack is stopped";
	private static final String NO_SUCH_VALUE_PACK = "No such value pack";
	private static Logger log = LoggerFactory.getLogger(ValuePackLoader.class);
	private ClassLoader classLoaderOfNewValuePack;
	private ValuePackApplicationContext applicationContextOfNewValuePack;
	private final AbstractApplicationContext valuePackManagerApplicationContext;
	private final ValuePackManager valuePackManager;
	private final ClassLoader valuePackManagerClassLoader;
	/**
	 * Holds the realm of the start in progress only; it is overwritten on each start.
	 */
	private ClassRealm vpClassRealm;

	/**
	 * Constructor of ValuePackLoader
	 */
	public ValuePackLoader(ValuePackManager valuePackManager) {
		super();
		this.valuePackManager = valuePackManager;
		this.valuePackManagerApplicationContext = valuePackManager.getApplicationContext();
		// Taken at construction; every start resets the thread to this loader, so the loader
		// loading packs depends on which thread built this object.
		this.valuePackManagerClassLoader = Thread.currentThread().getContextClassLoader();
	}

	// /////////////////////////////////////////////////////////////////////
	// Public methods
	// /////////////////////////////////////////////////////////////////////

	/**
	 * <p>
	 * Start currently deployed value packs
	 * </p>
	 * <ul>
	 * <li>If directory does not exist, an ValuePackException is thrown</li>
	 * <li>If a target is not readable, an ValuePackException is thrown</li>
	 * <li>If a target is not a directory, an ValuePackException is thrown</li>
	 * <li>If a target is not a valid Value Pack, an ValuePackException is thrown</li>
	 * <li>A Value Pack cannot be started twice..then a ValuePackAlreadyRunningException is thrown</li>
	 * <li>
	 * <ul>
	 * 
	 * @param pathname Path of directory where deployed Value packs are stored
	 * @throws ValuePackException
	 * @throws ValuePackAlreadyRunningException
	 * @throws NoSuchValuePackException
	 */
	public void startDeployedValuePacks(String pathname) throws ValuePackException {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "startDeployedValuePacks()", pathname);
		}
		File path = new File(pathname);

		if (!path.exists()) {
			throw new ValuePackException("No such directory : " + path.getAbsolutePath());
		} else if (!path.canRead()) {
			throw new ValuePackException("Directory not readable : " + path.getAbsolutePath());
		} else if (!path.isDirectory()) {
			throw new ValuePackException("Not a directory : " + path.getAbsolutePath());
		} else {
			// path.list() returns null on an I/O error, which would throw a NullPointerException
			// in the loop.
			String[] files = path.list();
			for (String file : files) {
				String filename = path.getAbsolutePath() + File.separator + file;
				File vpdir = new File(filename);
				if (vpdir.isDirectory()) {
					// Each subdirectory is started in turn; the first one that throws stops the
					// loop, so later packs are not started.
					this.startValuePack(filename);
				}
			}
		}
		// This calls enter rather than exit, so trace output shows a second entry here.
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "startDeployedValuePacks()");
		}
	}

	/**
	 * <p>
	 * Deploys the value pack by performing the following operations:
	 * </p>
	 * <ul>
	 * <li>The value pack from archive located in the landing zone directory is copied in packvalue directory</li>
	 * <li>The value pack is unzipped in the deployed directory</li>
	 * <li>The value pack is properly checked by Value Pack loader</li>
	 * </ul>
	 * 
	 * @param vpName Name of value pack
	 * @param vpVersion Version of value pack
	 * @return DeployedValuePack the built DeployedValuePack in case of it is deployed, an exception is thrown otherwise.
	 * @throws ValuePackException Exception raised if any error encountered during the deployment.
	 */
	public DeployedValuePack deployValuePack(String vpName, String vpVersion) throws ValuePackException {

		String vpNameVersion = ValuePackBase.computeNameVersion(vpName, vpVersion);
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "deployValuePack(String, String)", vpNameVersion);
		}
		DeployedValuePack deployedValuePack = null;
		File deployedDir = ValuePackFileAccess.deployValuePack(vpName, vpVersion);
		getValuePackManager().getValuePackFileScanThread().refreshValuePacks();
		// Check that the vp has been deployed (ie available in all vp) ; then return value
		try {
			// The file scan above must register the new directory first; if the pack is not found
			// afterwards, the deployment is treated as failed.
			deployedValuePack = getValuePackManager().getDeployedValuePack(vpNameVersion);
		} catch (NoSuchValuePackException e) {
			// the VP failed to be deployed: delete the deployed directory
			try {
				// A failure to delete is ignored so the deployment error below is still reported.
				FileUtils.deleteDirectory(deployedDir);
				if (log.isDebugEnabled()) {
					log.debug("Directory deleted: " + deployedDir.getAbsolutePath());
				}
			} catch (IOException e1) {
			}
			// now build an exception msg
			String msg = null;
			// A Failed pack with an explanation throws the detailed message; otherwise, or when
			// the pack is unknown, control falls through to the generic message.
			try {
				ValuePackBase valuePackBase = getValuePackManager().getValuePack(vpNameVersion);
				if ((valuePackBase.getStatus() == ValuePackStatus.Failed) && (valuePackBase.getStatusExplanation() != null)) {
					msg = "Value pack '" + vpNameVersion + "' failed to be deployed: " + valuePackBase.getStatusExplanation();
					throw new ValuePackException(msg);
				}
			} catch (NoSuchValuePackException e1) {
			}
			msg = "Value pack '" + vpNameVersion + "' failed to be deployed: Please see server logs for more information";
			throw new ValuePackException(msg);
		}

		if (log.isInfoEnabled()) {
			log.info("Value pack '" + vpNameVersion + "' deployed");
		}

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "deployValuePack(String, String)");
		}
		return deployedValuePack;
	}

	/**
	 * <p>
	 * Undeploy the Value pack by performing the following operations:
	 * </p>
	 * <ul>
	 * <li>Delete the value pack from deployed directory</li>
	 * </ul>
	 * 
	 * @param vpName Name of value pack
	 * @param vpVersion Version of value pack
	 * @throws ValuePackException
	 * @throws ValuePackAlreadyRunningException Exception raised if the value pack is already running.
	 * @return NotDeployedValuePack the built NotDeployedValuePack to retrieve the value pack historic
	 */
	public NotDeployedValuePack undeployValuePack(String vpName, String vpVersion) throws ValuePackException,
			ValuePackAlreadyRunningException {

		String vpNameVersion = ValuePackBase.computeNameVersion(vpName, vpVersion);
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "undeployValuePack(String, String)", vpNameVersion);
		}
		DeployedValuePack vp = null;
		NotDeployedValuePack notDeployedValuePack = null;

		// Is it running ?
		try {
			// Finding the pack active means it cannot be undeployed; only NoSuchValuePackException
			// leads to the undeploy path.
			vp = getValuePackManager().getActiveValuePack(vpNameVersion);

			// It is running : nothing to do. Throw the appropriate exception
			String msg = "Value pack '" + ValuePackBase.computeNameVersion(vpName, vpVersion)
					+ "' could not be undeployed because it is running. Please stop the value pack first.";
			if (log.isInfoEnabled()) {
				log.warn(msg);
			}
			throw new ValuePackAlreadyRunningException(msg);
		} catch (NoSuchValuePackException e) {
			// It is not running : it can be undeployed
			// ok. Check if it is deployed
			try {
				vp = getValuePackManager().getDeployedValuePack(vpNameVersion);
				if (vp != null) {
					// clean all filters related to the value pack
					for (ScenarioPolicies scenarioPolicies : vp.getValuePackProperties().getValuePackConfiguration()
							.getScenarios().getScenario()) {
						// Assumes every scenario in a deployed configuration is an
						// ExtendedScenarioPolicies; any other type throws ClassCastException.
						ExtendedScenarioPolicies extendedScenarioPolicies = (ExtendedScenarioPolicies) scenarioPolicies;
						if (extendedScenarioPolicies.getFilterTagsXmlConfiguration() != null) {
							extendedScenarioPolicies.getFilterTagsXmlConfiguration().dispose();
						}
						if (!extendedScenarioPolicies.getFilterXmlConfigurationList().isEmpty()) {
							for (FilterXmlConfiguration filterXmlConfiguration : extendedScenarioPolicies
									.getFilterXmlConfigurationList()) {
								filterXmlConfiguration.dispose();
							}
						}
						if (extendedScenarioPolicies.getMapperXmlConfiguration() != null) {
							extendedScenarioPolicies.getMapperXmlConfiguration().dispose();
						}
						extendedScenarioPolicies.dispose();
					}
					// clean additional properties
					vp.getValuePackProperties().dispose();
				}
			} catch (NoSuchValuePackException f) {
				// A pack that is neither active nor deployed but still known is undeployed with a
				// fresh NotDeployedValuePack; an unknown pack stops here with the exception.
				this.getValuePackManager().getValuePack(vpNameVersion); // can throw NoSuchValuePackException
			}

			ValuePackFileAccess.undeployValuePack(vpName, vpVersion);

			notDeployedValuePack = (vp == null) ? new NotDeployedValuePack(vpName, vpVersion)
					: DeployedValuePack.buildNotDeployedValuePack(vp);

			// Rescans after the files are removed so the manager's maps drop the undeployed pack.
			getValuePackManager().getValuePackFileScanThread().refreshValuePacks();
			if (log.isInfoEnabled()) {
				log.info("Value pack '" + ActiveValuePack.computeNameVersion(vpName, vpVersion) + "' undeployed");
			}
			if (log.isTraceEnabled()) {
				LogHelper.exit(log, "undeployValuePack(String, String)");
			}
			return notDeployedValuePack;
		}
	}

	/**
	 * <p>
	 * Start a value pack
	 * </p>
	 * <ul>
	 * <li>If value pack path does not exist, an NoSuchValuePackException is thrown (derived from a ValuePackException)</li>
	 * <li>If vbm is not readable, an ValuePackException is thrown</li>
	 * <li>If vbm is not a directory, an ValuePackException is thrown</li>
	 * <li>If vbm is not a valid Value Pack, an ValuePackException is thrown</li>
	 * <li>A Value Pack cannot be started twice..then a ValuePackAlreadyRunningException is thrown</li>
	 * <li>If Value Pack started successfully, an ActiveValuePack is returned</li>
	 * <li>
	 * <ul>
	 * 
	 * @param vpName name of the value pack
	 * @param vpVersion version of the value pack
	 * @return the ActiveValuePack (may have status=FORCE_STOPPED, STOPPED or STARTED)
	 * @throws NoSuchValuePackException if the value pack directory does not exist
	 * @throws ValuePackAlreadyRunningException
	 * @throws NullPointerException if value pack path is null
	 */
	public ActiveValuePack startValuePack(String vpName, String vpVersion) throws NoSuchValuePackException,
			ValuePackAlreadyRunningException {
		String vpNameVersion = ValuePackBase.computeNameVersion(vpName, vpVersion);
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "startValuePack(String, String)", vpNameVersion);
		}

		// The path is the deploy directory joined with the computed name-version, so a pack
		// deployed under another directory name is not found here and ends in
		// NoSuchValuePackException from the path overload.
		ActiveValuePack vp = startValuePack(RootDirectory.getInstance().getDeployDirectory() + File.separator
				+ ValuePackBase.computeNameVersion(vpName, vpVersion));
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "startValuePack(String, String)");
		}
		return vp;
	}

	/**
	 * <p>
	 * Start a value pack
	 * </p>
	 * <ul>
	 * <li>If value pack path does not exist, an NoSuchValuePackException is thrown (derived from a ValuePackException)</li>
	 * <li>If vbm is not readable, an ValuePackException is thrown</li>
	 * <li>If vbm is not a directory, an ValuePackException is thrown</li>
	 * <li>If vbm is not a valid Value Pack, an ValuePackException is thrown</li>
	 * <li>A Value Pack cannot be started twice..then a ValuePackAlreadyRunningException is thrown</li>
	 * <li>If Value Pack started successfully, an ActiveValuePack is returned</li>
	 * <li>
	 * <ul>
	 * 
	 * @param pathName path of Value Pack
	 * @return the ActiveValuePack (may have status=FORCE_STOPPED, STOPPED or STARTED)
	 * @throws NoSuchValuePackException if the value pack directory does not exist
	 * @throws ValuePackAlreadyRunningException
	 * @throws NullPointerException if value pack path is null
	 */
	public synchronized ActiveValuePack startValuePack(String pathName) throws NoSuchValuePackException,
			ValuePackAlreadyRunningException {
		// Returns null when the start failed; flows are only started for a pack that was built.
		ActiveValuePack vp = startValuePackInternal(false, pathName);
		if (vp != null) {
			// Flow start logs are tagged with the pack's name-version, which the inner call had
			// already cleared.
			UcaLogThreadLocal.set(vp.getNameVersion());
			// activate all db flows in automatic start mode
			startDbFlows(vp);
			// start the mediation flow if applicable
			ValuePackMediationAction.createMediationFlowIfRequested(vp, FlowTiming.AtValuePackStart);
			// Only reached on success; the inner start already unset the log context, so this
			// set/unset pair covers just the flow start.
			UcaLogThreadLocal.unset();
		}
		return vp;
	}

	private static void startDbFlows(ActiveValuePack vp) {
		if (vp.getDbFlowsMap() != null) {
			synchronized (vp.getDbFlowsMap()) {
				for (AlarmFlow flow : vp.getDbFlowsMap().values()) {
					if (flow.isAutomaticStart()) {
						String res = flow.start();
						if (log.isInfoEnabled()) {
							log.info(res);
						}
					}
				}
			}
		}
	}

	/**
	 * <p>
	 * Start a value pack for testing
	 * </p>
	 * <ul>
	 * <li>If value pack path does not exist, an NoSuchValuePackException is thrown (derived from a ValuePackException)</li>
	 * <li>If vbm is not readable, an ValuePackException is thrown</li>
	 * <li>If vbm is not a directory, an ValuePackException is thrown</li>
	 * <li>If vbm is not a valid Value Pack, an ValuePackException is thrown</li>
	 * <li>A Value Pack cannot be started twice..then a ValuePackAlreadyRunningException is thrown</li>
	 * <li>If Value Pack started successfully, an ActiveValuePack is returned</li>
	 * <li>
	 * <ul>
	 * 
	 * @param pathName path of Value Pack
	 * @return the ActiveValuePack (may have status=FORCE_STOPPED, STOPPED or STARTED)
	 * @throws NoSuchValuePackException if the value pack directory does not exist
	 * @throws ValuePackAlreadyRunningException
	 * @throws NullPointerException if value pack path is null
	 */
	public ActiveValuePack startValuePackforTesting(String pathName) throws NoSuchValuePackException,
			ValuePackAlreadyRunningException {
		// Flows and mediation are never started in test mode, unlike the public startValuePack.
		ActiveValuePack vp = startValuePackInternal(true, pathName);
		// for test we do never start flows
		return vp;
	}

	private synchronized ActiveValuePack startValuePackInternal(boolean testMode, String pathName)
			throws NoSuchValuePackException, ValuePackAlreadyRunningException {

		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "startValuePack(String)", pathName);
		}
		File path = new File(pathName);
		// The log context starts with the directory or file name and is switched to the real
		// name-version once it is known.
		UcaLogThreadLocal.set(path.getName());
		log.info("Starting Value Pack : " + path.getAbsolutePath() + "...");
		ActiveValuePack activeValuePack = null;
		ValuePackBase tempValuePackBase = null;
		// init the jdbc appender
		if (!testMode && (this.getValuePackManager().getJdbcAppender() == null)) {
			this.getValuePackManager().initDBAppender();
		}
		// A path ending in .xml names a deployed pack configuration file; any other path is taken
		// as a deploy directory whose name carries the name and version.
		if (pathName.endsWith(".xml")) { // new vp preparation
			// tempValuePackBase is used only for registering in the valuePack Map
			try {
				tempValuePackBase = DeployedValuePack.buildDeployedValuePackFromDeployedVpConfigurationFile(path);
			} catch (ConfigurationFileException e) {
				throw new NoSuchValuePackException(e);
			}
		} else { // old legacy from file system
			// tempValuePackBase is used only for registering in the valuePack Map
			tempValuePackBase = DeployedValuePack.buildPartialValuePackBaseFromDeployDirectoryName(path.getAbsolutePath());
		}
		// Either builder can yield null for a path it cannot parse; this gives a clear error
		// before any class loader or realm is created.
		if (tempValuePackBase == null) {
			throw new NoSuchValuePackException("No valid path for ValuePack: " + pathName);
		}
		UcaLogThreadLocal.set(tempValuePackBase.getNameVersion());
		// check that the pack is not already running
		checkValuePack(tempValuePackBase.getNameVersion(), path);
		// now build the Value Pack Configuration from XML files and initialize VP
		// configuration
		resetThreadClassLoaderFromValuePackManager();
		// And now synchronize on the maps for the critical section
		synchronized (this.getValuePackManager().getActiveValuePackMap()) {
			// Lock order is the active map first, then the all map; any other code that takes both
			// must use the same order or two threads can deadlock.
			synchronized (this.getValuePackManager().getAllValuePackMap()) {
				try {
					// init actual value pack
					vpClassRealm = null;
					// Sets the thread context class loader to the new realm and builds the pack's
					// Spring context; the steps that follow read these fields, so this call must
					// come before buildValuePack.
					validateAssignClassloaderAndLoadContext(tempValuePackBase.getNameVersion(), pathName);
					// Takes the class loader and application context from the fields set just
					// above; calling it earlier would give the pack null for both.
					activeValuePack = buildValuePack(tempValuePackBase, pathName);
					// from now , the status of the vp is STARTING
					activeValuePack.setStatusExplanation(VALUE_PACK_STARTING);
					this.getValuePackManager().setValuePackStatusAndUpdateMaps(activeValuePack, ValuePackStatus.Starting);
					// register the mbeans of the vp
					ValuePackJmxRegister.jmxRegisterValuePack(activeValuePack, this.getValuePackManager().getJmxManager());
					// Actual init to do inside a try
					activeValuePack.init(testMode);
					// perform topology inits
					clearInMemoryTopologyStates(activeValuePack.getNameVersion());
					clearTopologyPois(activeValuePack.getNameVersion());
					// activate the vp
					this.getValuePackManager().setValuePackStatusAndUpdateMaps(activeValuePack, activeValuePack.getStatus());
					// update history
					this.getValuePackManager().addDeploymentInHistory(activeValuePack, "start request");
					// register the mbeans of scenarios of the vp
					ValuePackJmxRegister.jmxRegisterScenariosOfValuePack(activeValuePack, this.getValuePackManager()
							.getJmxManager());
				} catch (ConfigurationFileException e) {
					// dispose partially loaded realm
					disposeVpClassRealm();
					// Failures are not rethrown: the pack is marked Failed in the maps and history
					// and the method returns null.
					activeValuePack = null;
					String error = this.manageUnableToStart(tempValuePackBase, path, e.getMessage());
					LogHelper.logErrorDebug(log, error, e);
				} catch (ValuePackException e) {
					disposeVpClassRealm();
					activeValuePack = null;
					String error = this.manageUnableToStart(tempValuePackBase, path, e.getMessage());
					LogHelper.logErrorDebug(log, error, e);
				} catch (Exception t) {
					disposeVpClassRealm();
					activeValuePack = null;
					String error = this.manageUnableToStart(tempValuePackBase, path, t.getMessage());
					log.error(error, t);
				} finally {
					// Always puts back the manager's class loader and clears the per-start fields,
					// so the next start on this loader never picks up the context or loader of a
					// previous pack.
					this.resetThreadClassLoaderFromValuePackManager();
				}
			}
		}
		UcaLogThreadLocal.unset();
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "startValuePack(String)");
		}
		return activeValuePack;
	}

	/**
	 * <p>
	 * stop a value pack
	 * </p>
	 * <ul>
	 * <li>If the value pack is not running, an NoSuchValuePackException is thrown</li>
	 * <li>
	 * <ul>
	 * 
	 * @param vpName name of the value pack
	 * @param vpVersion version of the value pack
	 * @throws NoSuchValuePackException
	 */
	public synchronized void stopValuePack(String vpName, String vpVersion) throws NoSuchValuePackException {

		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "stopValuePack()", ValuePackBase.computeNameVersion(vpName, vpVersion));
		}
		UcaLogThreadLocal.set(ValuePackBase.computeNameVersion(vpName, vpVersion));
		// And now synchronize on the maps for the critical section
		synchronized (this.getValuePackManager().getActiveValuePackMap()) {
			ActiveValuePack vp = null;
			try {
				vp = getValuePackManager().getActiveValuePack(vpName, vpVersion);
			} catch (NoSuchValuePackException e) {
				// this error is raised in case that the value pack is already stopped
				String vpNameVersion = ValuePackBase.computeNameVersion(vpName, vpVersion);
				// Tells "deployed but not running" apart from "unknown pack" so the caller gets a
				// clearer message; both throw NoSuchValuePackException.
				DeployedValuePack dvp = getValuePackManager().getDeployedValuePack(vpNameVersion);
				if (dvp != null) {
					throw new NoSuchValuePackException("Value Pack already stopped: " + vpNameVersion);
				}
				// other exception is the default error, not found
				throw e;
			}
			// From now , the status is STOPPING
			this.getValuePackManager().setValuePackStatusAndUpdateMaps(vp, ValuePackStatus.Stopping);
			// Finalize the Value Pack
			if (vp != null) {
				// stop db flows
				stopDbFlows(vp);
				// perform topology clean
				clearInMemoryTopologyStates(vp.getNameVersion());
				clearTopologyPois(vp.getNameVersion());
				// finalize
				vp.finalizeVp(); // release all resource
			}
			// Now build a deployed value pack to memorize the stop
			DeployedValuePack deployedValuePack = null;
			try {
				// If the deployed copy cannot be built, the status stays Stopping, no history is
				// written and the Spring context is not closed.
				deployedValuePack = ActiveValuePack.buildDeployedValuePack(vp);
			} catch (ConfigurationFileException e) {
			}
			if (deployedValuePack != null) {
				deployedValuePack.setStatusExplanation(VALUE_PACK_STOPPED);
				// Change status to STOPPED
				this.getValuePackManager().setValuePackStatusAndUpdateMaps(deployedValuePack, ValuePackStatus.Stopped);
				// and log into a file
				this.getValuePackManager().addDeploymentInHistory(deployedValuePack, "Value Pack stopped");

				// Stop and close the context of the value pack
				try {
					ValuePackApplicationContext theVpContext = (ValuePackApplicationContext) vp.getApplicationContext();

					// The pack context is stopped and closed only after the status is Stopped and
					// the history is written; an IllegalStateException here is ignored so the
					// reference is still cleared.
					theVpContext.stop();
					theVpContext.close();
				} catch (IllegalStateException e) {
					// context not in a state allowing it to be stopped or closed
				}
				// Dropping the context reference lets the pack's realm classes be collected after
				// the GC request below.
				vp.setApplicationContext(null);
			} // end if
		} // end synchronized
		// Force garbage collection
		System.gc();
		UcaLogThreadLocal.unset();
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "stopValuePack()");
		}
	}

	private static void stopDbFlows(ActiveValuePack vp) {
		if (vp.getDbFlowsMap() != null) {
			synchronized (vp.getDbFlowsMap()) {
				for (AlarmFlow flow : vp.getDbFlowsMap().values()) {
					String res = flow.stop();
					if (log.isInfoEnabled()) {
						log.info(res);
					}
				}
			}
		}
	}

	// /////////////////////////////////////////////////////////////////////
	// Private methods
	// /////////////////////////////////////////////////////////////////////

	/**
	 * Method to build the value pack from its Configuration files
	 * 
	 * @throws ConfigurationFileException
	 */
	private ActiveValuePack buildValuePack(ValuePackBase tempValuePack, String pathName)
			throws ConfigurationFileException {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "buildValuePack()", pathName);
		}
		ActiveValuePack activeValuePack = null;
		if (tempValuePack instanceof DeployedValuePack) {
			activeValuePack = new ActiveValuePack((DeployedValuePack) tempValuePack);
		} else {
			// Only for legacy.
			ValuePackProperties valuePackProperties = new ValuePackProperties(pathName, true, true);
			activeValuePack = new ActiveValuePack(valuePackProperties.getValuePackConfiguration().getName(),
					valuePackProperties.getValuePackConfiguration().getVersion());
			activeValuePack.setValuePackProperties(valuePackProperties);
		}
		// Non DB parameters set in the activeValuePack
		activeValuePack.setApplicationContext(getApplicationContextOfNewValuePack());
		activeValuePack.setVpClassLoader(getClassLoaderOfNewValuePack());
		activeValuePack.setDispatcher(getValuePackManager().getDispatcher());
		activeValuePack.setValuePackManager(getValuePackManager());
		activeValuePack.setProp(getValuePackManager().getProp());
		activeValuePack.buildValuePackMediationFlowsMap();
		activeValuePack.createDbFlowsMap();
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "buildValuePack()", activeValuePack.getNameVersion());
		}
		return activeValuePack;
	}

	/**
	 * Check that the value pack is not already running and that it exists
	 * 
	 * @param vpNameVersion name of the value pack to check
	 * @param deployedVpDirectory
	 * @throws NoSuchValuePackException
	 * @throws ValuePackAlreadyRunningException
	 */
	private void checkValuePack(String vpNameVersion, File deployedVpDirectory) throws NoSuchValuePackException,
			ValuePackAlreadyRunningException {
		if (log.isTraceEnabled()) {
			LogHelper.method(log, "checkValuePack()", vpNameVersion);
		}
		// A pack counts as missing only when it is neither registered as deployed nor present on
		// disk; either one alone is enough to go on.
		if (this.getValuePackManager().isValuePackActive(vpNameVersion)) {
			throw new ValuePackAlreadyRunningException(VALUE_PACK_ALREADY_RUNNING + ": " + vpNameVersion);
		} else if (!this.getValuePackManager().isValuePackDeployed(vpNameVersion)
				&& !deployedVpDirectory.exists()) {
			throw new NoSuchValuePackException(NO_SUCH_VALUE_PACK + ": " + vpNameVersion);
		}
	}

	/**
	 * @param pathName
	 * @throws ValuePackException
	 */
	private void validateAssignClassloaderAndLoadContext(String vpNameVersion, String pathName)
			throws ValuePackException {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "validateAssignClassloaderAndLoadContext()", pathName);
		}
		try {
			// A missing user lib directory is allowed; any other structure error stops the start.
			ValuePackFileAccess.validateValuePackStructure(pathName);
		} catch (ValuePackUserLibNotExistException e) {
			log.debug("No lib directory found for this Value Pack");
			// error to be ignored
		}
		// Load the classworlds Class Loader
		this.intializeClassworldsClassLoaderForNewValuePack(vpNameVersion, pathName);
		// init new context of the value pack
		initVpContextAndThreadClassLoader();
		// If context.xml fails to load, the start of the pack fails.
		ValuePackApplicationContext saved = getApplicationContextOfNewValuePack();
		try {
			assignContextFileForCustomerInstanciation(pathName);
		} catch (Exception e) {
			setApplicationContextOfNewValuePack(saved);
			log.debug("file context.xml failed to load for this Value Pack");
			throw new ValuePackException(e);
		}
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "validateAssignClassloaderAndLoadContext()");
		}
	}

	/**
	 * Load the context of the value pack if it exists. Classloader must be set
	 * 
	 * @param pathName
	 */
	private void assignContextFileForCustomerInstanciation(String pathName) {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "assignContextFileForCustomerInstanciation()", pathName);
		}
		// A pack without conf/context.xml keeps the empty context made in
		// initVpContextAndThreadClassLoader.
		File context = new File(pathName + File.separator + "conf" + File.separator + "context.xml");
		if (context.exists()) {
			log.debug("Load Value Pack context : " + context.getAbsolutePath());
			getApplicationContextOfNewValuePack().setConfigLocation(
					"file:" + pathName + File.separator + "conf" + File.separator + "context.xml");
			// assign the context of the value pack
			getApplicationContextOfNewValuePack().refresh();
		}
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "assignContextFileForCustomerInstanciation()");
		}
	}

	/**
	 * Compute the message to be logged when a VP could not be started
	 * 
	 * @param tempValuePackBase the value pack
	 * @param path the path of the vp
	 * @param message the cause of the failure, may be null
	 * @return the message to display
	 */
	private String manageUnableToStart(ValuePackBase tempValuePackBase, File path, String message) {
		String error = "Unable to start Value Pack " + path.getAbsolutePath();
		if (message != null) {
			error += " : " + message;
		}
		// Status, maps and history are all updated for the temporary pack object, even when the
		// failure happened after the active object was built.
		tempValuePackBase.setStatusExplanation(error);
		this.getValuePackManager().setValuePackStatusAndUpdateMaps(tempValuePackBase, ValuePackStatus.Failed);
		// and log into a file
		this.getValuePackManager().addDeploymentInHistory(tempValuePackBase, error);
		return error;
	}

	/**
	 * Dispose the realm of a value pack whose start failed, so that a later start can create it again
	 */
	private void disposeVpClassRealm() {
		if (vpClassRealm != null) {
			try {
				Bootstrap.getWorld().disposeRealm(vpClassRealm.getId());
			} catch (NoSuchRealmException e1) {
				log.warn("Cannot dispose realm " + vpClassRealm.getId(), e1);
			}
		}
	}

	private List<File> getClassPath(File vpDir) {
		List<File> list = new ArrayList<File>();
		list.addAll(getClassPathDirs(vpDir));
		list.addAll(getClassPathJars(vpDir));
		return list;
	}

	/**
	 * Every subdirectory at any depth becomes a classpath root, for example vp/lib and vp/lib/x
	 * both, listed before all jars.
	 */
	private List<File> getClassPathDirs(File vpDir) {
		List<File> list = new ArrayList<File>();
		// listFiles returns null for an unreadable directory, which would throw here; the caller
		// wraps this in ValuePackException.
		for (File file : vpDir.listFiles()) {
			if (file.isDirectory()) {
				list.add(file);
				list.addAll(getClassPathDirs(file));
			}
		}
		return list;
	}

	private List<File> getClassPathJars(File vpDir) {
		List<File> list = new ArrayList<File>();
		for (File file : vpDir.listFiles()) {
			if (file.isDirectory()) {
				list.addAll(getClassPathJars(file));
			} else if (file.getName().endsWith(".jar")) {
				list.add(file);
			}
		}
		return list;
	}

	/**
	 * Utility method that create the vp context and set classloaders
	 */
	private void initVpContextAndThreadClassLoader() {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "initVpContextAndThreadClassLoader()");
		}
		// The thread loader must be the realm before refresh so beans resolve classes from the
		// pack's classpath; the bean class loaders are then set the same way for beans created
		// later.
		Thread.currentThread().setContextClassLoader(getClassLoaderOfNewValuePack());
		setApplicationContextOfNewValuePack(new ValuePackApplicationContext(getClassLoaderOfNewValuePack()));
		getApplicationContextOfNewValuePack().setParent(getValuePackManagerApplicationContext());
		getApplicationContextOfNewValuePack().refresh();
		getApplicationContextOfNewValuePack().getBeanFactory().setTempClassLoader(getClassLoaderOfNewValuePack());
		getApplicationContextOfNewValuePack().getBeanFactory().setBeanClassLoader(getClassLoaderOfNewValuePack());
		getApplicationContextOfNewValuePack().setClassLoader(getClassLoaderOfNewValuePack());
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "initVpContextAndThreadClassLoader()");
		}
	}

	/**
	 * Method that reset the thread classloader from valuePackManager.
	 */
	private void resetThreadClassLoaderFromValuePackManager() {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "resetThreadClassLoaderFromValuePackManager()");
		}
		Thread.currentThread().setContextClassLoader(getValuePackManagerClassLoader());
		// reinit the fields
		setApplicationContextOfNewValuePack(null);
		setClassLoaderOfNewValuePack(null);
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "resetThreadClassLoaderFromValuePackManager()");
		}
	}

	/**
	 * @param vpNameVersion
	 * @param pathName
	 * @throws ValuePackException
	 */
	private void intializeClassworldsClassLoaderForNewValuePack(String vpNameVersion, String pathName)
			throws ValuePackException {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "setupClassLoader()");
		}
		try {
			ClassWorld world = Bootstrap.getWorld();
			if (world != null) {
				// The realm id is the name-version, so two packs with the same name-version cannot
				// both have a realm in the world.
				vpClassRealm = world.newRealm(vpNameVersion);
				File vpDir = new File(pathName);
				if (vpDir != null && vpDir.isDirectory()) {
					List<File> fullHierarchy = this.getClassPath(vpDir);
					for (File file : fullHierarchy) {
						String fileUrl = "file:";
						// On Windows an absolute path starts with a drive letter, so an extra
						// slash gives file:/C:/...; Unix paths already start with a slash.
						if (file.getAbsolutePath().charAt(0) != '/') {
							fileUrl += '/';
						}
						fileUrl += file.getAbsolutePath();
						if (file.isDirectory()) {
							// The trailing slash makes URLClassLoader treat the URL as a directory
							// instead of a jar.
							fileUrl += "/";
						}
						vpClassRealm.addConstituent(new URL(fileUrl));
					}
				}
				// Classes not found in the pack's own jars and directories are looked up in the
				// "app" realm.
				vpClassRealm.setParent(world.getRealm("app"));
				if (log.isDebugEnabled()) {
					vpClassRealm.display();

				}
				setClassLoaderOfNewValuePack(vpClassRealm.getClassLoader());
				// Init the webapps handled by the ValuePack
				if (vpDir.isDirectory()) {
					handleVpWebApps(vpDir);
				}
			} else {
				// Without a class world, no realm is created and the pack shares this class's
				// loader.
				setClassLoaderOfNewValuePack(this.getClass().getClassLoader());
			}
		} catch (Exception e) {
			throw new ValuePackException(e);
		}
		log.debug("vpClassLoader: " + getClassLoaderOfNewValuePack());
		log.debug("parentClassLoader: " + getValuePackManagerClassLoader());
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "setupClassLoader()");
		}
	}

	/**
	 * Collect recursively the war files found under the given directory
	 * 
	 * @param vpDir
	 * @param accu
	 */
	private void collectWarFiles(File vpDir, List<File> accu) {
		// Collects .war files at any depth below the pack directory.
		for (File file : vpDir.listFiles()) {
			if (file.isDirectory()) {
				collectWarFiles(file, accu);
			} else if (file.isFile() && file.getName().endsWith(".war")) {
				accu.add(file);
			}
		}
	}

	/**
	 * Init the webapps handled by the value pack
	 * 
	 * @param vpDir the deployment directory of the value pack
	 */
	private void handleVpWebApps(File vpDir) {
		List<File> webapps = new ArrayList<File>();
		collectWarFiles(vpDir, webapps);
		for (File file : webapps) {
			if (JettyServer.getInstance() != null) {
				try {
					JettyServer.getInstance().addVpWar(file.getAbsolutePath(), vpDir);
				} catch (FileNotFoundException e) {
					log.warn("Cannot start webapp", e);
				}
			}
		}
	}

	/**
	 * @return the valuePackManager
	 */
	private ValuePackManager getValuePackManager() {
		return valuePackManager;
	}

	/**
	 * @return the classLoaderOfNewValuePack
	 */
	private ClassLoader getClassLoaderOfNewValuePack() {
		return classLoaderOfNewValuePack;
	}

	/**
	 * @param classLoaderOfNewValuePack the classLoaderOfNewValuePack to set
	 */
	private void setClassLoaderOfNewValuePack(ClassLoader classLoaderOfNewValuePack) {
		this.classLoaderOfNewValuePack = classLoaderOfNewValuePack;
	}

	/**
	 * @return the applicationContextOfNewValuePack
	 */
	private ValuePackApplicationContext getApplicationContextOfNewValuePack() {
		return applicationContextOfNewValuePack;
	}

	/**
	 * @param applicationContextOfNewValuePack the applicationContextOfNewValuePack to set
	 */
	private void setApplicationContextOfNewValuePack(ValuePackApplicationContext applicationContextOfNewValuePack) {
		this.applicationContextOfNewValuePack = applicationContextOfNewValuePack;
	}

	/**
	 * @return the valuePackManagerApplicationContext
	 */
	private AbstractApplicationContext getValuePackManagerApplicationContext() {
		return valuePackManagerApplicationContext;
	}

	/**
	 * @return the valuePackManagerClassLoader
	 */
	private ClassLoader getValuePackManagerClassLoader() {
		return valuePackManagerClassLoader;
	}

	/**
	 * Clear value pack topology managed attributes in memory. Note that this is the best we can do in term of clear
	 * attributes states : a VP can have been disconnected from the topology DB (TnM), or can have been replicated from
	 * another one. All we can do is remove the "in memory" managed states of the attributes.
	 * 
	 * @param valuePackFullName The VP full name.
	 */
	private static void clearInMemoryTopologyStates(String valuePackFullName) {
		log.debug("Clearing Topology In-Memory attributes managed by this value pack");
		Class<?> stateMgrClass = null;
		try {
			// Loaded by name through the context class loader, so the pack has no compile-time
			// dependency on the topology module; ClassNotFoundException just means the topology is
			// not on that loader's path.
			stateMgrClass = Thread.currentThread().getContextClassLoader()
					.loadClass("com.hp.uca.expert.topology.attrmgr.InMemoryAttributeManager");
			Class<?>[] partypes = new Class[1];
			partypes[0] = String.class;
			Method theclearVpAttributesMethod = stateMgrClass.getMethod("clearVpAttributes", partypes);
			Object[] arglist = new Object[1];
			arglist[0] = valuePackFullName;
			if (theclearVpAttributesMethod == null) {
				log.info("Invoke Method is null");
			}
			// Static method, so the target is null; reflection errors and exceptions thrown by the
			// method are logged, never rethrown.
			theclearVpAttributesMethod.invoke(null, arglist);
		} catch (Exception e) {
			if (e instanceof ClassNotFoundException) { // this is a normal case if the VP does not use the topology. not
														// an error, just info
				log.debug(
						"InMemoryAttributeManager class not Found. This exception is normal when the valuepack does not use the topology",
						e);
			} else {// any one else is a true error
				log.error("Failed to clear Topology states", e);
			}
		}
	}

	/**
	 * Clear value pack topology POIs. Note that this is the best we can do in term of clear POIs : a VP can have been
	 * disconnected from the topology DB (TnM), or can have been replicated from another one. All we can do is remove the
	 * "in memory" POIs of the attributes.
	 * 
	 * @param valuePackFullName The VP full name.
	 */
	private static void clearTopologyPois(String valuePackFullName) {
		log.debug("Clearing Topology POIs managed by this value pack");
		Class<?> stateMgrClass = null;
		try {
			// Same reflective pattern as above, for POIs.
			stateMgrClass = Thread.currentThread().getContextClassLoader().loadClass("com.hp.uca.expert.topology.poi.POIManager");
			Class<?>[] partypes = new Class[1];
			partypes[0] = String.class;
			Method theclearVpAttributesMethod = stateMgrClass.getMethod("removeVpPOIs", partypes);
			Object[] arglist = new Object[1];
			arglist[0] = valuePackFullName;
			if (theclearVpAttributesMethod == null) {
				log.info("Invoke Method is null");
			}
			// Static call; failures are only logged so stop or start goes on.
			theclearVpAttributesMethod.invoke(null, arglist);
		} catch (Exception e) {
			if (e instanceof ClassNotFoundException) { // this is a normal case if the VP does not use the topology. not
														// an error, just info
				log.debug(
						"POIManager class not Found. This exception is normal when the valuepack does not use the topology",
						e);
			} else {// any one else is a true error
				log.error("Failed to clear POI states", e);
			}
		}
	}

}
