package com.hp.uca.expert.vp.internal;

import com.hp.uca.common.log.UcaPatternLayout;
import com.hp.uca.common.misc.Constants;
import com.hp.uca.common.misc.TimeStampedString;
import com.hp.uca.common.properties.RootDirectory;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.dispatcher.Dispatcher;
import com.hp.uca.expert.gui.notification.NotificationServices;
import com.hp.uca.expert.gui.notification.ValuePackEvent;
import com.hp.uca.expert.jmx.JMXManager;
import com.hp.uca.expert.scenario.exception.NoSuchScenarioException;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.vp.exception.NoSuchValuePackException;
import com.hp.uca.expert.vp.file.ValuePackFileScanThread;
import com.hp.uca.expert.vp.flow.internal.MediationWatchdogThread;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.jdbcplus.JDBCAppender;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.config.PropertiesFactoryBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.AbstractApplicationContext;

/**
 * An object that manages the Value Package(s).
 *  
 */
public final class ValuePackManager implements ApplicationContextAware {

    /**
     * The first index
     */
    private static final int BEGIN = 0;

    
	/**
	 * The JDBCAppender name
	 */
	private static final String DB_APPENDER_NAME = "DB-Dynamic";
	
	/**
	 * The JDBCAppender pattern
	 */
	private static final String JDBC_APPENDER_PATTERN = "%v";
	
	/**
	 * The JDBCAppender delimiter
	 */
	private static final String JDBC_APPENDER_LAYOUTDELIMITER = "#";

	/**
	 * The JDBCAppender SQL user
	 */
	private static final String JDBC_APPENDER_USERNAME = "sa";
	
	/**
	 * The JDBCAppender SQL password
	 */
	private static final String JDBC_APPENDER_PASSWORD = "";
	
	/**
	 * The JDBCAppender class driver
	 */
	private static final String JDBC_APPENDER_DBCLASS = "org.hsqldb.jdbcDriver";

	/**
	 * The SQL request to fill logDB
	 */
	private static final String JDBC_APPENDER_SQL = 
		"INSERT INTO LOGS " +
		"(prio, valuepack, cat, thread, msg, timestamp) VALUES " +
		"('@PRIO@', '@LAYOUT@', '@CAT@', '@THREAD@', '@MSG@ @THROWABLE@', '@TIMESTAMP@')";
		
	/**
	 * Reference to the JMX manager
	 */
	private JMXManager jmxManager;

	/**
	 * Reference to Spring Application Context.
	 */
	private AbstractApplicationContext applicationContext;
	
	/**
	 * An index of the loaded ActiveValuePacks. The keys are the ValuePack NameVersions.
	 */
	private final Map<String, ActiveValuePack> activeValuePackMap;

	
	/**
	 * An index of all the DeployedValuePacks. The keys are the ValuePack NameVersions.
	 */
	private final Map<String, DeployedValuePack> deployedValuePackMap;

	
	/**
	 * An index of all the Value Packages. The keys are the ValuePack NameVersions.
	 */
	private final Map<String, ValuePackBase> allValuePackMap;

	
	/**
	 * The history of the Value Packages deployment.
	 */
	private final List<String> deploymentHistory = new ArrayList<String>();
	
	/**
	 * The reference to the TOPAZE Dispatcher<br>
     * The Dispatcher is defined in the Spring Application Context,
     * therefore its reference is automatically set.
	 */
	@Autowired
	private Dispatcher dispatcher;

	/**
	 * The logger
	 */
	private static Logger log = LoggerFactory.getLogger(ValuePackManager.class);

	/**
	 * The reference to the ValuePackLoader.
	 */
	private ValuePackLoader valuePackLoader;

	/**
	 * The reference to the ValuePackFileScan Thread.
	 */
	private ValuePackFileScanThread valuePackFileScanThread;

	/**
	 * The reference to the MediationWatchdog Thread.
	 */
	private MediationWatchdogThread mediationWatchdogThread;

	/**
	 * The reference to the JDBCAppender. Used to transfer the ValuePack Logs into the DB.
	 */
	private JDBCAppender jdbcAppender;
	
	/**
     * The reference to the NotificationServices. 
     */
    private final NotificationServices notificationServices;

    /**
     * A bean Factory to create the Properties. 
     * The properties are defined in TOPAZE Spring configuration,
     * therefore its reference is automatically set.
     */
    @Autowired
    @Qualifier("appConfig")
	private PropertiesFactoryBean prop;

