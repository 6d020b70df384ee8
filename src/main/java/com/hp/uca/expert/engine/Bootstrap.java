/*
 * Starts the correlation server once per process and keeps the resulting singleton, its main
 * components and a static server status. The no-argument constructor runs the full sequence: it
 * checks configuration files, checks licences, builds the Spring context, starts the orchestra and
 * the optional adapter, topology and web server, then loads deployed value packs, registers the
 * shutdown hook and starts the dispatcher. The constructor that takes a context only wires beans
 * and starts the orchestra. start() builds the instance and then waits on the ExpertContainer
 * until the Spring context is destroyed. Startup failures end the JVM through System.exit with the
 * codes declared below.
 */
package com.hp.uca.expert.engine;

import com.hp.uca.common.exception.UcaException;
import com.hp.uca.common.file.FileUtils;
import com.hp.uca.common.misc.Constants;
import com.hp.uca.common.properties.RootDirectory;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.collector.alarm.AlarmCollector;
import com.hp.uca.expert.dispatcher.Dispatcher;
import com.hp.uca.expert.gui.GuiServices;
import com.hp.uca.expert.licensing.LicensingException;
import com.hp.uca.expert.licensing.LicensingManager;
import com.hp.uca.expert.licensing.ProductContext;
import com.hp.uca.expert.mediation.adapter.UcaAdapter;
import com.hp.uca.expert.orchestra.Orchestra;
import com.hp.uca.expert.orchestra.OrchestraAbstract;
import com.hp.uca.expert.orchestra.OrchestraWorkflowException;
import com.hp.uca.expert.topology.DataloadManager;
import com.hp.uca.expert.util.CurrentThreadName;
import com.hp.uca.expert.vp.internal.ValuePackManager;
import com.hp.uca.mediation.action.client.ActionManager;
import com.hp.uca.mediation.action.registry.ActionRegistry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.xml.DOMConfigurator;
import org.codehaus.classworlds.ClassWorld;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Bootstrap class for HP UCA EBC. This class starts the spring context and the orchestra.
 */

public final class Bootstrap {

	/**
	 * Exit codes passed to System.exit by the startup paths; stop() exits with 0 and restart()
	 * exits with 100, so the two stop requests end the process with different statuses.
	 */
	static final int	NORMALEXIT								= 0;
	static final int	EXIT_STATUS_CONFIGURATION_FILE_MISSING	= 1;
	static final int	ERROREXIT								= 2;
	static final int	STARTUPINTERRUPTED						= 3;
	static final int	RESTARTONEXIT							= 100;
	private static final String MAIN_THREAD_GROUP_NAME 			= "TG-UCA-EBC";
	private static final String MAIN_THREAD_NAME 				= "T-Main";
	private static final String SHUTDOWN_HOOK_THREAD_NAME 		= "T-ShutdownHook";
	/**
	 * Banner logged first thing in the no-argument constructor.
	 */
	private static final String	START_MESSAGE							=
																			Constants.GROUP_SEPARATOR_LONG.val()
																					+ Constants.GROUP_SEPARATOR_LONG.val() + "\n HP Unified Correlation Analyzer\n"
																					+ "        for Event based Correlation (UCA EBC)"
																					+ Constants.GROUP_SEPARATOR_LONG.val()
																					+ Constants.GROUP_SEPARATOR_LONG.val();
	/**
	 * Appended directly to the root directory string, with no separator inserted between them.
	 */
	private static final String GRAPH_DISPLAY_WARNAME					= "webapp/uca-ebc-graphdisplay.war";
	/**
	 * Set to "true" once the graph display licence check passes, and to "false" when that check
	 * throws.
	 */
	private static final String GRAPH_DISPLAY_PROPERTY_NAME				= "uca.gui.graphdisplay.enabled";
	
  /**
   * Property set in application-context.xml, which defines if we use or not the new generation of
   * UCA Adapter.
   */
  public static final String USE_NEW_GENERATION_ADAPTER = "use.new.generation.adapter";


