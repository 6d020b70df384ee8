package com.hp.uca.expert.engine;

import com.hp.uca.common.properties.RootDirectory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mortbay.jetty.Handler;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.handler.ContextHandler;
import org.mortbay.jetty.handler.ResourceHandler;
import org.mortbay.jetty.webapp.WebAppContext;
import org.mortbay.xml.XmlConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Embedded jetty web container server.
 *
 */
public class JettyServer extends Server {
    /** the context path for root webapp **/
    public static final String	MAIN_CONTEXT_PATH = "/uca";
	
	// jetty configuration file to override default settings if it exists
	private static final String JETTY_CONFIG_FILE = "JettyConfig.xml";

	/**
	 * Set by the last constructed instance; stays null until newJettyServer or the constructor has
	 * run, so callers of getInstance must handle null.
	 */
	private static JettyServer theServer = null;
    private static Logger log = LoggerFactory.getLogger(JettyServer.class);

	/**
	 * Maps a ValuePack directory name to the web apps mounted for it, so removeWebApps can stop
	 * and unmount them as a group.
	 */
	private final Map<String, List<WebAppContext>> vpWarsMap;
	private String 	webAppName 	 = null;
	private List<String> extraWars = null;
	private String restApiName = null;

	/**
	 * @param port
	 * @param webApp archive file under $UCA_HOME or its absolute path
	 */
	public JettyServer(int port, String webApp) {
		// The port is bound by the superclass; a JettyConfig.xml applied below can still replace
		// connectors and other settings.
		super(port);
		this.webAppName = webApp;
		this.vpWarsMap  = new HashMap<String, List<WebAppContext>>();
		// Published before configuration finishes, so getInstance can return a server whose XML
		// config failed to load.
		theServer = this;
		try {
			this.restApiName = System.getProperty("uca.ebc.rest.api");
		} catch (Exception e) {
			// silently ignore
		}


		// Lookup order: the instance conf directory first, then the common conf directory under
		// the root; only the first existing file is applied.
		File jettyConfFile = new File(RootDirectory.getInstance().getConfigurationDirectory() + File.separator + JETTY_CONFIG_FILE);
		if (log.isInfoEnabled()) {
			log.info("Trying to load xml config file in the instance conf directory:" + jettyConfFile.getAbsolutePath());
		}
		if( !jettyConfFile.exists() ) {
			jettyConfFile = new File(RootDirectory.getInstance().getRootDirectory() + File.separator + "conf" + File.separator + JETTY_CONFIG_FILE);
			if (log.isInfoEnabled()) {
				log.info("Trying to load xml config file in the common conf directory:" + jettyConfFile.getAbsolutePath());
			}
		}
		if( jettyConfFile.exists() ) {
			if (log.isInfoEnabled()) {
				log.info("loading jetty configuration file:" + jettyConfFile.getAbsolutePath());
			}
			XmlConfiguration configuration = null;
			// Any parse or configure failure is only logged, so the server still starts with its
			// default settings.
			try {
				configuration = new XmlConfiguration(jettyConfFile.toURI().toURL());
			} catch (MalformedURLException e1) {
				log.error("failed to load JettyConfiguration file " + jettyConfFile.getAbsolutePath(), e1);
			} catch (SAXException e1) {
				log.error("failed to load JettyConfiguration file " + jettyConfFile.getAbsolutePath(), e1);
			} catch (IOException e1) {
				log.error("failed to load JettyConfiguration file " + jettyConfFile.getAbsolutePath(), e1);
			}
			if( configuration != null ) {
				try {
					configuration.configure(this);
				} catch (Exception e) {
					log.error("failed to load JettyConfiguration file " + jettyConfFile.getAbsolutePath(), e);
				}
			}
		}
	}

	/**
	 * Does nothing unless both uca.gui.webapp and uca.gui.port are set; a non-numeric port throws
	 * NumberFormatException.
	 */
	public static void newJettyServer() {
		String webApp = System.getProperty("uca.gui.webapp");
		if (webApp == null) {
			return;
		}
		String webAppPort = System.getProperty("uca.gui.port");
		if (webAppPort == null) {
			return;
		}
		new JettyServer(Integer.parseInt(webAppPort), webApp);
	}

	public static JettyServer getInstance() {
		return theServer;
	}