	/**
	 * Constructor
	 */
	public ValuePackManager(){
		if (log.isTraceEnabled()){
			LogHelper.enter(log, "ValuePackManager()");
		}

		// Each map is wrapped so single calls are thread-safe; compound updates and iteration
		// still lock on the map object itself, as the methods below do.
		activeValuePackMap = Collections.synchronizedMap(new HashMap<String, ActiveValuePack>());
		deployedValuePackMap = Collections.synchronizedMap(new HashMap<String, DeployedValuePack>());
		allValuePackMap = Collections.synchronizedMap(new HashMap<String, ValuePackBase>());		
		notificationServices = new NotificationServices();
		
		if (log.isTraceEnabled()){
			LogHelper.exit(log, "ValuePackManager()");
		}
	}

	
	
	@PostConstruct
	public void init(){
	    // The loader and both threads get this manager before it is fully wired by the container,
	    // and the threads start right away, so they may run while the remaining setters are still
	    // pending.
	    valuePackLoader							= new ValuePackLoader(this);
	    valuePackFileScanThread					= new ValuePackFileScanThread(this);
	    valuePackFileScanThread.start();
	    mediationWatchdogThread				    = new MediationWatchdogThread(this);
	    mediationWatchdogThread.start();
	}
	/**
	 * Finalize all the active ValuePacks and clear the active ValuePack map.
	 * Then stop the MediationWatchdog Thread and the FileScan Thread.
	 * 
	 */
	@PreDestroy
	public void finalizeVpManager(){
	    if (log.isTraceEnabled()){
	        LogHelper.enter(log, "finalizeVpManager()");
	    }
	    
	    // The whole loop runs under the map's own lock because iterating a synchronized map is not
	    // atomic; without it a concurrent status update could throw a
	    // ConcurrentModificationException mid-finalization.
	    synchronized(getActiveValuePackMap()) {
	        for (ActiveValuePack valuePack : getActiveValuePackMap().values()) {
	            valuePack.finalizeVp();
	        }
	        getActiveValuePackMap().clear();
	    }

	    // The watchdog is stopped before the file scanner, and both only after every active
	    // ValuePack was finalized, so neither thread can act on a ValuePack that is being torn
	    // down.
	    mediationWatchdogThread.interrupt();
	    try {
            // Blocks until the thread has really ended; an interrupt of this waiting thread
            // abandons the wait silently and shutdown carries on.
            mediationWatchdogThread.join();
        } 
	    catch (InterruptedException ie){
        }
	    
	    valuePackFileScanThread.interrupt();
	    try {
	        valuePackFileScanThread.join();
	    }
	    catch(InterruptedException ie) {
	    }	    

	    if (log.isTraceEnabled()){
	        LogHelper.exit(log, "finalizeVpManager()");
	    }
	}


	/**
	 * Return the reference to the JMX manager.
	 * 
	 * @return The reference of JMX manager
	 */
	public JMXManager getJmxManager() {
		return jmxManager;
	}

	/**
	 * Set the reference to the JMX manager.
	 * 
	 * @param jmxManager
	 *            The JMX manager to set
	 */
	public void setJmxManager(JMXManager jmxManager) {
		this.jmxManager = jmxManager;
	}