	/**
	 * Stored by main() and only read back through getWorld().
	 */
	static ClassWorld				world						= null;

	private static Logger			log						= LoggerFactory.getLogger(Bootstrap.class);

	private ValuePackManager		vpManager					= null;
	private Dispatcher				dispatcher					= null;
	private AlarmCollector			alarmCollector				= null;
	/**
	 * Created lazily by whichever getInstance overload runs first; later calls to either overload
	 * return that same object.
	 */
	private static Bootstrap		theInstance					= null;
	/**
	 * Assigned only by the no-argument constructor, and used by block() to wait for shutdown.
	 */
	private static ExpertContainer	container;
	private GuiServices				guiService;
	private DataloadManager topologyDataloadManager;
	private OrchestraAbstract orchestra;
	private UcaAdapter mediationAdapter;
	/**
	 * Static so it can be read before or during construction; it moves through Starting, Running
	 * and, from the shutdown runnable, Stopping.
	 */
	private static ServerStatus     theInstanceStatus          	          = ServerStatus.Stopped;

	/**
	 * Creates a new instance of HP UCA EBC. Start the spring context and orchestra's start.
	 */
	private Bootstrap() {
	  CurrentThreadName.set(MAIN_THREAD_NAME);
	  setServerStatus(ServerStatus.Starting);

	  log.info(START_MESSAGE);
	  
	  // A failure here only loses a log line; startup carries on.
	  try {
		  log.info(String.format("Running Java version: %s from %s"
				  , System.getProperty("java.version")
				  , System.getProperty("java.vendor")));
	  } catch (Exception ex) {
		  // the above should always work, but even if it fails
		  //  there is no need to halt the UCA-EBC startup sequence
	  }
	  
	  try {
		  if(log.isDebugEnabled()) {
				log.debug("Verifying configuration files.");
		  }
		  // Runs before licensing and Spring. A missing configuration file ends the process with
		  // exit code 1.
		  verifyConfigurationFiles();
	  }
	  catch (UcaException e) {
			log.error("Configuration File Verification Failed", e);
			System.exit(EXIT_STATUS_CONFIGURATION_FILE_MISSING);
		}
	  try {
			if(log.isDebugEnabled()) {
				log.debug("Initializing HP UCA EBC Spring context.");
			}

			// Installed before any licence check or context creation, so everything that follows
			// runs under it.
			System.setSecurityManager(new com.hp.uca.expert.security.SecurityManager());
			//	Add Autopass license for UCA EBC (Product no. 5679)
			LicensingManager.getInstance().checkLicense(ProductContext.UCAEBC, 5679);
			LicensingManager.getInstance().checkCoreCapacity();
			if (LicensingManager.getInstance().isLicenseMixUsed())
			{
			  throw new LicensingException("A mix of production and non-production licenses has been found. The use of non-production licenses in a production system is not compliant with HP licensing policy.");
			}
			// Placed in system properties before the Spring context is built, so it is already
			// present while the context loads.
			System.setProperty("uca.ebc.serverhost", "localhost");
			ApplicationContext applicationContext = new ClassPathXmlApplicationContext("/application-context.xml");
			if(log.isDebugEnabled()) {
                      log.debug("Spring context initialized.");
			}
            vpManager = (ValuePackManager) applicationContext.getBean("valuePackManager");
            System.setProperty("uca.application", "uca_ebc");
			// The appConfig bean receives a version entry and is dumped. All its entries are then
			// copied into the system properties, so later System.getProperty reads see the
			// configuration values.
			Properties props = (Properties) applicationContext.getBean("appConfig");
			props.setProperty("uca.ebc.version", "3.4.3");
			PropertyWrapper.dump(props);
            System.getProperties().putAll(props);
			
			// The orchestra is started before GuiServices, which takes it as an argument. An
			// orchestra workflow failure exits with ERROREXIT.
			orchestra = Orchestra.getInstance();
			
			try {
				orchestra.init();
			    orchestra.start();
			} catch (OrchestraWorkflowException e) {
				log.error("Orchestra initialization failed", e);
				System.exit(ERROREXIT);
			}
			
			//Initialize the singleton ActionRegistry
			ActionRegistry.getInstance();
			
			// AppContextHelper reaches value packs through getGuiService(), so that lookup only
			// works after this assignment.
			guiService = new GuiServices(vpManager, orchestra);
			dispatcher = (Dispatcher) applicationContext.getBean("dispatcher");
			alarmCollector = (AlarmCollector) applicationContext.getBean("eventMessagingListener");
			//Add the Mediation Adapter for the new generation actions
			boolean useNewGenerationAdapter = 
					 Boolean.parseBoolean(props.getProperty(USE_NEW_GENERATION_ADAPTER, "false"));
			// Boolean.parseBoolean ignores case, and an absent property defaults to "false". For
			// example, "TRUE" starts the adapter, while "yes" does not.
			if(useNewGenerationAdapter){
			  mediationAdapter = UcaAdapter.getInstance();
		      mediationAdapter.start();
		      ActionManager.setUcaAdapter(mediationAdapter);
			}
			//Start the topology support if configured
            String topologyUse="none";			
			topologyUse = props.getProperty("uca.ebc.topology", "none");
			// Any value other than "none", in any letter case, turns topology on. It needs an
			// extra licence check, the graph proxy and the dataload scheduler; "None", for
			// example, leaves topology off.
			if (!topologyUse.toLowerCase().equals("none")) {
			      LicensingManager.getInstance().checkLicense(ProductContext.UCAEBC,5675);
			      createGraphDatabaseProxy();
			      topologyDataloadManager = new DataloadManager();
			      topologyDataloadManager.startscheduler();
			}
			
			// close the autopass/j library
			LicensingManager.getInstance().exitAutopassJ();
			//Create the static JettyServer instance
            JettyServer.newJettyServer();
            // getInstance() can be null, and the log line ties that to missing uca.gui.*
            // properties. An error while starting Jetty is only logged, and startup continues
            // without a full UI.
            if (JettyServer.getInstance() != null) {
                try {
                    JettyServer.getInstance().initialize();
                    if(log.isInfoEnabled()) {
                        log.info("Starting Jetty server...");
                    }
                    JettyServer.getInstance().start();
                } catch (Exception e) {
                    log.error("Cannot fully start Jetty server", e);
                }
            } else {
              if(log.isInfoEnabled()) {
                  log.info("No UI will be available (one of uca.gui.* properties missing)");
              }
            }
            
            /*
			Start the topology server webapp if configured
             */
			if (JettyServer.getInstance() != null && !topologyUse.toLowerCase().equals("none")){
			   // Needs both a Jetty instance and topology turned on. A licensing failure clears
			   // the display property, and a missing war only logs a warning; neither one stops
			   // startup.
			   try {
				  LicensingManager.getInstance().checkLicense(ProductContext.UCAEBC, 5681);
				  System.setProperty(GRAPH_DISPLAY_PROPERTY_NAME,"true");
				  String webappPath=RootDirectory.getInstance().getRootDirectory()+GRAPH_DISPLAY_WARNAME;
				  try {
					  JettyServer.getInstance().addMainWar(webappPath,"graphdisplay",Boolean.FALSE);
				  } catch (FileNotFoundException e) {//war not found
					  log.warn("Topology display web application no found. file :"+webappPath);
				  }
			   } catch (LicensingException e) {
				  log.error(e.getMessage());
				  System.setProperty(GRAPH_DISPLAY_PROPERTY_NAME,"false");
			   }
			}

			ActionManager.getActionManager();
			// The deploy directory is created if absent. Value packs are started only after the
			// orchestra, GUI services and web server are up.
			String deployDirectory = RootDirectory.getInstance().getDeployDirectory();
			FileUtils.createDirectoryIfItDoesntExist(deployDirectory);
			log.info("Loading Value Packs deployed in " + deployDirectory);
            vpManager.getValuePackLoader().startDeployedValuePacks(deployDirectory);
			if(log.isDebugEnabled()) {
                log.debug("Deployed Value packs have been loaded.");
			}
            // The expert bean is created by the Spring context. Its shutdown runnable destroys
            // that whole context, which for this DisposableBean bean calls
            // ExpertContainer.destroy() and so releases the wait in block().
            container = (ExpertContainer) applicationContext.getBean("expert");

            // if required, a stop hook is introduced to cleanly shut down the
            // server
            container.onShutDown(new Runnable() {

                // Marks the server as Stopping before the context teardown, so getServerStatus()
                // reflects shutdown while beans are being destroyed.
                @Override
                public void run() {
                    setServerStatus(ServerStatus.Stopping);
                    
                    // wipe out the whole spring context (do not just delegate
                    // to the ctx entry points)
                    if (applicationContext instanceof DisposableBean) {
                        try {
                            ((DisposableBean) applicationContext).destroy();
                        } catch (Exception e) {
                          log.info("Spring context termination error: " + e.getMessage());
                          log.error("Spring context termination error.", e);

                        }
                    }
                }
            });

            /**
             * Register the shutdown hook, then start the dispatcher.
             */
            try {
            	// The hook thread runs the container's runnable when the JVM shuts down, including
            	// the System.exit calls in stop() and restart(). An IllegalStateException here
            	// means a shutdown is already under way, so startup exits with code 3.
            	Runtime.getRuntime().addShutdownHook(new Thread(null, container.getOnShutDown(), SHUTDOWN_HOOK_THREAD_NAME));
            }
            catch (IllegalStateException e) {
            	//a shutdown is already in progress
            	log.error("Application startup interrupted by shutdown request");
            	System.exit(STARTUPINTERRUPTED);
            }
            // The dispatcher starts last, after the hook is in place. Only then is the status set
            // to Running.
            dispatcher.start();
            setServerStatus(ServerStatus.Running);
        } catch (Exception e) {
            // Any other exception from the sequence, including a rethrown topology proxy failure,
            // ends the process with ERROREXIT.
            log.error("Fatal error at application startup.", e);
            System.exit(ERROREXIT);
        }

	}