	/**
	 * Set up the handlers of the Jetty container.
	 * @throws FileNotFoundException if the web app archive can't be found
	 */
	public void initialize() throws FileNotFoundException {
		// The web app name is appended directly to the root directory, so the root directory
		// string is expected to end with a separator.
		String webappPath = RootDirectory.getInstance().getRootDirectory() + webAppName;
		File webappFile = new File(webappPath);
		if (!webappFile.exists()) {
			throw new FileNotFoundException(webappPath);
		}

		// The main web app is mounted on /uca and loads its own classes before the parent
		// loader's.
		WebAppContext webapp = new WebAppContext(webappPath, MAIN_CONTEXT_PATH);
		webapp.setParentLoaderPriority(false);
		webapp.setExtraClasspath(System.getProperty("jetty.class.path"));
		// serves the API documentation as static files
		ResourceHandler javadocResourceHandler = new ResourceHandler();
		javadocResourceHandler.setWelcomeFiles(new String[] {"index.html"});
		ContextHandler javadocHandler = new ContextHandler();
		javadocHandler.setContextPath("/javadoc");
		javadocHandler.setResourceBase(RootDirectory.getInstance().getRootDirectory() + "apidoc/uca-ebc");
		javadocHandler.addHandler(javadocResourceHandler);
		// setHandlers replaces any handlers installed earlier, including ones from
		// JettyConfig.xml; the REST API and built-in wars are appended after it.
		setHandlers(new Handler[] {javadocHandler, webapp});
		// The REST API war is optional; a missing file is logged and startup continues without it.
		if (this.restApiName != null){
			String restApiPath = RootDirectory.getInstance().getRootDirectory() + this.restApiName;
			File restApiFile = new File(restApiPath);
			if (!restApiFile.exists()) {
				log.error("uca.ebc.rest.api points to an non existing file " + restApiPath);
			} else {
				WebAppContext wac = new WebAppContext(restApiPath, "/uca-ebc-rest-api");
				this.addHandler(wac);
				if (log.isInfoEnabled()) {
					log.info("Mounted UCA REST API on " + wac.getContextPath());
				}
			}
		}

		File d = new File(RootDirectory.getInstance().getRootDirectory() + "webapps");
		if (d.exists() && d.isDirectory()) {
			// Get the built-in web apps. Could be an empty array.
			File[] files = d.listFiles(new FilenameFilter() {
					public boolean accept(File dir, String name) {
						return name.toLowerCase().endsWith(".war");
					}
			});
			
			// Add the built-in web apps if any
            for (File f : files) {
                // The extension is matched case-insensitively, as in the filter, so "App.WAR"
                // gives "/App". For "foo.war" the context is "/foo".
                int cutIndex = f.getName().toLowerCase().indexOf(".war");
                String contextPath = "/" + f.getName().substring(0, cutIndex);
                try {
                    WebAppContext wac = new WebAppContext(f.getCanonicalPath(), contextPath);
                    this.addHandler(wac);
                    addExtraWar(wac);
                    if (log.isInfoEnabled()) {
                        log.info("Mounted: " + wac.getWar() + " on " + wac.getContextPath());
                    }
                } catch (Exception e) {
                    log.warn("Cannot mount " + f.getName() + " on " + contextPath, e);
                }
            }
		}

		// Registers a JVM shutdown hook that stops the server.
		this.setStopAtShutdown(true);
	}

	/**
	 * @return the extraWars
	 */
	public List<String> getExtraWars() {
		// Null until at least one built-in war from the webapps directory has been mounted.
		return this.extraWars;
	}

	/**
	 * @param webapp a new extra web app deployed in Jetty
	 */
	private void addExtraWar(WebAppContext webapp) {
		if (this.extraWars == null) {
			this.extraWars = new ArrayList<String>();
		}
		this.extraWars.add(webapp.getContextPath());
	}

	/**
	 * Add the context of the instance webapp on Jetty.
	 * @param webappPath the absolute path that locates the root of the webapp archived file
	 * @param contextPath portion of URI path, without the leading slash
	 * @throws FileNotFoundException 
	 */
	public void addMainWar(String webappPath, String contextPath) throws FileNotFoundException {
		addMainWar(webappPath, contextPath, null);
	}
	
	/**
	 * Add the context of the instance webapp on Jetty.
	 * @param webappPath the absolute path that locates the root of the webapp archived file
	 * @param contextPath portion of URI path, without the leading slash
	 * @param parentLoaderPriority the priority of the parent class loader for the Jetty web app context. If null then use default.
	 * @throws FileNotFoundException 
	 */
	public void addMainWar(String webappPath, String contextPath, Boolean parentLoaderPriority) throws FileNotFoundException {
		File webappFile = new File(webappPath);
		if (!webappFile.exists()) {
			throw new FileNotFoundException(webappPath);
		}

		// The leading slash is added here, so contextPath must be passed without one.
		WebAppContext webapp = new WebAppContext(webappPath, "/" + contextPath);
		if( parentLoaderPriority != null ) {
			webapp.setParentLoaderPriority(parentLoaderPriority);
			if( log.isDebugEnabled() ) {
				log.debug("JettyServer parent loader priority set to [" + parentLoaderPriority + "]");
			}
		}
		// A start failure is only logged, without the cause, and the handler stays registered.
		try {
		    this.addHandler(webapp);
		    webapp.start();
		    if (log.isInfoEnabled()) {
		        log.info("Mounted: " + webapp.getWar() + " on " + webapp.getContextPath());
		    }
		} catch (Exception e) {
		    log.warn("Cannot mount " + webapp.getWar() + " on " + webapp.getContextPath());
		}
	}