	/**
	 * Set the application Context for the ValuePackManager.
	 * 
	 * @param applicationContext
	 *            The applicationContext
	 */
	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = (AbstractApplicationContext) applicationContext;
	}

	/**
	 * Get the applicationContext
	 * 
	 * @return the applicationContext
	 */
	public AbstractApplicationContext getApplicationContext() {
		return applicationContext;
	}

    /**
     * Returns the ActiveValuePack object from its NameVersion string.
     * 
     * @param vpNameVersion
     *            The ValuePack NameVersion
     * @return The ActiveValuePack
     * @throws NoSuchValuePackException
     *             if the ValuePack doesn't exist
     */
    public ActiveValuePack getActiveValuePack(String vpNameVersion)
            throws NoSuchValuePackException {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "getActiveValuePack(String)", vpNameVersion);
        }
        if (vpNameVersion == null)
        	throw new NoSuchValuePackException("Invalid null vpNameVersion");           
        		
		// The lookup scans values case-insensitively instead of using the map key, so "Vp-1.0" and
		// "vp-1.0" both find the same pack; the cost is linear in the number of packs.
		synchronized(getActiveValuePackMap()) {
		for (ActiveValuePack vp : getActiveValuePackMap().values())
            if (vp.getNameVersion().compareToIgnoreCase(vpNameVersion) == 0)
				return vp;
		}

        throw new NoSuchValuePackException("No such Value Pack "+vpNameVersion);
    }

    /**
     * Returns the ActiveValuePack object from its Name String and its verison String.
     * @param vpName
     *            The ValuePack name
     * @param vpVersion
     *            The ValuePack version
     * @return The ActiveValuePack
     * @throws NoSuchValuePackException
     *             if the ValuePack doesn't exist
     */
    public ActiveValuePack getActiveValuePack(String vpName, String vpVersion)
            throws NoSuchValuePackException{
        String vpNameVersion = ValuePackBase.computeNameVersion(vpName, vpVersion);
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "getActiveValuePack(String, String)", vpNameVersion);
        }
        
        ActiveValuePack returnedVp = getActiveValuePack(vpNameVersion);
        
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "getActiveValuePack(String, String)");
        }
        
        return returnedVp;
    }
    
	/**
     * Returns the DeployedValuePack object from its NameVersion string.
     * @param vpNameVersion
     *            The ValuePack NameVersion
     * @return The DeployedValuePack
     * @throws NoSuchValuePackException
     *             if the ValuePack doesn't exist
     */
    public DeployedValuePack getDeployedValuePack(String vpNameVersion)
            throws NoSuchValuePackException {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "getDeployedValuePack(String)", vpNameVersion);
        }
        
		// A null vpNameVersion here throws NullPointerException from compareToIgnoreCase unless
		// the map is empty, unlike the active lookup, which rejects null first.
		synchronized(getDeployedValuePackMap()) {
		for (DeployedValuePack vp : getDeployedValuePackMap().values())
            if (vp.getNameVersion().compareToIgnoreCase(vpNameVersion) == 0)
				return vp;
		}

		throw new NoSuchValuePackException("No such Value Pack "+vpNameVersion);
    }

    /**
     * Returns the DeployedValuePack object from its Name String and its verison String.
     * @param vpName
     *            The ValuePack name
     * @param vpVersion
     *            The ValuePack version
     * @return The DeployedValuePack
     * @throws NoSuchValuePackException
     *             if the ValuePack doesn't exist
     */
    public DeployedValuePack getDeployedValuePack(String vpName, String vpVersion)
    		throws NoSuchValuePackException{
        String vpNameVersion = ValuePackBase.computeNameVersion(vpName, vpVersion);
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "getDeployedValuePack(String, String)", vpNameVersion);
        }
        
        DeployedValuePack returnedVp = getDeployedValuePack(vpNameVersion);
        
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "getDeployedValuePack(String, String)");
        }
        
        return returnedVp;
    }
    
    /**
     * Returns any known ValuePack from its NameVersion string.
     * @param vpNameVersion
     *            The ValuePack NameVersion
     * @return The ValuePack
     * @throws NoSuchValuePackException
     *             if the ValuePack doesn't exist
     */
    public ValuePackBase getValuePack(String vpNameVersion)
            throws NoSuchValuePackException {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "getValuePack(String)", vpNameVersion);
        }
        
		synchronized(getAllValuePackMap()) {
		for (ValuePackBase vp : getAllValuePackMap().values())
            if (vp.getNameVersion().compareToIgnoreCase(vpNameVersion) == 0)
				return vp;
		}

        throw new NoSuchValuePackException("No such Value Pack "+vpNameVersion);
    }

    /**
     * Returns an active Scenario of an active ValuePack.
     * @param vpNameVersion The ValuePack NameVersion
     * @param scenarioName The Scenario name
     * @return The Scenario
     * @throws com.hp.uca.expert.vp.exception.NoSuchValuePackException
     * @throws com.hp.uca.expert.scenario.exception.NoSuchScenarioException
     */
    public ScenarioImpl getActiveScenario(final String vpNameVersion,final String scenarioName) throws NoSuchValuePackException, NoSuchScenarioException{
		if (log.isTraceEnabled())
			LogHelper.method(log, "getActiveScenario()", String.format("%s:%s",vpNameVersion,scenarioName));

		ScenarioImpl ret = null;
		ActiveValuePack vp = getActiveValuePack(vpNameVersion);
		ret = vp.findActiveScenario(scenarioName);
		return ret;

	}
   
	/**
	 * Set the ValuePack Status and update the according Maps.
	 * @param valuePackBase
	 * @param valuePackStatus
	 */
	public void setValuePackStatusAndUpdateMaps(final ValuePackBase valuePackBase,final ValuePackStatus valuePackStatus) {
	    if (log.isTraceEnabled()){
	        LogHelper.enter(log, "setValuePackStatusAndUpdateMaps()", String.format("%s:%s",valuePackBase.getNameVersion(),valuePackStatus.toString()));
	    }
	    
	    valuePackBase.setStatus(valuePackStatus);
	    
	    if (valuePackBase instanceof ActiveValuePack){
	        // All three maps are locked in the same order (active, deployed, all) in every branch,
	        // so two concurrent status changes cannot deadlock and readers never see a ValuePack
	        // present in one map but missing from another.
	        synchronized(getActiveValuePackMap()) {
	            synchronized(getDeployedValuePackMap()) {
	                synchronized(getAllValuePackMap()) {
	                    getActiveValuePackMap().put(valuePackBase.getNameVersion(),(ActiveValuePack)valuePackBase);
	                    // An ActiveValuePack is also a DeployedValuePack, so an active pack is
	                    // always kept in all three maps at once.
	                    getDeployedValuePackMap().put(valuePackBase.getNameVersion(), (DeployedValuePack)valuePackBase);
	                    getAllValuePackMap().put(valuePackBase.getNameVersion(),valuePackBase);
	                }
	            }
	        }
	    }
	    else if (valuePackBase instanceof DeployedValuePack){
	        synchronized(getActiveValuePackMap()) {
	            synchronized(getDeployedValuePackMap()) {
	                synchronized(getAllValuePackMap()) {
	                    // A pack that is deployed but not active is removed from the active map,
	                    // so a demoted pack stops being returned by getActiveValuePack.
	                    getActiveValuePackMap().remove(valuePackBase.getNameVersion());
	                    getDeployedValuePackMap().put(valuePackBase.getNameVersion(), (DeployedValuePack)valuePackBase);
	                    getAllValuePackMap().put(valuePackBase.getNameVersion(),valuePackBase);
	                }
	            }
	        }
	    }
	    // This test is not chained with else; a NotDeployedValuePack leaves only the all-packs map
	    // populated, which is how isValuePackDeployed can still find it and then reject it by
	    // status.
	    if (valuePackBase instanceof NotDeployedValuePack){
	        synchronized(getActiveValuePackMap()) {
	            synchronized(getDeployedValuePackMap()) {
	                synchronized(getAllValuePackMap()) {
	                    getActiveValuePackMap().remove(valuePackBase.getNameVersion());
	                    getDeployedValuePackMap().remove(valuePackBase.getNameVersion());
	                    getAllValuePackMap().put(valuePackBase.getNameVersion(),valuePackBase);
	                }
	            }
	        }	        
        }
	    // Each status maps one to one to an event type of the same name; statuses outside this
	    // list change the maps but publish no event.
	    switch (valuePackStatus){
	    case NotDeployed:
	        getNotificationServices().publishEvent(new ValuePackEvent(valuePackBase.getNameVersion(),ValuePackEvent.Type.NotDeployed,valuePackBase.getStatusExplanation()));
	        break;
	    case Running:
            getNotificationServices().publishEvent(new ValuePackEvent(valuePackBase.getNameVersion(),ValuePackEvent.Type.Running,valuePackBase.getStatusExplanation()));
            break;
	    case Starting:
            getNotificationServices().publishEvent(new ValuePackEvent(valuePackBase.getNameVersion(),ValuePackEvent.Type.Starting,valuePackBase.getStatusExplanation()));
            break;
	    case Stopped:
            getNotificationServices().publishEvent(new ValuePackEvent(valuePackBase.getNameVersion(),ValuePackEvent.Type.Stopped,valuePackBase.getStatusExplanation()));
            break;
	    case Degraded:
            getNotificationServices().publishEvent(new ValuePackEvent(valuePackBase.getNameVersion(),ValuePackEvent.Type.Degraded,valuePackBase.getStatusExplanation()));
            break;	    
	    case Failed:
            getNotificationServices().publishEvent(new ValuePackEvent(valuePackBase.getNameVersion(),ValuePackEvent.Type.Failed,valuePackBase.getStatusExplanation()));
            break;
        default:{
            // Nothing to do here...
        }
	    }

	    if (log.isTraceEnabled()){
	        LogHelper.exit(log, "setValuePackStatusAndUpdateMaps()", String.format("%s:%s",valuePackBase.getNameVersion(),valuePackStatus.toString()));
	    }
	}

	/**
	 * Retrieve the description of the ValuePackManager.
	 * 
	 * @return The description of the object
	 */
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		synchronized(getActiveValuePackMap()) {
		    // The map field is final and set in the constructor, so the null test never succeeds;
		    // an empty map gives the fixed message.
		    if (getActiveValuePackMap() == null || getActiveValuePackMap().values().size() == 0) {
		        buf.append("No Value Pack loaded.");
		    }
		    else {
		        for (ActiveValuePack valuePack : getActiveValuePackMap().values()) {
		            buf.append(valuePack.toString());
		        }
		    }
		}
		return buf.toString();
	}

	/**
	 * Set the reference to the TOPAZE Dispatcher in the ValuePackManager.
	 * @param dispatcher The Dispatcher
	 */
	public void setDispatcher(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}
	/**
	 * Retrieve the reference to the TOPAZE Dispatcher
	 * @return The Dispatcher
	 */
	public Dispatcher getDispatcher() {
		return dispatcher;
	}

	/**
	 * Get the values of properties defined in the TOPAZE spring configuration.
	 * @return The properties of the ValuePackManager
	 */
	public PropertiesFactoryBean getProp() {
		return prop;
	}

	/**
	 * Set the values of properties defined in the TOPAZE spring configuration.
	 * @param prop The properties of the ValuePackManager
	 */
	public void setProp(PropertiesFactoryBean prop) {
		this.prop = prop;
	}
    
	/**
	 * Retrieve the history of the ValuePacks deployment.
     * 
	 * @return The list of ValuePack deployment
	 */
	public List<String> getDeploymentHistory() {
		return deploymentHistory;
	}

	/**
	 * Add an item at the head of the deployment history.
	 * 
	 * 
	 */
	protected void addDeploymentInHistory(ValuePackBase valuePackBase, String explanation) {
		
		// Locks on the list itself so that concurrent additions to the head of the ArrayList do
		// not corrupt it; readers of getDeploymentHistory get the same live list without this
		// lock.
		synchronized(deploymentHistory) {
			// Newest entries go to index 0, so the history reads newest first; "%-15s" pads the
			// NameVersion to 15 characters, e.g. "vp-1.0" followed by nine spaces, so the status
			// columns line up.
			getDeploymentHistory().add(BEGIN, TimeStampedString.toString(String.format("%-15s [%s][%s]", valuePackBase.getNameVersion(), valuePackBase.getStatus().toString(), explanation)));
		}
	}

	/**
	 * Retrieval accessor for the valuePackLoader attribute.
	 * 
	 * @return The ValuePackLoader object
	 */
	public ValuePackLoader getValuePackLoader() {
		return valuePackLoader;
	}

	/**
	 * Returns the activeValuePackMap.
	 * 
	 * @return The map of value pack
	 */
	public Map<String, ActiveValuePack> getActiveValuePackMap() {
		return activeValuePackMap;
	}

    /**
     * Returns the allValuePackMap.
     * 
     * @return The map of value pack
     */
	public Map<String, ValuePackBase> getAllValuePackMap() {
        return this.allValuePackMap;
    }
    
	/**
	 * Returns the deployedValuePackMap.
	 * 
	 * @return The map of value pack
	 */
	public final Map<String, DeployedValuePack> getDeployedValuePackMap(){
	    return this.deployedValuePackMap;
	}
	/**
	 * Retrieval accessor for the valuePackFileScanThread attribute.
	 * 
	 * @return The ValuePackFileScanThread object
	 */
	public ValuePackFileScanThread getValuePackFileScanThread() {
		return valuePackFileScanThread;
	}

    /**
     * Check if the ActiveValuePack exists, i.e. if, among all the ActiveValuePacks of the systems,
     * a ValuePack exists with the vpNameVersion.
     * 
     * @param vpNameVersion
     *            The ValuePackNameVersion to compare
     * @return True if the ValuePack Active exists
     */
	public boolean isValuePackActive(String vpNameVersion) {
        // Unlike the getters, this is an exact, case-sensitive key lookup, so a NameVersion
        // differing only in case returns false here while getActiveValuePack would find it.
        if (getActiveValuePackMap().get(vpNameVersion) != null) {
			return true;
        }
		return false;
	}

    
    /**
     * Check if the ValuePack is deployed, i.e. if a ValuePack exists with the vpNameVersion
     * and its status is Running, Starting, Stopped, Degraded or Failed.
     * 
     * @param vpNameVersion
     *            The ValuePackNameVersion to compare
     * @return True if the ValuePack is deployed
     */
	public boolean isValuePackDeployed(String vpNameVersion) {
	    // A pack counts as deployed by its status, not by its presence in the deployed map; a
	    // known pack whose status is NotDeployed or any other status not listed below returns
	    // false.
	    ValuePackBase vp = getAllValuePackMap().get(vpNameVersion);
	    if (vp!=null){
	        switch (vp.getStatus()){
	        case Running:
	        case Starting:
	        case Stopped:
	        case Degraded:
	        case Failed:
	            return true;
                default:{
                    // Nothing to do here!
                }
	        }
	    }
		return false;
	}

	/**
	 * Init DB appender.
	 */
	public void initDBAppender() {
		if (log.isTraceEnabled())
			LogHelper.enter(log, "initDBAppender()");

		// The HSQLDB file database "logDB" lives in the log directory; create=true builds it on
		// first use and shutdown=true closes it when the last connection ends.
		String JDBC_APPENDER_URL = "jdbc:hsqldb:"+RootDirectory.getInstance().getLogDirectory()+File.separator+"logDB;create=true;shutdown=true";
		
		Layout layout = new UcaPatternLayout(JDBC_APPENDER_PATTERN);
		jdbcAppender = new JDBCAppender();
		jdbcAppender.setLayout(layout);
		jdbcAppender.setLayoutPartsDelimiter(JDBC_APPENDER_LAYOUTDELIMITER);
		jdbcAppender.setUrl(JDBC_APPENDER_URL);
		jdbcAppender.setDbclass(JDBC_APPENDER_DBCLASS);
		jdbcAppender.setUsername(JDBC_APPENDER_USERNAME);
		jdbcAppender.setPassword(JDBC_APPENDER_PASSWORD);
		jdbcAppender.setSql(JDBC_APPENDER_SQL);
		jdbcAppender.setName(DB_APPENDER_NAME);
		// Options are applied here from the setters above, so every setter must run before this
		// call; the threshold set afterwards lets TRACE and higher levels through.
		jdbcAppender.activateOptions();
		jdbcAppender.setThreshold(Level.TRACE);
		org.apache.log4j.Logger.getRootLogger().addAppender(jdbcAppender);
		if (log.isTraceEnabled())
			LogHelper.exit(log, "initDBAppender()");
	}

	/**
	 * Get the jdbcAppender.
	 * @return the JDBCAppender
	 */
	public JDBCAppender getJdbcAppender() {
		return jdbcAppender;
	}

    /**
     * Get the reference to the NotificationServices.
     * @return the Notifications services
     */
    public final NotificationServices getNotificationServices() {
        return notificationServices;
    }
    
    /**
     * Build a description of all the Value Packs, grouped by status.
     * @return the string value
     */
    public String display(){
        StringBuilder buf = new StringBuilder();
        if (getAllValuePackMap()==null || getAllValuePackMap().isEmpty()){
            buf.append("No Value Pack loaded.");
        }
        else {
            List<ValuePackBase> vps = new ArrayList<ValuePackBase>();
            // The values are copied under the lock and sorted outside it, so the map is not held
            // during the sort and the string building.
            synchronized(getAllValuePackMap()) {
                for (ValuePackBase vp: getAllValuePackMap().values()){
                    vps.add(vp);
                }	            
            }
            Comparator<ValuePackBase> compar = new Comparator<ValuePackBase>() {
                @Override
                public int compare(ValuePackBase arg0, ValuePackBase arg1) {
                    // A null first argument makes the very first pack compare unequal to the
                    // absent predecessor, so the output opens with a group separator.
                    if (arg0 == null)
                        return -1;
                    return arg0.getStatus().compareTo(arg1.getStatus());
                }
            };
            Collections.sort(vps,compar);
            ValuePackBase vpPrec = null;
            for (ValuePackBase vp : vps){
                // Packs are sorted by status, so a separator is written each time the status
                // changes; for statuses Running, Running, Failed the output is sep, R, R, sep, F,
                // sep.
                if (compar.compare(vpPrec, vp)!=0)
                    buf.append(Constants.GROUP_SEPARATOR.val());
                vpPrec = vp;
                buf.append(vp.toString());
            }
            buf.append(Constants.GROUP_SEPARATOR.val());
        }
        return buf.toString();
    }
}