	/**
	 * Creates a new instance of HP UCA EBC from an existing spring context and starts the orchestra.
	 * 
	 * @param applicationCxt
	 *            , { spring context for this instance}
	 * 
	 */
	private Bootstrap(ApplicationContext applicationCxt) {
		// Reuses a context that already exists. This path skips configuration file checks, the
		// security manager, licensing, GUI services, Jetty, value pack loading, the shutdown hook
		// and the dispatcher start, and it leaves the static container unset. Unlike the other
		// constructor, it creates the topology proxy before fetching beans and before starting the
		// orchestra.
		try {
			CurrentThreadName.set(MAIN_THREAD_NAME);
			setServerStatus(ServerStatus.Starting);
			
			if(log.isDebugEnabled()) {
				log.debug("Initializing HP UCA EBC Spring context.");
				log.debug("HP UCA EBC started - Spring context initialized.");
			}
			
			System.setProperty("uca.ebc.serverhost", "localhost");
			
			String topologyUse="none";
            Properties props = (Properties) applicationCxt.getBean("appConfig");	
            System.getProperties().putAll(props);
            
            topologyUse = props.getProperty("uca.ebc.topology", "none");
			if (!topologyUse.toLowerCase().equals("none")) {
				createGraphDatabaseProxy();
			}
			
			vpManager = (ValuePackManager) applicationCxt.getBean("valuePackManager");
			dispatcher = (Dispatcher) applicationCxt.getBean("dispatcher");
			alarmCollector = (AlarmCollector) applicationCxt.getBean("eventMessagingListener");
			//Add the Mediation Adapter for the new generation actions
			boolean useNewGenerationAdapter = 
					 Boolean.parseBoolean(props.getProperty(USE_NEW_GENERATION_ADAPTER, "false"));
			if(useNewGenerationAdapter){
			  mediationAdapter = UcaAdapter.getInstance();
			    try {
			      mediationAdapter.start();
			    } catch (Exception e) {
			      log.error("Failed to start Mediation Adapter", e);
			      // The adapter failure exits with -1 here, which differs from the ERROREXIT used
			      // elsewhere.
			      System.exit(-1);
			    }
			    ActionManager.setUcaAdapter(mediationAdapter);
			}
			
			orchestra = Orchestra.getInstance();			
			try {
				orchestra.init();
			    orchestra.start();
			} catch (OrchestraWorkflowException e) {
				log.error("Orchestra initialization failed.", e);
				System.exit(ERROREXIT);
			}
			
			setServerStatus(ServerStatus.Running);
		}
		catch (Exception e) {
			log.error("Spring context execution error."+e.getMessage());
			System.exit(ERROREXIT);
		}
	}
	