	/**
	 * Add a new context as child of the instance webapp on Jetty.
	 * @param webappPath the absolute path that locates the root of the webapp archived file
	 * @param vpDir the ValuePack directory of the UCA service
	 * @throws FileNotFoundException 
	 */
	public void addVpWar(String webappPath, File vpDir) throws FileNotFoundException {
        File webappFile = new File(webappPath);
        if (!webappFile.exists()) {
            throw new FileNotFoundException(webappPath);
        }
	    String vpNameVersion = vpDir.getName();

        int cutIndex = webappFile.getName().indexOf(".war");
        String contextPath = "/" + vpNameVersion + "-" + webappFile.getName().substring(0,cutIndex);
        WebAppContext webapp = new WebAppContext(webappPath, contextPath);
		// adds the jetty web app listener on the specified webapp
		webapp.addLifeCycleListener(new JettyWebAppListener());
		// load the webapp configuration file
		File webAppConfFile = new File(vpDir.getAbsolutePath() + File.separator + "conf" + File.separator + "WebAppConfig.xml");
		if( webAppConfFile.exists() ) {
			if (log.isInfoEnabled()) {
				log.info("Trying to apply webapp configuration file:" + webAppConfFile.getAbsolutePath());
			}
			// Unlike the server config, a bad WebAppConfig.xml aborts the mount with a
			// RuntimeException before the handler is added.
			try {
				XmlConfiguration configuration = new XmlConfiguration(webAppConfFile.toURI().toURL());
				configuration.configure(webapp);
			} catch (Exception e1) {
				if( log.isErrorEnabled() ) {
					log.error("Cannot apply webapp configuration file:" + webAppConfFile.getAbsolutePath());
				}
				throw new RuntimeException(e1);
			}
		} else {
			if( log.isInfoEnabled() ) {
				log.info("Not found web app configuration file:" + webAppConfFile.getAbsolutePath());
			}
		}

		// adds the webapp conf and lib directories as class path
		String confDirUrl = "file:";
		String libDirUrl = "file:";
	    // On paths that do not start with '/', such as Windows drive paths, an extra slash makes
	    // "file:/C:..." a valid URL form.
	    if( vpDir.getAbsolutePath().charAt(0) != '/' ) {
	    	confDirUrl += '/';
	    	libDirUrl += '/';
	    }
	    confDirUrl += vpDir.getAbsolutePath();
	    confDirUrl += "/conf/";
	    libDirUrl += vpDir.getAbsolutePath();
	    libDirUrl += "/lib/";
	    // The conf and lib directories are joined with ';' as two extra class path entries.
	    String extraClassPath = confDirUrl + ";" + libDirUrl;
	    log.info("adding webapp extra ClassPath : " + extraClassPath);
		webapp.setExtraClasspath(extraClassPath);
		
		try {
		    this.addHandler(webapp);
			webapp.start();
			// Jetty can start a context but mark it unavailable; this is logged, yet the web app
			// is still recorded under its ValuePack.
			Throwable t = webapp.getUnavailableException();
			if( t != null ){
				log.error("webapp unavailable.", t);
			}
			this.addWebApp(webapp, vpNameVersion);
		    if (log.isInfoEnabled()) {
		        log.info("Mounted: " + webapp.getWar() + " on " + webapp.getContextPath());
		    }
		} catch (Exception e) {
		    this.removeHandler(webapp);
		    log.warn("Cannot mount " + webapp.getWar() + " on " + webapp.getContextPath(), e);
		}
	}

	public List<WebAppContext> getWebApps(String vpNameVersion) {
		return vpWarsMap.get(vpNameVersion);
	}
	
	public List<String> getWebAppContexts(String vpNameVersion) {
		List<WebAppContext> l = getWebApps(vpNameVersion);
		if( l == null ) {
			return null;
		}
		List<String> ret = new ArrayList<String>();
		for (WebAppContext webapp : l) {
			ret.add(webapp.getContextPath());
		}
		return ret;
	}
	
	private void addWebApp(WebAppContext webapp, String vpNameVersion) {
		List<WebAppContext> l = getWebApps(vpNameVersion);
		if( l == null ) {
			l = new ArrayList<WebAppContext>();
			vpWarsMap.put(vpNameVersion, l);
		}
		l.add(webapp);
	}

	/**
	 * Each web app is stopped and unmounted independently, so one failure does not block the rest;
	 * the entry is removed even when some failed.
	 */
	public void removeWebApps(String vpNameVersion) {
		List<WebAppContext> l = getWebApps(vpNameVersion);
		if( l == null ) {
			return;
		}
		for (WebAppContext webapp : l) {
	        try {
	            webapp.stop();
	            this.removeHandler(webapp);
	            if (log.isInfoEnabled()) {
	                log.info("Unmounted: " + webapp.getWar() + " from " + webapp.getContextPath());
	            }
	        } catch (Exception e) {
	            log.warn("Cannot unmount: " + webapp.getWar() + " from " + webapp.getContextPath(), e);
	        }			
		}
		vpWarsMap.remove(vpNameVersion);
	}
}