	/**
	 * Each file in the default configuration directory that passes the filter must also exist,
	 * under the same name, in the configuration directory; the first one missing throws. For
	 * example, a default "x.properties" with no matching file in the configuration directory fails
	 * startup. If listFiles returns null, the check passes.
	 */
	private void verifyConfigurationFiles() throws UcaException {
		File configurationDefaultDirectory = new File(RootDirectory.getInstance().getConfigurationDefaultDirectory());
		FilenameFilter filter = new ConfigurationFilesFilter();
		File[] listFiles = configurationDefaultDirectory.listFiles(filter);
		if (listFiles != null) {
	        for(File configurationDefaultFile : listFiles) {
	        	File configurationFile = new File(RootDirectory.getInstance().getConfigurationDirectory() + File.separator + configurationDefaultFile.getName());
	        	if (!configurationFile.exists()) {
	        		String message = "Configuration file " + configurationFile.getPath() + " is missing. You can retrieve a copy of the default version of this file from the " + RootDirectory.getInstance().getConfigurationDefaultDirectory() + " folder.";
	        		throw new UcaException(message);
	        	}
	        }
		}
	}
	
	/**
	 * The suffix test is case-sensitive, so "a.XML" is skipped, and OrchestraConfiguration.xml is
	 * always exempt.
	 */
	private class ConfigurationFilesFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			return (name.endsWith(".conf") || name.endsWith(".properties") || name.endsWith(".xml")) && !name.equals("OrchestraConfiguration.xml");
		}
	}
	
	

	/**
	 * Gets the unique instance of this object. If this method is called from elsewhere and if
	 * Bootstrap is not initialized in the Bootstrap, it will be initialized.
	 * 
	 * @return Bootstrap instance of Bootstrap
	 */
	public synchronized static Bootstrap getInstance() {
		// Synchronization makes concurrent first callers build only one instance. Those callers
		// wait out the whole startup, because the constructor runs under the class lock.
		// theInstance is assigned only after the constructor returns, so a getInstance() call made
		// inside the startup sequence on the same thread would start another construction.
		return theInstance == null ? theInstance = new Bootstrap() : theInstance;
	}

	public synchronized static Bootstrap getInstance(ApplicationContext applicationContext) {
		// If an instance already exists, the given context is ignored.
		return theInstance == null ? theInstance = new Bootstrap(applicationContext) : theInstance;
	}

	/**
	 * Starts the server and blocks until it is stopped.
	 */
	public static void start() {
		// Builds the instance if needed, then waits until the Spring context is destroyed and the
		// container releases its semaphore.
		Bootstrap bootStrap = Bootstrap.getInstance();
		bootStrap.block();
	}

	/**
	 * STop the server. Simply calls System.exit
	 */
	public static void stop() {
		// The exit runs the registered shutdown hook, which destroys the Spring context.
		System.exit(0);
	}

	/**
	 * Restart the server. Simply calls system.exit with special value
	 */
	public static void restart() {
		System.exit(RESTARTONEXIT);
	}

	/**
	 * An interrupt is swallowed, so start() simply returns.
	 */
	private void block() {
		try {
			container.block();
		}

		catch (InterruptedException e) {
            /* intentional ignore */
		}
	}

	public ValuePackManager getValuePackManager() {
		return vpManager;
	}

	public Dispatcher getDispatcher() {
		return dispatcher;
	}

	public AlarmCollector getalarmCollector() {
		return alarmCollector;
	}

	/**
	 * @return the topologyDataloadManager
	 */
	public DataloadManager getTopologyDataloadManager() {
	  return topologyDataloadManager;
	}

  public UcaAdapter getMediationAdapter() {
    return mediationAdapter;
  }

	public void setValuePackManager(ValuePackManager vpManagerParam) {
		this.vpManager = vpManagerParam;
	}

	public void setDispatcher(Dispatcher dispatcherParam) {
		this.dispatcher = dispatcherParam;
	}

	public static void main(String[] args, ClassWorld world) {
		// The world is stored before start() so that it is available throughout the startup
		// sequence; args are not used.
		Bootstrap.world = world;
		Bootstrap.start();
	}

	public static ClassWorld getWorld() {
		return world;
	}

	public GuiServices getGuiService() {
		return guiService;
	}

	/***
	 * Reloads the log4j XML configuration from the given URL
	 */
	public void reloadLog4jConfigurationFile(String log4jConfigurationFileString) {
		if(log.isTraceEnabled()) {
			LogHelper.enter(log, "reloadLog4jConfigurationFile()");
		}
		URL url = null;
		try {
			// A malformed URL string only logs a warning and leaves the current logging
			// configuration in place. On success, the value pack database appender is initialised
			// again under the new configuration.
			url = new URL(log4jConfigurationFileString);
			log.info("Reloading Traces configuration file from:" + url);
			DOMConfigurator.configure(url);
			//Reloads logging of valuepack with the new configuration
			this.vpManager.initDBAppender();
		} catch (MalformedURLException e) {						
			log.warn("Unable to reload Traces file: " + log4jConfigurationFileString);
		}
		if(log.isTraceEnabled()) {
			LogHelper.exit(log, "reloadLog4jConfigurationFile()");
		}
	}
	
	/**
	 * Reloads the log4j configuration file from its default location
	 * 
	 */
	public void reloadLog4jConfigurationFile() {
		// Uses the URL string that RootDirectory provides as the default configuration location.
		reloadLog4jConfigurationFile(RootDirectory.getInstance().getLog4jConfigurationFileUrl());
	}
	
	/**
	 * Start the Topology GraphDB proxy.
	 */
    private  void createGraphDatabaseProxy() throws Exception {
		 log.info("Starting the Topology server");
         try {
                // The class is loaded by name through the thread context class loader and its
                // static no-argument getInstance is invoked. A missing class is logged separately,
                // and every failure is rethrown wrapped in a new Exception.
                Class<?> embeddedServerClass  = Thread.currentThread().getContextClassLoader().loadClass("com.hp.uca.expert.server.topologyserver.TopoServerProxy");
		                Class<?> partypes[] = new Class[0];
		                Method theGetInstanceMethod = embeddedServerClass.getMethod("getInstance", partypes);
		                Object arglist[] = new Object[0];
		                if ( theGetInstanceMethod == null )
		                		log.info("Invoke Method is null");
                theGetInstanceMethod.invoke(null, arglist);
            } catch (Exception e) {
            if (e instanceof ClassNotFoundException)
            	log.error("Failed to start Graph Database. the UCA-EBC Topology Extension package is probably not installed.", e);
            else
            	log.error("Failed to get Graph Database proxy:", e);

            throw new Exception(e);
        }
    }

  public static ServerStatus getServerStatus() {
    return theInstanceStatus;
  }

  private static void setServerStatus(ServerStatus serverStatus) {
    // Logs the status in lower case before storing it; for example, Running logs "Server is
    // running.".
    log.info(String.format("Server is %s.", serverStatus.toString().toLowerCase()));
    theInstanceStatus = serverStatus;
  }
}
