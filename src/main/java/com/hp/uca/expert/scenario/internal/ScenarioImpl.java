package com.hp.uca.expert.scenario.internal;

import com.hp.uca.common.callback.Callback;
import com.hp.uca.common.misc.Constants;
import com.hp.uca.common.misc.DateTimeUtil;
import com.hp.uca.common.misc.TimeStampedString;
import com.hp.uca.common.properties.exception.ConfigurationFileException;
import com.hp.uca.common.queue.MonitoredQueue;
import com.hp.uca.common.statistics.PerformanceStatistics;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.alarm.AlarmAttributeValueChange;
import com.hp.uca.expert.alarm.AlarmCommon;
import com.hp.uca.expert.alarm.AlarmDeletion;
import com.hp.uca.expert.alarm.AlarmStateChange;
import com.hp.uca.expert.audit.Auditable;
import com.hp.uca.expert.config.ClockMode;
import com.hp.uca.expert.config.FireAllRulesPolicy;
import com.hp.uca.expert.config.Global;
import com.hp.uca.expert.config.Globals;
import com.hp.uca.expert.config.annotated.RetrievedTags;
import com.hp.uca.expert.config.annotated.TagsHelper;
import com.hp.uca.expert.engine.Bootstrap;
import com.hp.uca.expert.engine.exception.ConfigurationException;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.filter.ExtendedFilters;
import com.hp.uca.expert.filter.FilterXmlConfiguration;
import com.hp.uca.expert.filter.TopFilterType;
import com.hp.uca.expert.filter.tags.FilterTagsXmlConfiguration;
import com.hp.uca.expert.flag.SynchronizationFlag;
import com.hp.uca.expert.flag.TickFlag;
import com.hp.uca.expert.flag.internal.AsyncActionFlag;
import com.hp.uca.expert.flag.internal.FireAllRulesFlag;
import com.hp.uca.expert.flag.internal.GarbageCollectionFlag;
import com.hp.uca.expert.group.Groups;
import com.hp.uca.expert.group.PropagationGroups;
import com.hp.uca.expert.gui.notification.ScenarioEvent;
import com.hp.uca.expert.instancemapper.IMappers;
import com.hp.uca.expert.instancemapper.internal.MapperXmlConfiguration;
import com.hp.uca.expert.lifecycle.CommonLifeCycle;
import com.hp.uca.expert.lifecycle.DefaultScenarioInitialization;
import com.hp.uca.expert.lifecycle.alarm.AlarmLifeCycle;
import com.hp.uca.expert.lifecycle.common.LifeCycle;
import com.hp.uca.expert.orchestra.Orchestra;
import com.hp.uca.expert.orchestra.OrchestraTask;
import com.hp.uca.expert.problem.Problems;
import com.hp.uca.expert.propagation.Propagations;
import com.hp.uca.expert.rulesession.IRulesFile;
import com.hp.uca.expert.rulesession.exception.ExpertEngineRulesException;
import com.hp.uca.expert.rulesession.internal.ExtendedRulesFiles;
import com.hp.uca.expert.rulesession.internal.RuleSession;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.ScenarioStatus;
import com.hp.uca.expert.scenario.ScenarioThreadLocal;
import com.hp.uca.expert.scenario.compress.Compression;
import com.hp.uca.expert.scenario.exception.InvalidScenarioDefinitionException;
import com.hp.uca.expert.scenario.exception.NoSuchScenarioException;
import com.hp.uca.expert.scenario.filter.FilterThread;
import com.hp.uca.expert.util.CurrentThreadName;
import com.hp.uca.expert.vp.ValuePack;
import com.hp.uca.expert.vp.exception.NoSuchValuePackException;
import com.hp.uca.expert.vp.internal.ActiveValuePack;
import com.hp.uca.expert.vp.internal.ValuePackApplicationContext;
import com.hp.uca.expert.vp.internal.ValuePackManager;
import com.hp.uca.expert.watchdog.WatchdogAction;
import com.hp.uca.expert.watchdog.WatchdogThread;
import com.hp.uca.expert.watchdog.exception.WatchdogItemException;
import com.hp.uca.mediation.action.client.Action;
import com.hp.uca.mediation.action.client.ActionManager;
import com.hp.uca.mediation.action.client.MediationType;
import com.hp.uca.mediation.action.exception.UcaActionExecutionException;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.drools.runtime.rule.FactHandle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.beans.factory.config.PropertiesFactoryBean;
import org.springframework.context.ApplicationContext;

/**
 * This class implements the {@link Scenario} interface.<br>
 * 
 */
public final class ScenarioImpl implements Runnable, Scenario, Auditable {

    // **********************************
    // Constants
    // **********************************
    private static final String SCENARIO_INITITALIZATION_FAILED = "Scenario initialization failed";

    /**
     * Explanation recorded when initScenarioAfterValuePackCreation() moves the status to Starting.
     */
    private static final String SCENARIO_STARTING = "Scenario is starting";

    private static final String SCENARIO_RUNNING = "Scenario is running";

    private static final String SCENARIO_STOPPED = "Scenario is stopped";

    /**
     * name of the global under which the scenario object is exposed to the rules.
     */
    private static final String THE_SCENARIO = "theScenario";

    // nominal start index when working with a subpart of an array
    private static final int BEGIN = 0;

    /**
     * Joins the ValuePack name-version and the scenario name in getScenarioFullName(), giving
     * "<nameVersion>:<scenarioName>".
     */
    private static final String VP_SCENARIO_SEPARATOR = ":";

    // pseudo clock advance step, in milliseconds
    private static final int TEN = 10;

    private static final String RULE_FILE = "\nRule File: ";

    private static final String NO_RULE_FILES = "\nNo Rule Files.";
    
    public static final String SCENARIO_THREAD_NAME_PREFIX = "T-Scenario-";
    
    private static final String SCENARIO_THREAD_GROUP_NAME_PREFIX = "TG-Scenario-";

    // **********************************
    // Normal Fields
    // **********************************
    private final Logger log = LoggerFactory.getLogger(ScenarioImpl.class);

    /**
     * @see Scenario#getScenarioName()
     */
    private String scenarioName;

    // Status of the Scenario
    // a default value, as "unknown", of the scenario Status must be set
    // otherwise it won't be possible to detect a scenario that never started
    private ScenarioStatus scenarioStatus = ScenarioStatus.Unknown;
    /**
     * Free text set just before each status change, so the history line and the notification for
     * that change carry it.
     */
    private String scenarioStatusExplanation;

    // History of the Scenario status changes
    private final ArrayList<String> scenarioStatusHistory = new ArrayList<>();

    /**
     * Created lazily by getScenarioThreadGroup() and destroyed and cleared at the end of stop().
     */
    private ThreadGroup scenarioThreadGroup = null;
    
    // the WDT that manages Watchdog Items
    private WatchdogThread watchdogThread;

    // the thread that supervises the Rules Session
    private Thread scenarioThread;

    // the thread that manages some logs for rules debugging
    private Thread loggerThread = null;

    // deprecated lifecycle, used when the custom lifecycle class is a CommonLifeCycle
    private CommonLifeCycle analyzer;
    
    // the lifecycle: the default one or the custom one given by
    // the attribute customLifeCycleClassName
    private LifeCycle lifeCycle;

    /**
     * Chooses the pipeline: true routes events through the FilterThread and the LifeCycle, false
     * sends them straight to the event queue and the CommonLifeCycle analyzer. Only
     * createLifeCycle() sets it to false, when the custom class is a CommonLifeCycle.
     */
    private boolean usingLifecycle = true;

    /**
     * Created in createSessionsAndThreads(); null before initialization and after stop(), which is
     * why many callers null-check it.
     */
    private RuleSession session = null;

    // the ValuePack this Scenario is part of
    private ActiveValuePack valuePack;

    // globals provided to the rules
    private Map<String, Object> globals;

    // The event queue of the Scenario - events are FIFO inserted by filters
    private MonitoredQueue<Event> eventQueue;

    private PerformanceStatistics perfStats;

    // Monitoring Indicators of the Scenario
    private MonitoringIndicators monitoringIndicators;

    private ExtendedScenarioPolicies scenarioPolicies;

    // keeps track of Scenario Eligibility
    private ScenarioEligibility scenarioEligibility;

    // Compression Thread and Queue
    private Compression compression = null;

    // Filter Thread and Queue
    private FilterThread filterThread = null;

    protected static final String DEFAULT_RULES_LOG_ENABLED = "false";

    private static final String DEFAULT_RULES_LOG_INTERVAL = "1";

    // The interval in seconds between 2 logs of Working Memory Statistics
    private int rulesLoggingInterval;

    // Whether to log Working Memory Statistics
    private boolean logRules = Boolean.valueOf(DEFAULT_RULES_LOG_ENABLED);

    // the logger for Working Memory Statistics, Drools and Messages from
    // Rules
    private Logger loggerForRules;

    // the logger for exceptions raised during processing
    private Logger loggerForRulesExceptions;

    //by default the drools MBean is disabled
    //it can be requested by the properties file engine.mbean.enabled=true
    protected static final String DEFAULT_ENGINE_MBEAN_ENABLED = "false";
    
    private boolean droolsMBeanEnabled = Boolean.valueOf(DEFAULT_ENGINE_MBEAN_ENABLED);
    // *****************************************************************************
    // List of Collection "SubParts"
    // *****************************************************************************

    // For the resolution of Problems
    private Groups groups;

    // Collection "SubPart"
    private Problems problems;

    // For the resolution of Problems Groups
    private PropagationGroups propagationGroups;

    // For the resolution of Problems
    // Collection "SubPart"
    private Propagations propagations;

    /**
     * Actions of this scenario keyed by action id; wrapped in a synchronized map in both
     * constructors because it is written from rules and read while stopping.
     */
    private final Map<Long, Action> actions;

    // counter of flows that have been synchronized, when the Mediation
    // Synchronization flags goes "synchronizing" to "synchronized"
    private int synchronizingFlowsCount = 0;

    // The synchronization flag for Mediation
    private final SynchronizationFlag synchronizationFlag = new SynchronizationFlag();

    // a history of synchronization, as time-stamped strings
    private final List<String> synchronizationFlagHistory = new ArrayList<>();

    /**
     * Inserted once into working memory; when the fire-all-rules policy is WATCHDOG it is also
     * updated periodically by the watchdog.
     */
    private final FireAllRulesFlag fireFlag = new FireAllRulesFlag();

    // *****************************************************************************

    // whether the Scenario is "Test Only" (scenario executed in the GUI)
    private boolean testOnly = false;

    // the properties of this Scenario
    private PropertiesFactoryBean prop;

    // the proprietary configuration of the Scenario
    @Deprecated
    private Object specificConfiguration = null;
    
    private final List<Object> specificConfigurations = new ArrayList<Object>();
    
    // optional custom initialization hook of the Scenario
    private DefaultScenarioInitialization scenarioInitialization;

    //constants for the arguments of the default callback method
    private static final int ARGUMENT_1 = 0;

    private static final int ARGUMENT_2 = 1;

    //this is the number of arguments for the method calling the default callback hook
    private static final int NB_CALLBACK_ARGUMENTS = 1;
    
    //this is the number of arguments for the method calling the UserScenarioInitialization default callback hook
    private static final int NB_CALLBACK_ARGUMENTS_INIT_CLASS = 2;
    
    
    // whether the Scenario thread is up
    private boolean running = false;

    // the map of filter field to Class Object Instance
    // for each annotated filter field, we may find N class object instances
    Map<String, List<Object>> annotatedFilters = null;

    // **********************************
    // Initialization
    // **********************************

    public ScenarioImpl() {

        if (log.isTraceEnabled()) {
            LogHelper.method(log, "Scenario()");
        }

        // Shared with the event queue created in initScenarioAfterValuePackCreation(), so queue
        // activity is counted in these statistics.
        perfStats = new PerformanceStatistics();

        actions = Collections.synchronizedMap(new HashMap<Long, Action>());
    }

    public ScenarioImpl(ExtendedScenarioPolicies scenarioPolicies, ActiveValuePack valuePack)
    throws InvalidScenarioDefinitionException {

        if (log.isTraceEnabled()) {
            LogHelper.method(log, "Scenario()");
        }

        perfStats = new PerformanceStatistics();

        // Must be assigned before computeGlobals(), which reads the ValuePack application context.
        this.valuePack = valuePack;

        actions = Collections.synchronizedMap(new HashMap<Long, Action>());

        this.scenarioPolicies = scenarioPolicies;

        // get scenario eligibility from policies
        // in order to test if the alarms can be injected
        // in the scenario working memory.
        this.scenarioEligibility = new ScenarioEligibility(
                scenarioPolicies.getAlarmEligibilityPolicy());
        // initialize the scenario name
        this.scenarioName = getScenarioPolicies().getName();

        // add globals
        try{
        // Any failure while resolving the beans (a missing bean name, for instance) is rethrown as
        // an invalid scenario definition.
        computeGlobals(scenarioPolicies.getGlobals());
        }catch(Exception e)
        {
            throw new InvalidScenarioDefinitionException("Globals load failed. Check the 'globals' definitions", e);
        }
        
        // prepare the loggers for rules debugging
        this.loggerForRules = LoggerFactory.getLogger(getScenarioName());
        // Rule messages go to a logger named after the scenario, and exceptions go to
        // "<scenarioName>.exceptions", so each can be tuned on its own.
        this.loggerForRulesExceptions = LoggerFactory.getLogger(getScenarioName() + ".exceptions");
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    // **********************************
    // Behavior
    // **********************************

    /**
     * The run method of the Scenario, to receive all Events and pass them to
     * the rules sessions.<br>
     * The common lifecycle method is called depending on the Event type.
     */
    @Override
    public void run() {
        // Binds this scenario to the scenario thread so that code run from the rules can find it.
        ScenarioThreadLocal.setScenario(this);
        log.info(" Scenario Thread : START");

        List<Event> eventToProcessList = null;
        setRunning(true);
        while (isRunning()) {
            try {

                // retrieve first event from input queue
                // wait unbounded for an Incoming event
                eventToProcessList = eventQueue.subscribe(1, true);

                // Every change to working memory from this loop holds the session monitor, so it
                // never overlaps with other threads that lock the same session.
                synchronized (getSession().getMKsession()) {
                    // simply pass the Alarm to the rules
                    if (isUsingLifecycle() ) {
                        
                        // A null result from enrichmentAfterFilter() drops the event silently,
                        // apart from a debug log.
                        Event eventToProcess = getLifeCycle().enrichmentAfterFilter(eventToProcessList.get(0));
                        if(eventToProcess != null) {
                            getLifeCycle().doLifecycleProcessing(eventToProcess);
                            
                        } else {
                            if (log.isDebugEnabled()) {
                                log.debug(String.format("The event [%s] has been canceled by the enrichmentAfterFilter()",
                                        eventToProcessList.get(0).getIdentifier()));
                            }
                            //nothing to do, the data is not sent to working memory
                        }   
                        
                    } else {
                        // The deprecated path only accepts AlarmCommon; any other event type fails
                        // the cast, is logged and sets the status to Degraded.
                        AlarmCommon alarm =  (AlarmCommon)eventToProcessList.get(0);
                        getAnalyzer().processIncomingData(alarm);
                    }    
 
                }

            } catch (InterruptedException e) {
                // An interrupt is the only way this loop ends apart from running being cleared;
                // stop() uses both.
                setRunning(false);
                log.info(" Scenario Thread : Stop requested");
            } catch (Throwable t) {
                // this could happen during lifecycles execution, when the
                // custom lifecycle
                // does not handle exceptions on its own
                String message = "Exception during Scenario processing: " +
                    LogHelper.extractMessageFromThrowable(t);
                // Any other failure is logged and marks the scenario Degraded, but the loop keeps
                // running, so one bad event does not stop processing.
                LogHelper.logErrorDebug(loggerForRulesExceptions, message, t);
                setStatus(message, ScenarioStatus.Degraded);
                
            }
        }

        log.info(" Scenario Thread : STOPPED");
    }

    @PreDestroy
    public void stop() {

        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "stop()");
        }

        // Fallback used in log messages when the name cannot be read.
        String scenarioName = "scenario-name-not-found";

        try {
            scenarioName = getScenarioName();
        } catch (NullPointerException e) {
            // the scenario name is not available, the default one is kept
        }

        // Only a scenario that reached Running, Degraded or Failed is torn down. Unknown, Starting
        // and Stopped are refused, which also makes a second stop() do nothing.
        switch (getStatus()) {
        case Unknown:
        case Starting:
        case Stopped:

            if (log.isWarnEnabled()) {
                log.warn("The " + scenarioName + " scenario cannot be stopped while it's in " +
                        getStatus().toString() + " state");
            }
            break;
        default:

            if (log.isInfoEnabled()) {
                log.info("Stopping Scenario '" + scenarioName + "'");
            }
            
            // call the custom method if exists
            if (getScenarioInitialization() != null) {
                if (log.isTraceEnabled()) {
                    log.trace("Stopping the " + scenarioName + " scenario: Calling Scenario customized disposal method");
                }
                try {
                    // The custom disposal hook runs first, while the session and the threads are
                    // still alive. Its failure is logged and does not block the rest of the
                    // teardown.
                    getScenarioInitialization().disposeScenario();
                } catch (Exception e) {
                    String message=
                        "Exception caught during Scenario customized disposal: " + e.getMessage();
                    LogHelper.logErrorDebug(log, message, e);
                    //the state of the Scenario is not changed here
                }
            }

            // terminate rules session
            if (getScenarioThread() != null) {

                if (log.isTraceEnabled()) {
                    log.trace("Stopping the " + scenarioName + " scenario: Stopping Scenario Thread");
                }
                //set flag for graceful interruption (useful when interrupt is not effective)
                setRunning(false);
                getScenarioThread().interrupt();
                //wait for thread death
                try {
                    setRunning(false);
                    // Waits until the scenario thread has ended, so no event is being processed
                    // while the queue is cleaned and the session is disposed.
                    getScenarioThread().join();
                } catch (InterruptedException e) {
                    //not a problem: we are waiting for another death
                }
            }
            
            // flush event queue and close input gates
            if (getEventQueue() != null) {
                if (log.isTraceEnabled()) {
                    log.trace("Stopping the " + scenarioName + " scenario: Cleaning event queue");
                }
                // Events still queued are discarded, not processed.
                getEventQueue().clean();
            }

            // terminate watchdog thread
            if (getWatchdogThread() != null) {
                if (log.isTraceEnabled()) {
                    log.trace("Stopping the " + scenarioName + " scenario: Stopping Watchdog Thread");
                }
                // The watchdog, compression and filter threads are only asked to stop; they are
                // not joined.
                getWatchdogThread().requestStop();
            }

            // terminate compression thread
            if (getCompression() != null) {
                if (log.isTraceEnabled()) {
                    log.trace("Stopping the " + scenarioName + " scenario: Stopping Compression Thread");
                }
                getCompression().requestStop();
            }

            // terminate filter thread
            if (getFilterThread() != null) {
                if (log.isTraceEnabled()) {
                    log.trace("Stopping the " + scenarioName + " scenario: Stopping Filter Thread");
                }
                getFilterThread().requestStop();
            }

            // dispose rules session (terminates rules engine)
            if (getSession() != null) {
                if (log.isTraceEnabled()) {
                    log.trace("Stopping the " + scenarioName + " scenario: Stopping Drools Session");
                }
                // The session is disposed before the fact cleanup below, which calls the session
                // again to remove alarms and events.
                getSession().stopAndDispose();

            }

            // wait for the logger thread, or give a short delay if there is none
            try {
                if (getLoggerThread() ==null) {
                    // With no logger thread, a fixed 1-second pause is used instead of a join. An
                    // interrupt during the wait is ignored and teardown continues.
                    Thread.sleep(1000);
                } else {
                    getLoggerThread().join();
                }
                setLoggerThread(null);
            } catch (InterruptedException e) {
                
            }

            // the Scenario is entirely off - clean the sheets
            if (getSession() != null) {
                if (log.isTraceEnabled()) {
                    log.trace("Stopping the " + scenarioName + " scenario: Cleaning alarms");
                }
                // The remaining collections are emptied before their references are nulled, so
                // objects still referenced elsewhere do not keep stale content.
                getSession().removeAllAlarmFact();
                getSession().removeAllEventFact();
            }
            if (getProblems() != null) {
                if (log.isTraceEnabled()) {
                    log.trace("Stopping the " + scenarioName + " scenario: Cleaning problems");
                }
                if (getProblems().getMap() != null) {
                    getProblems().getMap().clear();
                }
            }
            
            //groups are created lazily
            if (getGroups() != null) {
                if (log.isTraceEnabled()) {
                    log.trace("Stopping the " + scenarioName + " scenario: Cleaning groups");
                }
                getGroups().cleanAll();
            }
            if (getPropagations() != null) {
                if (log.isTraceEnabled()) {
                    log.trace("Stopping the " + scenarioName + " scenario: Cleaning propagations");
                }
                if (getPropagations().getMap() != null) {
                    getPropagations().getMap().clear();
                }
            }
            if (getPropagationGroups() != null) {
                if (log.isTraceEnabled()) {
                    log.trace("Stopping the " + scenarioName + " scenario: Cleaning propagation groups");
                }
                getPropagationGroups().cleanAll();
            }
            if (getActions() != null) {
                if (log.isTraceEnabled()) {
                    log.trace("Stopping the " + scenarioName + " scenario: Cleaning actions");
                }
                for (Action action : getActions().values()) {
                    if (action != null) {
                        // Every action is marked as stopping. Only UMB actions are also cancelled,
                        // and a cancellation failure is logged without interrupting the loop.
                        action.setScenarioStopping(true);
                        // also physically delete UMB actions
                        if (action.getMediationType() == MediationType.UMB) {
                            try {
                                action.cancel();
                            } catch (UcaActionExecutionException e) {
                                String message = 
                                    "Exception caught during action cancellation: " + e.getMessage();
                                LogHelper.logErrorDebug(log, message, e);
                            }
                        }
                    }
                }
                getActions().clear();
            }
            // Clears this scenario's entries in the shared ActionManager.
            ActionManager.getActionManager().extractExecutedActionAndClearList(scenarioName);
            if (log.isTraceEnabled()) {
                log.trace("Stopping the " + scenarioName + " scenario: Cleaning references");
            }
          
            //set the status on the scenario object
            setStatus(SCENARIO_STOPPED, ScenarioStatus.Stopped);

            // From here on, getters return null for these parts; methods that use them without a
            // null-check must not be called on a stopped scenario.
            setValuePack(null);

            watchdogThread = null;
            eventQueue = null;
            scenarioPolicies = null;
            scenarioThread = null;
            loggerThread = null;
            groups = null;
            propagationGroups = null;
            monitoringIndicators = null;
            globals = null;
            session = null;
            analyzer = null;
            if(scenarioThreadGroup!=null)
            {
                if (log.isTraceEnabled()) {
                    log.trace("Stopping the " + scenarioName + " scenario: Destroying Scenario Thread Group");
                }
                try{
                // Failures to destroy the group (for example, threads still alive) are ignored;
                // the reference is dropped anyway.
                getScenarioThreadGroup().destroy();
                }catch(Exception e)
                {
                    //the thread group cannot be destroyed, it is ignored
                }
                scenarioThreadGroup=null;
            }

        }
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "stop()");
        }
    }

    // -----------------------------------
    // Scenario creation Methods:
    // -----------------------------------

    /**
     * Called by Spring after construction.
     */
    @PostConstruct
    public void init() {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "init()");
        }
    }

    /**
     * Initializes the Scenario after ValuePack is created.
     */
    public void initScenarioAfterValuePackCreation() {
        
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "initScenarioAfterValuePack()");
        }

        // Goes through setStatus(), so the ValuePack must already be set at this point.
        setStatus(SCENARIO_STARTING, ScenarioStatus.Starting);

        try {
            // create Event Queue FIFO
            setEventQueue(new MonitoredQueue<Event>(getPerfStats()));
            setMonitoringIndicators(new MonitoringIndicators(this));

            // create the RulesSession and the threads
            createSessionsAndThreads();

            // create Compression object
            createCompression();
            // Must come after createSessionsAndThreads(), because the flags are inserted into the
            // session and registered with the watchdog thread.
            createAndInsertflags();
            // create an optional initialization object, if required in the
            // policy.
            createInitializationHook();

            if (getScenarioInitialization() != null) {
                // The custom initialization runs after the flags exist but before any thread
                // starts, so it can add facts or watchdog items before events arrive.
                getScenarioInitialization().initializeScenario();
            }
            // start Scenario Thread
            getScenarioThread().start();
            // start Watchdog Thread
            getWatchdogThread().start();
            // start Filter Thread
            getFilterThread().getFilterThread().start();

            // start Compression Thread
            if (getCompression() != null) {
                // The compression thread exists only when the policies enable compression mode.
                getCompression().getCompressionThread().start();
            }
            // here the scenario is running
            setStatus(SCENARIO_RUNNING, ScenarioStatus.Running);
        } catch (ExpertEngineRulesException e) {
            setStatus(e.getMessage(), ScenarioStatus.Failed);
            LogHelper.logErrorDebug(log, SCENARIO_INITITALIZATION_FAILED, e);
        } catch (ConfigurationException e) {
            setStatus(e.getMessage(),ScenarioStatus.Failed);
            LogHelper.logErrorDebug(log, SCENARIO_INITITALIZATION_FAILED, e);
        } catch (NoClassDefFoundError e) {
            // A missing class whose message mentions "neo4j" gets a dedicated status explanation.
            if (e.getMessage().contains("neo4j")) {
                LogHelper.logErrorDebug(log, SCENARIO_INITITALIZATION_FAILED, e);
                setStatus("The Topology extension package is probably not installed", ScenarioStatus.Failed);
            } else {
                LogHelper.logErrorDebug(log, SCENARIO_INITITALIZATION_FAILED, e);
                setStatus("Scenario failed to start. " + e.getMessage(), ScenarioStatus.Failed);
            }
        } catch (Exception t) {
            String message = String.format("Scenario initialization failed Cause: [%s] due to [%s]", t.getClass().getName(), t.getMessage());
            LogHelper.logErrorDebug(log, message, t);
            setStatus(message, ScenarioStatus.Failed);
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "initScenarioAfterValuePack()");
        }
    }

    private void createCompression() {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "createCompression()");
        }

        // Compression is created only in compression mode; otherwise getCompression() stays null,
        // and enqueueEvent() and the statistics check for that.
        if (getScenarioPolicies().isCompressionMode()) {
            // create Compression object
            setCompression(new Compression(this));
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "createCompression()");
        }
    }

    /**
     * Order matters: createLifeCycle() runs after session.init(), so a lifecycle constructor can
     * already use the session.
     */
    private void createSessionsAndThreads() throws ExpertEngineRulesException, ConfigurationException {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "createSessionsAndThreads()");
        }

        session = new RuleSession(this);
        // The scenario thread runs this object's run() method, with no explicit thread group.
        session.init();
        
        createLifeCycle();
        
        // creates Scenario Thread, which runs the run() method of this object
        setScenarioThread(new Thread(null,this,SCENARIO_THREAD_NAME_PREFIX + getScenarioName()));

        // Watchdog Thread is created but not started yet
        // it is started in initScenarioAfterValuePackCreation()
        setWatchdogThread(new WatchdogThread(this));

        setFilterThread(new FilterThread(this));

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "createSessionsAndThreads()");
        }
    }

    /**
     * Loads a custom DefaultScenarioInitialization when the policies name one. The class must have
     * a public (Scenario, ValuePackApplicationContext) constructor. A null or empty class name
     * means no hook.
     */
    private void createInitializationHook() throws ConfigurationException {
        String customInitializationClassStr = getScenarioPolicies().getCustomInitializationClass();
        if (customInitializationClassStr != null && !customInitializationClassStr.isEmpty()) {
            // create the initialization object
            ValuePackApplicationContext myApplicationContext = (ValuePackApplicationContext) this.getValuePackImpl().getApplicationContext();
            try {
                // The ValuePack class loader is tried first, and the system class loader only when
                // it returns nothing usable.
                Class<?> customInitClass = myApplicationContext.getCl().loadClass(customInitializationClassStr);
                if (customInitClass == null || customInitClass.getName() == null) {
                    customInitClass = Class.forName(customInitializationClassStr);
                }

                Class<?>[] partypes = new Class[2];
                partypes[0] = com.hp.uca.expert.scenario.Scenario.class;
                partypes[1] = com.hp.uca.expert.vp.internal.ValuePackApplicationContext.class;
                Constructor<?> ct = customInitClass.getConstructor(partypes);

                Object[] arglist = new Object[2];
                arglist[0] = this;
                arglist[1] = myApplicationContext;
                this.setScenarioInitialization((DefaultScenarioInitialization) ct.newInstance(arglist));
            } catch (Exception e) {
                // Any reflection failure (unknown class, missing constructor, failing constructor,
                // or a class that is not a DefaultScenarioInitialization) is rethrown as a
                // ConfigurationException, which makes initialization Failed.
                throw new ConfigurationException("Impossible to instanciate the Initialization Class " +
                        customInitializationClassStr, e);
            }
        }
    }
    
    /**
     * Builds the lifecycle from the class named in the policies, or the default AlarmLifeCycle
     * when none is named. The custom class needs a public constructor taking a Scenario.
     */
    private void createLifeCycle() throws ConfigurationException {
        String customLifeCycleClassName = getScenarioPolicies().getCustomLifeCycleClass();
        if (customLifeCycleClassName != null && !customLifeCycleClassName.isEmpty()) {
            // create the lifecycle
            ValuePackApplicationContext myApplicationContext = (ValuePackApplicationContext) this.getValuePackImpl().getApplicationContext();
            try {
                Class<?> customLifeCycleClass = myApplicationContext.getCl().loadClass(customLifeCycleClassName);
                if (customLifeCycleClass == null || customLifeCycleClass.getName() == null) {
                    customLifeCycleClass = Class.forName(customLifeCycleClassName);
                }

                Class<?>[] partypes = new Class[1];
                partypes[0] = com.hp.uca.expert.scenario.Scenario.class;
                
                Constructor<?> ct = customLifeCycleClass.getConstructor(partypes);
                Object[] arglist = new Object[1];
                arglist[0] = this;
                
                Object theLifecycle = ct.newInstance(arglist);
                //create either new lifecycle or deprecated lifecycle

                if ( theLifecycle instanceof CommonLifeCycle) {
                    this.setAnalyzer((CommonLifeCycle)theLifecycle);
                    this.setUsingLifecycle(false);
                } else if (theLifecycle instanceof LifeCycle) {
                    this.setLifeCycle((LifeCycle)theLifecycle);
                    this.setUsingLifecycle(true);
                }
            } catch (Exception e) {
                throw new ConfigurationException("Impossible to instanciate the Customized Lifecycle " +
                        customLifeCycleClassName, e);
            }
        } else
        {
            //otherwise use the provided default lifecycle
            this.setLifeCycle(new AlarmLifeCycle(this));
                
        }
    }


    /**
     * Inserts the technical flags into working memory and registers their periodic watchdog
     * updates. The session and the watchdog thread must already exist.
     */
    private void createAndInsertflags() throws WatchdogItemException {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "createAndInsertflags()");
        }

        // create the tick flag
        TickFlag tickFlag = new TickFlag();

        // insert the Flag object in working memory
        getSession().insert(tickFlag);

        // add it also to the WDT so that it is updated at each tick period
        addWatchdogItem(getScenarioPolicies().getTickPeriod(), tickFlag, true, "Recurrent tick", true);
        // add the flag for synchronization
        getSession().insert(synchronizationFlag);
        // create asyncAction Flag
        AsyncActionFlag asyncActionFlag = new AsyncActionFlag();
        // The async-action and garbage-collection flags are inserted before their watchdog items
        // are added, so the items get a fact handle.
        getSession().insert(asyncActionFlag);
        // add it to the WDT in order to generate the update
        addFullWatchdogItem(getScenarioPolicies().getAsyncActionPeriod(), asyncActionFlag, true, "Recurrent Async Action",
                WatchdogAction.asyncAction, false, null);

        // create Garbage Collection Flag
        GarbageCollectionFlag garbageCollectionFlag = new GarbageCollectionFlag();
        getSession().insert(garbageCollectionFlag);

        // add it to the WDT for the periodic cleanup
        addFullWatchdogItem(getScenarioPolicies().getGarbageCollectionPeriod(), garbageCollectionFlag, true,
                "completed actions and 'TO_BE_DELETED' alarms cleanup", WatchdogAction.garbageCollection, false, null);

        // inserts flag for self triggered Fire All Rules
        getSession().insert(fireFlag);

        // create WDT Fire All Rules (option)
        if (getScenarioPolicies().getFireAllRulesPolicy() == FireAllRulesPolicy.WATCHDOG) {

            // add it to the WDT in order to generate the Fire All Rules update
            addFullWatchdogItem(getScenarioPolicies().getFireAllRulePeriod(), fireFlag, true, "Recurrent FireAllRules",
                    WatchdogAction.fireAllRules, false, null);
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "createAndInsertflags()");
        }
    }

    // -----------------------------------
    // Rules Modification Methods:
    // -----------------------------------

    /**
     * Provides the ability to reload rules from the GUI.
     * 
     * @param name The source name.
     * @return true if it was successful or false in case of error.
     */
    public boolean reloadRulesFile(String name) {

        // Rule changes made here run on the caller's thread, so the scenario thread-local and the
        // thread name are set for the duration and reset afterwards.
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "reloadRulesFile()", name);
        }

        ScenarioImpl.setScenarioThreadLocal(this);
        boolean result = true;
        try {
            // The change notification is published only when the load succeeded; a failure returns
            // false without a notification.
            session.loadRulesFile(name);
            // publish the "Rules file changed" notification
            getValuePackImpl().getValuePackManager().getNotificationServices()
                .publishEvent(
                        new ScenarioEvent(getValuePack().getNameVersion(), scenarioName, ScenarioEvent.Type.RulesFileChanged, "RulesFile " + name
                                + " loaded."));

        } catch (ExpertEngineRulesException e) {
            log.warn("Cannot reloadRulesFile(" + name + ")", e);
            result = false;
        }
        ScenarioImpl.resetScenarioThreadLocal();
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "reloadRulesFile()", String.valueOf(result));
        }
        return result;
    }

    /**
     * Reloads the filter configurations, the top filters and all rules files
     * of the scenario.
     * 
     * @return true if it was successful or false in case of error
     */
    public boolean reload() {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "reload()");
        }

        ScenarioImpl.setScenarioThreadLocal(this);
        boolean result = true;

        try {

            // reload the filter configuration files
            for (FilterXmlConfiguration filterXmlConfiguration : getFilterXmlConfigurationList()) {
                // The filter files are refreshed before the top filters and the rules, so the top
                // filters are rebuilt from the new file content.
                filterXmlConfiguration.refreshFromFile();
            }

            // refresh the top filters
            getScenarioPolicies().refreshTopFilters();

            session.reloadAllRulesFiles();

        } catch (ExpertEngineRulesException e) {
            log.error("reload: " + e.toString());
            result = false;
        } catch (ConfigurationFileException e) {
            log.error("reload: " + e.toString());
            result = false;
        }

        ScenarioImpl.resetScenarioThreadLocal();

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "reload()");
        }
        return result;
    }

    /**
     * Makes a non-scenario thread look like the scenario thread, for the thread-local and for log
     * output.
     */
    private static void setScenarioThreadLocal(Scenario scenario) {
        ScenarioThreadLocal.setScenario(scenario);
        CurrentThreadName.set(SCENARIO_THREAD_NAME_PREFIX + scenario.getScenarioName());
    }

    private static void resetScenarioThreadLocal() {
        ScenarioThreadLocal.resetScenario();
        CurrentThreadName.reset();
    }

    // retracts all facts of the session
    public boolean clearWorkingMemory() {

        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "clearWorkingMemory()");
        }

        ScenarioImpl.setScenarioThreadLocal(this);
        boolean result = true;

        try {
            session.retractAll();
        } catch (Exception e) {
            log.error("clearWorkingMemory: " + e.toString());
            result = false;
        }

        ScenarioImpl.resetScenarioThreadLocal();

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "clearWorkingMemory()");
        }
        return result;
    }

    public void advanceTime() {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "advanceTime()");
        }

        // The clock is moved only in PSEUDO mode; with a real clock this method does nothing. Each
        // call advances the clock by 10 ms.
        if (getScenarioPolicies().getClockTypeMode() == ClockMode.PSEUDO) {
            // the unit is important, for scheduled rules
            session.getSessionClock().advanceTime(TEN, TimeUnit.MILLISECONDS);
        }

    }

    @Deprecated
    public FactHandle filterAndProcessAlarm(Event event) {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "filterAndProcessAlarm(Alarm)");
        }
        FactHandle fact = null;

        if (getFilters() != null && event instanceof AlarmCommon) {

            AlarmCommon alarm = (AlarmCommon)event;
            List<TopFilterType> listFilter = getFilters().matches(alarm);
            if (!listFilter.isEmpty()) {

                // the name of each passed top-level filter is registered
                // against the alarm
                for (TopFilterType topFilter : listFilter) {
                    // Each passing top filter name is added, so an alarm that passes two filters
                    // carries both names.
                    alarm.getPassingFilters().add(topFilter.getName());
                }

                // store in the alarm the scenario which gets it
                alarm.getSourceScenarios().add(this.scenarioName);

                alarm.getSourceScenariosDescription().add(
                        new ScenarioDescription(valuePack.getName(), valuePack.getVersion(), this.scenarioName));

                if (log.isDebugEnabled()) {
                    log.debug("[Passing Filter]: Alarm id [" + alarm.getIdentifier() + "]");
                }

                Event enrichedAlarm = null;
                if (alarm instanceof Alarm) {
                    
                    enrichedAlarm = getAnalyzer().onAlarmCreationProcess((Alarm)alarm);
                    
                } else if (alarm instanceof AlarmDeletion) {
                    
                    enrichedAlarm = getAnalyzer().onAlarmDeletionProcess((AlarmDeletion)alarm);
                    
                } else if (alarm instanceof AlarmAttributeValueChange) {
                    
                    enrichedAlarm = getAnalyzer().onAlarmAttributeValueChangeProcess((AlarmAttributeValueChange)alarm);
                    
                } else if (alarm instanceof AlarmStateChange) {
                    
                    enrichedAlarm = getAnalyzer().onAlarmStateChangeProcess((AlarmStateChange)alarm);
                    
                }
                
                if (enrichedAlarm != null) {
                    fact = processAnyAlarmWithoutFilter(enrichedAlarm);
                } else {
                    if (log.isDebugEnabled()) {
                        log.debug(String.format("The event [%s] has been canceled by the enrichment", alarm.getIdentifier()));
                    }
                }
            } else {

                if (log.isDebugEnabled()) {
                    log.debug("[Blocked by Filter]: Alarm id [" + alarm.getIdentifier() + "]");
                }
                // Rejected alarms only increase the rejected-facts indicator.
                getMonitoringIndicators().incrementRejectedFacts();
            }
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "filterAndProcessAlarm(Alarm)");
        }
        return fact;
    }

    // inserts an Alarm in the rules Session
    // without applying any filter on it
    // the "filterAndProcessAlarm(Event)" method first applies
    // the filters, and then calls this method
    public FactHandle processAnyAlarmWithoutFilter(Event alarmData) {

        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "processAnyAlarmWithoutFilter()");
        }

        FactHandle fact = null;

        alarmData.setJustInserted(true);

        fact = getSession().insert(alarmData);

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "processAnyAlarmWithoutFilter()");
        }

        return fact;
    }

    // -----------------------
    // Technical Scenario:
    // -----------------------

    /***
     * Post Event to the next thread in charge of processing the Event.<br>
     * The Scenario policies are checked to perform the good operation:<br>
     * send to compression queue if requested by the mediation package
     * else send to filtering queue if this functionality is requested
     * else send directly to final queue
     * @param event event to introduce into the pipeline
     */
    public void enqueueEvent(Event event) {
        // compression must be active => compression object not null
        if (getScenarioPolicies().isCompressionMode() && getCompression() != null) {
            getCompression().getCompressionQueue().publish(event);
        } else {
            // send to filtering queue if this functionality is activated
            if (isUsingLifecycle()) {
                getFilterThread().getFilterQueue().publish(event);
            } else {
                // send directly to final queue
                eventQueue.publish(event);
            }
        }

    }

    // -----------------------
    // Utility Functions:
    // -----------------------
    @Override
    public String toString() {

        StringBuilder buf = new StringBuilder();

        buf.append(Constants.GROUP_ALT1_SEPARATOR.val());
        buf.append(Constants.GROUP_ALT1_NAME_PREPEND.val() + "Scenario: " + getScenarioName());
        // A missing policy (getRulesFiles() returns null) and an empty map both print "No Rule
        // Files."
        if (getRulesFiles() == null || getRulesFiles().getCommonRulesFiles().size() == 0) {
            buf.append(NO_RULE_FILES);
        }
        else {
            for (IRulesFile ruleFile : getRulesFiles().getCommonRulesFiles().values()) {
                buf.append(RULE_FILE + ruleFile.getFilename());
            }
        }

        return buf.toString();
    }

    @Override
    public void addAction(Action action) {

        if (log.isTraceEnabled()) {
            LogHelper.method(log, "addAction()", String.valueOf(action.getActionId()));
        }
        // setting here the target Scenario (full name) for the Action
        action.setTargetScenario(getScenarioFullName());

        if (this.isTestOnly()) {
            action.setTestOnly(true);
        }
        getActions().put(Long.valueOf(action.getActionId()), action);

        // insert the action in the working memory
        getSession().insert(action);

    }

    @Override
    public void removeAction(Action action) {

        if (log.isTraceEnabled()) {
            LogHelper.method(log, "removeAction()", String.valueOf(action.getActionId()));
        }

        // Removes the action from this scenario's map only; its working-memory fact is not
        // retracted here.
        getActions().remove(Long.valueOf(action.getActionId()));
    }

    // -----------------------
    // Watchdog items:
    // -----------------------

    @Override
    public void addWatchdogItem(long timeDelayMs, Object object, boolean recurrent, String description,
            boolean cancelIfNotInWorkingMemory) {

        if (log.isTraceEnabled()) {
            LogHelper.method(log, "addWatchdogItem()", description);
        }

        try {
            addFullWatchdogItem(timeDelayMs, object, recurrent, description, WatchdogAction.updateOnly,
                    cancelIfNotInWorkingMemory, null);
        } catch (WatchdogItemException e) {
            // failures are not reported by this method
        }
    }

    @Override
    public int createWatchdogItem(long timeDelayMs, Object object, boolean recurrent, String description,
            boolean cancelIfNotInWorkingMemory) throws WatchdogItemException {

        if (log.isTraceEnabled()) {
            LogHelper.method(log, "createWatchdogItem()", description);
        }

        return addFullWatchdogItem(timeDelayMs, object, recurrent, description, WatchdogAction.updateOnly,
                cancelIfNotInWorkingMemory, null);
    }

    @Override
    public void addCallbackWatchdogItem(long timeDelayMs, Callback callback, boolean recurrent, String description,
            boolean cancelIfNotInWorkingMemory, Object objectInWM) {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "addCallbackWatchdogItem()", description);
        }
        try {
            addFullWatchdogItem(timeDelayMs, objectInWM, recurrent, description, WatchdogAction.callback, cancelIfNotInWorkingMemory,
                    callback);
        } catch (WatchdogItemException e) {
            // failures are not reported by this method
        }
    }

    @Override
    public int createCallbackWatchdogItem(long timeDelayMs, Callback callback, boolean recurrent, String description,
            boolean cancelIfNotInWorkingMemory, Object objectInWM) throws WatchdogItemException {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "createCallbackWatchdogItem()", description);
        }
        return addFullWatchdogItem(timeDelayMs, objectInWM, recurrent, description, WatchdogAction.callback, cancelIfNotInWorkingMemory,
                callback);
    }

    /**
     * Add a WDT Item with the Watchdog method call and Callback method call method signatures.
     * 
     * @param timeDelayMs the delay before the item expires, in milliseconds
     * @param object the object concerned by the item
     * @param recurrent whether the item is recurrent
     * @param description the description of the item
     * @param watchdogAction the action performed when the item expires
     * @param cancelIfNotInWorkingMemory whether the item is refused when the object is not in working memory
     * @param callback the callback to execute when the item expires, or null
     * @throws WatchdogItemException if the object is required in working memory and is not there
     * @return the watchdogItemId
     */
    private int addFullWatchdogItem(long timeDelayMs, Object object, boolean recurrent, String description,
            WatchdogAction watchdogAction, boolean cancelIfNotInWorkingMemory, Callback callback) throws WatchdogItemException {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "addFullWatchdogItem()", description);
        }

        // attempt to find object in working memory
        FactHandle factHandle = getSession().getFactHandle(object);
        if (cancelIfNotInWorkingMemory && factHandle == null) {
            if (log.isDebugEnabled()) {
                log.debug("Cannot add Watchdog Item: object is no more in Working Memory: " + description);
            }
            throw new WatchdogItemException("Cannot add Watchdog Item: object is no more in Working Memory: " + description);
        }

        // the fact handle may be null when the object is not in working memory
        int watchdodItemId =
                getWatchdogThread().addItem(timeDelayMs, object, factHandle, this, recurrent, description, watchdogAction,
                cancelIfNotInWorkingMemory, callback);
        return watchdodItemId;

    }

    @Override
    public boolean deleteWatchdogItem(int watchdogItemId) {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "deleteWatchdogItem()", Integer.toString(watchdogItemId));
        }

        return getWatchdogThread().removeItem(watchdogItemId);
    }

    public ExtendedFilters getFilters() {

        if (log.isTraceEnabled()) {
            LogHelper.method(log, "getFilters()");
        }

        try {
            // After stop() the policies are null; the resulting NullPointerException is turned
            // into a null return.
            return getScenarioPolicies().getFilters();
        }
        catch (NullPointerException e) {
            return null;
        }
    }

    @Override
    public IMappers getMappers() {

        if (log.isTraceEnabled()) {
            LogHelper.method(log, "getMappers()");
        }

        if (getMapperXmlConfiguration() != null) {
            return getMapperXmlConfiguration().getMappers();
        } else {
            return null;
        }
    }

    // *********************************
    // Test Only Methods
    // *********************************

    @Override
    public void setTestOnly(boolean testOnly) {

        if (log.isTraceEnabled()) {
            LogHelper.method(log, "setTestOnly()", String.valueOf(testOnly));
        }

        this.testOnly = testOnly;

        // Also switches the process-wide ActionManager to test mode, not just this scenario.
        ActionManager.getActionManager().setTestOnly(testOnly);
    }

    @Override
    public boolean isTestOnly() {

        if (log.isTraceEnabled()) {
            LogHelper.method(log, "isTestOnly()", String.valueOf(testOnly));
        }

        return testOnly;
    }

    // ********************************
    // All rules session logs options
    // whether to print rules logs or not
    // interval between two logs
    // ********************************

    public boolean isLogRules() {

        if (log.isTraceEnabled()) {
            LogHelper.method(log, "isLogRules()", String.valueOf(logRules));
        }

        return logRules;
    }

    public void setLogRules(boolean logRules) {

        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "setLogRules()", String.valueOf(logRules));
        }
        this.logRules = logRules;

        // Called from initRulesLogger() before the session may exist, hence the null check.
        if (getSession() != null) {
            // a null-check is needed because the Session won't always be
            // initialized when updating this variable

            getSession().initializeRulesLogging();
        }
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "setLogRules()");
        }
    }

    public WatchdogThread getWatchdogThread() {
        return watchdogThread;
    }

    private void setWatchdogThread(WatchdogThread watchdogThread) {
        this.watchdogThread = watchdogThread;
    }

    @Override
    public Problems getProblems() {
        return problems;
    }

    @Override
    public void setProblems(Problems problems) {
        this.problems = problems;
    }

    @Override
    public Propagations getPropagations() {
        return propagations;
    }

    @Override
    public void setPropagations(Propagations propagations) {
        this.propagations = propagations;
    }

    @Override
    public boolean getSynchronizationFlag() {
        // Each transition is published, added to the history and pushed to the rules; setting the
        // current value again does nothing.
        return synchronizationFlag.getValue();
    }

    /**
     * Set the SynchronizationFlag to value.<br/>
     * When the new value is different from the current value, a notification
     * is published, the change is added to the synchronization history, and
     * the flag is updated in the session before firing all rules.
     * @param value The value to set.
     */
    public void setSynchronizationFlag(boolean value) {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "setSynchronizationFlag()", String.valueOf(value));
        }

        // Only a real change is acted upon, so repeated calls with the same value cause no
        // notification and no rule firing.
        if (synchronizationFlag.getValue() != value) {
            if (log.isInfoEnabled()) {
                log.info(String.format("ScenarioSynchronization: [%S/%s][%s]", getValuePack().getNameVersion(), getScenarioName(), value));
            }
            // true publishes Synchronized and false publishes Resynchronizing.
            synchronizationFlag.setValue(value);

            // send notification
            ScenarioEvent.Type typeNotif =
                    synchronizationFlag.getValue() ? ScenarioEvent.Type.Synchronized : ScenarioEvent.Type.Resynchronizing;
            getValuePackImpl().getValuePackManager().getNotificationServices()
                    .publishEvent(
                            new ScenarioEvent(getValuePack().getNameVersion(), scenarioName, typeNotif,
                                    typeNotif.toString()));

            // add a mark in Scenario Synch history
            TimeStampedString str = new TimeStampedString(String.valueOf(value));
            getSynchronizationFlagHistory().add(str.toString());

            // update the flag and fire all rules immediately
            getSession().update(synchronizationFlag);
            getSession().fireAllRulesNow();
        }
    }

    public PerformanceStatistics getPerfStats() {
        return perfStats;
    }

    public void setPerfStats(PerformanceStatistics perfStats) {
        this.perfStats = perfStats;
    }

    public MonitoredQueue<Event> getEventQueue() {
        return eventQueue;
    }

    public void setEventQueue(MonitoredQueue<Event> eventQueue) {
        this.eventQueue = eventQueue;
    }

    public MonitoringIndicators getMonitoringIndicators() {
        return monitoringIndicators;
    }

    public void setMonitoringIndicators(MonitoringIndicators monitoringIndicators) {
        this.monitoringIndicators = monitoringIndicators;
    }

    @Override
    public Map<String, Object> getGlobals() {
        return globals;
    }

    public void computeGlobals(Globals globals) {
        // The map is rebuilt on each call. "theScenario" is always present and maps to this
        // object; with no application context it is the only entry. A configured global with the
        // same key replaces it.
        this.globals = new HashMap<String, Object>();
        this.globals.put(THE_SCENARIO, this);
        ApplicationContext app = valuePack.getApplicationContext();
        if (app != null) {
            for (Global entry : globals.getGlobal()) {
                // Each global value is the name of a bean in the ValuePack application context; an
                // unknown name makes getBean() throw.
                Object object = app.getBean(entry.getValue());
                this.globals.put(entry.getKey(), object);
            }
        }
    }

    @Override
    public String getScenarioFullName() {
        // For example, name-version "X" and scenario "S" give "X:S". It fails once the ValuePack
        // reference is cleared by stop().
        return getValuePack().getNameVersion() + VP_SCENARIO_SEPARATOR + getScenarioName();
    }

    @Override
    public String getScenarioName() {
        return scenarioName;
    }

    @Required
    public void setScenarioName(String scenarioName) {
        this.scenarioName = scenarioName;
    }

    @Override
    public RuleSession getSession() {
        return session;
    }

    public CommonLifeCycle getAnalyzer() {
        return analyzer;
    }

    public void setAnalyzer(CommonLifeCycle analyzer) {
        this.analyzer = analyzer;
    }

    public void setValuePack(ActiveValuePack valuePack) {
        this.valuePack = valuePack;
    }

    @Override
    public ValuePack getValuePack() {
        return valuePack;
    }

    public ActiveValuePack getValuePackImpl() {
        return valuePack;
    }

    @Override
    public Groups getGroups() {
        // Double-checked lazy creation under the scenario monitor, so concurrent first calls
        // create one Groups only.
        if (groups == null) {
            synchronized (this) {
                if (groups == null) {
                    groups = new Groups(this);
                }
            }
        }
        return groups;
    }

    @Override
    public PropagationGroups getPropagationGroups() {
        // Same lazy creation pattern as getGroups().
        if (propagationGroups == null) {
            synchronized (this) {
                if (propagationGroups == null) {
                    propagationGroups = new PropagationGroups(this);
                }
            }
        }
        return propagationGroups;
    }

    @Override
    public Map<Long, Action> getActions() {
        return actions;
    }

    public Thread getScenarioThread() {
        return scenarioThread;
    }

    public void setScenarioThread(Thread scenarioThread) {
        this.scenarioThread = scenarioThread;
    }

    public List<String> getSynchronizationFlagHistory() {
        return synchronizationFlagHistory;
    }

    public PropertiesFactoryBean getProp() {
        return prop;
    }

    public void setProp(PropertiesFactoryBean prop) {
        this.prop = prop;
        if (this.prop != null) {
            try {
                Properties props = this.prop.getObject();
                // Reads engine.mbean.enabled from the scenario properties, with "false" as the
                // default. A failure to read the properties leaves the previous value.
                droolsMBeanEnabled = Boolean.valueOf(props.getProperty("engine.mbean.enabled", DEFAULT_ENGINE_MBEAN_ENABLED));
            } catch (IOException e) {
                log.error("Cannot retrieve properties", e);
            }
        }
    }

    // *******************************
    // Orchestra
    // *******************************

    /**
     * Forward a copy of an event to Orchestra.
     * The copy is stored in the Orchestra Queue.
     * 
     * @param event {@linkplain Event}: the considered event.
     * @return {@code true} if the event has been transmitted to the OrchestraQueue or {@code false} otherwise.
     */
    @Override
    public boolean applyOrchestration(Event event) {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "applyOrchestration()");
        }
        boolean ret = false;

        // checks if orchestra thread is running
        OrchestraTask orchestraTask = Orchestra.getInstance().getOrchestraTask();
        if (orchestraTask != null) {
            if (orchestraTask.isRunning()) {

                // clone the event so that the original is not modified
                // by orchestra

                Event eventToOrchestrate = null;
                try {
                    // clone the event
                    eventToOrchestrate = event.clone();
                    //clear the filter fields of the clone
                    eventToOrchestrate.clearAllFilterFields();
                    
                } catch (CloneNotSupportedException e) {
                    log.error("Could not clone event " + event.toFormattedString() + e.getMessage());
                }
                if (eventToOrchestrate != null) {
                    // if no vp name provided
                    // then add it in order to know the event origin.
                    if (eventToOrchestrate.getSourceScenariosDescription().isEmpty()) {
                        eventToOrchestrate.getSourceScenariosDescription()
                                .add(new ScenarioDescription(getValuePack().getNameVersion(), getScenarioName()));
                    }
                    // checks again
                    // the orchestra thread might have just been stopped
                    orchestraTask = Orchestra.getInstance().getOrchestraTask();
                    if (orchestraTask != null) {
                        if (orchestraTask.isRunning()) {
                            MonitoredQueue<Event> orchestraQueue = orchestraTask.getOrchestraQueue();
                            if (orchestraQueue != null) {
                                // puts the event into Orchestra queue
                                orchestraQueue.publish(eventToOrchestrate);
                                ret = true;
                            }
                        } else {
                            log.warn("OrchestraThread is not running");
                        }

                    } else {
                        log.warn("Scenario " + getScenarioFullName()
                                + " is trying to send to Orchestra but no routes are defined in OrchestraConfiguration.xml \n"
                                + "Check the OrchestraConfiguration.xml file ");
                        if (log.isDebugEnabled()) {
                            log.debug("OrchestraTask is null");
                        }
                    }
                }
            } else {
                log.warn("OrchestraThread is not running");
            }
        } else {
            log.warn("Scenario " + getScenarioFullName()
                    + " is trying to send to Orchestra but no routes are defined in OrchestraConfiguration.xml \n"
                    + "Check the OrchestraConfiguration.xml file ");
            if (log.isDebugEnabled()) {
                log.debug("OrchestraTask is null");
            }
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "applyOrchestration()");
        }

        return ret;
    }

    /**
     * Enqueue a given alarm to a target scenario's queue
     * 
     * @param valuePackName Value Pack name of the target scenario.
     * @param valuePackVersion Version of the target scenario.
     * @param scenarioName Name of the target scenario.
     * @param alarm Alarm to be enqueued.
     * @return true if the alarm has been successfully enqueued, false otherwise.
     */
    @Override
    public boolean delegateAlarmToScenario(String valuePackName, String valuePackVersion, String scenarioName, AlarmCommon alarm) {
        return delegateEventToScenario(valuePackName, valuePackVersion, scenarioName, alarm);
    }

    /**
     * Enqueue a given event to a target scenario's queue
     * 
     * @param valuePack Value Pack name of the target scenario.
     * @param version Version of the target scenario.
     * @param scenarioName Name of the target scenario.
     * @param event Event to be enqueued.
     * @return true if the event has been successfully enqueued, false otherwise.
     */
    @Override
    public boolean delegateEventToScenario(String valuePack, String version, String scenarioName, Event event) {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "delegateEventToScenario()", String.format("vp:%s-%s / %s", valuePack, version, scenarioName));
        }

        // Delegation hands over this same instance with its filter fields cleared; the caller must
        // not keep using it as its own. Use copyEventToScenario() to keep the original.
        event.clearAllFilterFields();

        Boolean ret = enqueueEventToScenario(valuePack, version, scenarioName, event);

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "delegateEventToScenario()", String.valueOf(ret));
        }
        return ret;
    }

    /**
     * Enqueue a given alarm to a target scenario's queue
     * 
     * @param valuePackNameVersion Value Pack name + version of the target scenario.
     * @param scenarioName Name of the target scenario.
     * @param alarm Alarm to be enqueued.
     * @return true if the alarm has been successfully enqueued, false otherwise.
     */
    @Override
    public boolean delegateAlarmToScenario(String valuePackNameVersion, String scenarioName, AlarmCommon alarm) {
        return delegateEventToScenario(valuePackNameVersion, scenarioName, alarm);
    }

    /**
     * Enqueue a given event to a target scenario's queue
     * 
     * @param valuePackNameVersion Value Pack name + version of the target scenario.
     * @param scenarioName Name of the target scenario.
     * @param event Event to be enqueued.
     * @return true if the event has been successfully enqueued, false otherwise.
     */
    @Override
    public boolean delegateEventToScenario(String valuePackNameVersion, String scenarioName, Event event) {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "delegateEventToScenario()", String.format("vp:%s / %s", valuePackNameVersion, scenarioName));
        }

        event.clearAllFilterFields();

        Boolean ret = enqueueEventToScenario(valuePackNameVersion, scenarioName, event);

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "delegateEventToScenario()", String.valueOf(ret));
        }
        return ret;
    }

    /**
     * Enqueue a clone of a given alarm to a scenario's queue
     * 
     * @param valuePackName Value Pack name of the target scenario.
     * @param valuePackVersion Version of the target scenario.
     * @param scenarioName Name of the target scenario.
     * @param alarm Alarm to be enqueued.
     * @return true if the alarm has been successfully enqueued, false otherwise.
     */
    @Override
    public boolean copyAlarmToScenario(String valuePackName, String valuePackVersion, String scenarioName, AlarmCommon alarm) {
        return copyEventToScenario(valuePackName, valuePackVersion, scenarioName, alarm);
    }

    /**
     * Enqueue a clone of a given event to a scenario's queue
     * 
     * @param valuePack Value Pack name of the target scenario.
     * @param version Version of the target scenario.
     * @param scenarioName Name of the target scenario.
     * @param event Event to be enqueued.
     * @return true if the event has been successfully enqueued, false otherwise.
     */
    @Override
    public boolean copyEventToScenario(String valuePack, String version, String scenarioName, Event event) {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "copyEventToScenario()", String.format("vp:%s-%s / %s", valuePack, version, scenarioName));
        }
        Boolean ret = false;

        try {
            // Unlike delegation, a clone is sent, so the original event keeps its filter fields. A
            // clone failure is logged and returns false.
            Event newEvent = event.clone();
            // clear the filter fields of the copy
            newEvent.clearAllFilterFields();

            ret = enqueueEventToScenario(valuePack, version, scenarioName, newEvent);
        } catch (CloneNotSupportedException e) {
            log.error(e.toString());
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "copyEventToScenario()", String.valueOf(ret));
        }
        return ret;
    }

    /**
     * Process a given event directly through the lifecycle of the scenario.
     * 
     * @param event event to be processed (filtered and handled by the lifecycle)
     * @return true if the event has been processed, false otherwise.
     */
    @Override
    public boolean inject(Event event) {
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "inject()", event.getIdentifier());
        }
        
        Boolean ret = false;
        
        //inject the event through the chain of the lifecycle, as done in FilterThread
        if (getLifeCycle() != null) {
            Event processedEvent = getLifeCycle().enrichmentBeforeFilter(event);

            if ( processedEvent != null) {
                processedEvent = getLifeCycle().doFilter(processedEvent);
            } 
            if (processedEvent != null) {
                processedEvent = getLifeCycle().enrichmentAfterFilter(processedEvent);
            }
            if (processedEvent != null) {
                getLifeCycle().doLifecycleProcessing(processedEvent);            

                ret = true;//still sent to the lifecycle
            } 
        } else if (event instanceof AlarmCommon ) {
                
            AlarmCommon alarmCommon = (AlarmCommon)event;
            
            // Without a LifeCycle, only AlarmCommon events can be handled, by the deprecated
            // analyzer.
            getAnalyzer().processIncomingData(alarmCommon);
            
            ret = true;
            
        } else {
            if (log.isDebugEnabled()) {
                log.debug("Deprecated LifecycleAnalysis can not support Event, you need to implement the lifecycle extension using the AlarmLifecycle class.");
            }
        }
        
        if(log.isTraceEnabled()) {
            LogHelper.exit(log, "inject()");
        }
        return ret;
    }
    
    /**
     * Resolves the target through the global ValuePackManager. It returns false when the manager
     * is not available or the ValuePack or scenario is unknown, and true once enqueueEvent() has
     * returned.
     */
    private boolean enqueueEventToScenario(String valuePack, String version, String scenarioName, Event event) {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "enqueueEventToScenario()", String.format("vp:%s-%s:%s", valuePack, version, scenarioName));
        }

        Boolean ret = false;

        ValuePackManager mgr = Bootstrap.getInstance().getValuePackManager();

        if (mgr != null) {
            try {
                // retrieve the scenario object and add event to its queue
                ScenarioImpl scenario =
                        mgr.getActiveScenario(ActiveValuePack.computeNameVersion(valuePack, version), scenarioName);

                // The target scenario routes the event through its own compression, filter or
                // event queue.
                scenario.enqueueEvent(event);
                
                ret = true;

            } catch (NoSuchValuePackException e) {
                log.error("enqueueEventToScenario - Cannot find ValuePack " + ActiveValuePack.computeNameVersion(valuePack, version));
            } catch (NoSuchScenarioException e) {
                log.error("enqueueEventToScenario - Cannot find scenario " + scenarioName);
            }

        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "enqueueEventToScenario()", String.valueOf(ret));
        }
        return ret;
    }

    /**
     * Same as the other overload, but the ValuePack is given by its combined name-version.
     */
    private Boolean enqueueEventToScenario(String valuePackNameVersion, String scenarioName, Event event) {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "enqueueEventToScenario()", String.format("vp:%s / %s", valuePackNameVersion, scenarioName));
        }

        Boolean ret = false;
        ValuePackManager mgr = Bootstrap.getInstance().getValuePackManager();

        if (mgr != null) {
            try {
                // retrieve the scenario object and add event to its queue
               
                ScenarioImpl scenario =
                        mgr.getActiveScenario(valuePackNameVersion, scenarioName);

                scenario.enqueueEvent(event);
                
                ret = true;
                
            } catch (NoSuchValuePackException e) {
                log.error("enqueueEventToScenario - Cannot find ValuePack " + valuePackNameVersion);
            } catch (NoSuchScenarioException e) {
                log.error("enqueueEventToScenario - Cannot find scenario " + scenarioName);
            }

        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "enqueueEventToScenario()", String.valueOf(ret));
        }
        return ret;
    }

    /**
     * @param specificConfiguration the specificConfiguration to set
     */
    @Override
    @Deprecated
    public void setSpecificConfiguration(Object specificConfiguration) {
        this.specificConfiguration = specificConfiguration;
    }

    /**
     * @return the specificConfiguration
     */
    @Deprecated
    public Object getSpecificConfiguration() {
        return specificConfiguration;
    }
   
    public ScenarioStatus getStatus() {
        return scenarioStatus;
    }

    public void resetStatus() {
        // Forces the status back to Running, whatever state the scenario is in.
        setStatus("Status reset manually", ScenarioStatus.Running);
    }

    @Override
    public void setStatusAndLogAndUpdateVPStatus(String statusExplanation, ScenarioStatus status) {
        setStatus(statusExplanation, status);
    }

    @Override
    public void setStatus(String statusExplanation, ScenarioStatus status) {
        // The explanation must be set first, because setStatus(ScenarioStatus) writes it into the
        // history and the notification.
        setStatusExplanation(statusExplanation);
        setStatus(status);
    }

    @Deprecated
    public void setStatusAndLog(ScenarioStatus status) {
        setStatus(status);
    }

    /**
     * Sets the status and adds a history line visible in the scenario status
     * history.
     * 
     * @param scenarioStatus The status
     */

    public void setStatus(ScenarioStatus scenarioStatus) {
        // The newest entry is inserted at index 0, so the history reads newest first. The line is
        // the status padded to 15 characters, followed by the explanation in brackets.
        getStatusHistory().add(
                0,
                TimeStampedString.toString(String.format("%-15s [%s]", scenarioStatus.toString(),
                        getStatusExplanation())));
        this.scenarioStatus = scenarioStatus;

        // The notification type is looked up by the status name, so every ScenarioStatus needs a
        // ScenarioEvent.Type of the same name, or valueOf throws.
        getValuePackImpl().getValuePackManager().getNotificationServices()
            .publishEvent(
                    new ScenarioEvent(getValuePack().getNameVersion(), scenarioName, ScenarioEvent.Type.valueOf(scenarioStatus
                            .toString()), getStatusExplanation()));

        // Every scenario status change recomputes the status of the whole ValuePack.
        valuePack.computeScenarioStatus();
    }

    public String getStatusExplanation() {
        return scenarioStatusExplanation;
    }

    public void setStatusExplanation(String statusExplanation) {
        scenarioStatusExplanation = statusExplanation;
    }

    public ArrayList<String> getStatusHistory() {
        return scenarioStatusHistory;
    }

    public Compression getCompression() {
        return compression;
    }

    public void setCompression(Compression compression) {
        this.compression = compression;
    }

    /**
     * Set the interval in seconds and whether to log Working Memory Statistics.
     */
    public void initRulesLogger() {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "initRulesLogger()");
        }

        // The default interval is 1 second. A non-numeric engine.logger.interval makes
        // Integer.valueOf throw, which is not caught here.
        this.rulesLoggingInterval = Integer.valueOf(DEFAULT_RULES_LOG_INTERVAL);
        if (getProp() != null) {
            try {
                Properties props = getProp().getObject();
                this.rulesLoggingInterval =
                        Integer.valueOf(props.getProperty("engine.logger.interval", DEFAULT_RULES_LOG_INTERVAL));
                // Goes through setLogRules(), so the session logging is re-initialized when the
                // session already exists.
                this.setLogRules(Boolean.valueOf(props.getProperty("engine.logger.enabled", DEFAULT_RULES_LOG_ENABLED)));
            } catch (IOException e) {
                log.error("Cannot retrieve properties", e);
            }
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "initRulesLogger()");
        }

    }

    public int getRulesLoggingInterval() {
        return rulesLoggingInterval;
    }

    public ThreadGroup getScenarioThreadGroup() {
        if (scenarioThreadGroup == null) {
            // Named "TG-Scenario-" followed by the full scenario name. It requires the ValuePack,
            // so it cannot be created after stop().
            this.setScenarioThreadGroup(new ThreadGroup(SCENARIO_THREAD_GROUP_NAME_PREFIX + this.getScenarioFullName()));
       }
       return scenarioThreadGroup;
    }

    private void setScenarioThreadGroup(ThreadGroup scenarioThreadGroup) {
        this.scenarioThreadGroup = scenarioThreadGroup;
    }


    @Override
    public Logger getLogger() {
        return loggerForRules;
    }

    @Override
    public Logger getExceptionsLogger() {
        return loggerForRulesExceptions;
    }

    public FireAllRulesFlag getFireFlag() {
        return fireFlag;
    }

    public Thread getLoggerThread() {
        return loggerThread;
    }

    public void setLoggerThread(Thread loggerThread) {
        this.loggerThread = loggerThread;
    }

    public ExtendedScenarioPolicies getScenarioPolicies() {
        return scenarioPolicies;
    }

    public final void setScenarioPolicies(ExtendedScenarioPolicies scenarioPolicies) {
        this.scenarioPolicies = scenarioPolicies;
    }

    public ScenarioEligibility getScenarioEligibility() {
        return scenarioEligibility;
    }

    public ExtendedRulesFiles getRulesFiles() {
        try {
            // Returns null when the policies are gone; the cast assumes the policies always hold
            // an ExtendedRulesFiles.
            return ((ExtendedRulesFiles) getScenarioPolicies().getRulesFiles());
        }
        catch (NullPointerException e) {
            return null;
        }
    }

    public int getSynchronizingFlowsCount() {
        return synchronizingFlowsCount;
    }

    public void setSynchronizingFlowsCount(int synchronizingFlowsCount) {
        this.synchronizingFlowsCount = synchronizingFlowsCount;
    }

    public final List<FilterXmlConfiguration> getFilterXmlConfigurationList() {

        try {
            return getScenarioPolicies().getFilterXmlConfigurationList();
        }
        catch (NullPointerException e) {
            return null;
        }
    }

    public final FilterTagsXmlConfiguration getFilterTagsXmlConfiguration() {

        try {
            return getScenarioPolicies().getFilterTagsXmlConfiguration();
        }
        catch (NullPointerException e) {
            return null;
        }
    }

    public final MapperXmlConfiguration getMapperXmlConfiguration() {

        try {
            return getScenarioPolicies().getMapperXmlConfiguration();
        }
        catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * @return the specificConfigurations
     */
    public List<Object> getSpecificConfigurations() {
        return specificConfigurations;
    }

    /**
     * @param specificConfiguration the specificConfiguration to add
     */
    @Override
    public void addSpecificConfiguration(Object specificConfiguration) {
        this.specificConfigurations.add(specificConfiguration);
    }

    /**
     * @return the scenarioInitialization
     */
    public final DefaultScenarioInitialization getScenarioInitialization() {
        return scenarioInitialization;
    }

    /**
     * @param scenarioInitialization the scenarioInitialization to set
     */
    public final void setScenarioInitialization(DefaultScenarioInitialization scenarioInitialization) {
        this.scenarioInitialization = scenarioInitialization;
    }

    
    public boolean unloadRulesFile(String name) {
        if (log.isTraceEnabled()) {
            // Same thread-local handling and notification as reloadRulesFile(); the trace labels
            // reuse the reloadRulesFile() name.
            LogHelper.enter(log, "reloadRulesFile()", name);
        }

        ScenarioImpl.setScenarioThreadLocal(this);

        boolean result = true;
        try {
            session.unLoadRulesFile(name);
            getValuePackImpl().getValuePackManager().getNotificationServices()
                .publishEvent(
                        new ScenarioEvent(getValuePack().getNameVersion(), scenarioName, ScenarioEvent.Type.RulesFileChanged, "RulesFile " + name
                                + " unloaded."));

        } catch (ExpertEngineRulesException e) {
            log.warn("Cannot unLoadRulesFile(" + name + ")", e);
            result = false;
        }
        ScenarioImpl.resetScenarioThreadLocal();
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "reloadRulesFile()", String.valueOf(result));
        }
        return result;

    }

    public boolean removeRule(String packageName, String ruleName) {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "removeRule()", ruleName);
        }

        ScenarioImpl.setScenarioThreadLocal(this);

        boolean result = true;
        try {
            // A failure returns false without being logged.
            session.removeRule(packageName, ruleName);
            getValuePackImpl().getValuePackManager().getNotificationServices()
            .publishEvent(
                    new ScenarioEvent(getValuePack().getNameVersion(), scenarioName, ScenarioEvent.Type.RuleChanged, "Rule " + ruleName
                            + " removed."));
        } catch (ExpertEngineRulesException e) {
            result = false;
        }
        ScenarioImpl.resetScenarioThreadLocal();
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "removeRule()", String.valueOf(result));
        }
        return result;
    }
    
    public boolean isDroolsMBeanEnabled() {
        return droolsMBeanEnabled;
    }

    @Override
    public ApplicationContext getVPApplicationContext() {
        return this.getValuePackImpl().getApplicationContext();
    }

    public String getStatistics() {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "getStatistics()");
        }

        StringBuilder ret = new StringBuilder();
        String newline = String.format("%n");
        ret.append("Scenario: " + getScenarioName() + newline);
        ret.append("==================================================" + newline);
        ret.append("Scenario Status: " + getStatus().toString() + newline);
        ret.append("Scenario Status Explanation: " + getStatusExplanation() + newline);
        // The history is read while holding the list's own monitor, so writers that lock the same
        // list are kept out while it is read.
        synchronized (getStatusHistory()) {
            ret.append("Scenario Status History: " + (getStatusHistory().isEmpty() ? "empty" : "") + newline);
            for (String s : getStatusHistory()) {
                ret.append("     " + s + newline);
            }
        }
        ret.append("Flow percentage: " + getMonitoringIndicators().getFlowPercentage() + newline);
        ret.append("Log rules: " + isLogRules() + newline);
        ret.append("Number of failed actions: " + getMonitoringIndicators().getFailedActions() + newline);
        if (getCompression() != null) {
            ret.append("--------------------- Compression ----------------" + newline);
            ret.append("Attribute Value Change (AVC) Received: " + getCompression().getNbAVCReceived() + newline);
            ret.append("Attribute Value Change (AVC) Compressed: " + getCompression().getNbAVCCompressed() + newline);
            ret.append("Attribute Value Change (AVC) Efficiency percentage: " + getCompression().displayCompressionEfficiencyAVC()
                    + newline);
            ret.append("State Change (SC) Received: " + getCompression().getNbSCReceived() + newline);
            ret.append("State Change (SC) Compressed: " + getCompression().getNbSCCompressed() + newline);
            ret.append("State Change (SC) Efficiency percentage: " + getCompression().displayCompressionEfficiencySC() + newline);
        }
        ret.append("--------------------- Filters --------------------" + newline);
        ret.append("Number of rejected events: " + getMonitoringIndicators().getRejectedEvents()
                + " (last one on: " + DateTimeUtil.toString(getMonitoringIndicators().getTimeOfLastRejectedEvent(), "yyyy-MM-dd HH:mm:ss.SSS Z") + ")" + newline);
        ret.append("Number of passed events: " + getMonitoringIndicators().getPassedEvents() + newline);
        ret.append("--------------------- Queue ----------------------" + newline);
        // Requires a started scenario: the event queue, the indicators and the session are
        // dereferenced without null checks.
        ret.append("Number of received events (Scenario queue total objects): " + getEventQueue().getTotalObjects() + newline);
        ret.append("Scenario queue size: " + getEventQueue().getCurrentSize() + newline);
        ret.append("Scenario queue date of last publish: " + getEventQueue().getDateLastPublish() + newline);
        ret.append("Scenario queue date of last subscribe: " + getEventQueue().getDateLastSubscribe() + newline);
        ret.append("Scenario queue date of last time empty: " + getEventQueue().getDateLastZeroed() + newline);
        ret.append("Scenario queue high water mark: " + getEventQueue().getHighWaterMark() + " (last one on: "
                + getEventQueue().getDateLastHighWaterMark() + ")" + newline);
        ret.append("Scenario queue high water mark increasing: " + getEventQueue().getHighWaterMarkStillIncreasing() + newline);
        ret.append("Scenario queue number of times empty since last high water mark: "
                + getEventQueue().getNumberZeroedSinceLastHighWaterMark() + newline);
        ret.append("Scenario queue total objects since last high water mark: "
                + getEventQueue().getTotalObjectsSinceLastHighWaterMark() + newline);
        ret.append("--------------------- Working Memory -------------" + newline);
        ret.append("Current number of facts: " + getSession().getFactHandles().size() + newline);
        ret.append("Insert/Update/Retract rate: " + getPerfStats().getConsolidatedRate().getObjectRate() + newline);
        ret.append("Max number of facts in the Working Memory: " + getMonitoringIndicators().getMaxNumberOfFacts() + newline);
        ret.append("Number of facts inserted since startup: " + getMonitoringIndicators().getInsertedFacts()
                + " (last one on: " + DateTimeUtil.toString(getMonitoringIndicators().getTimeOfLastInjectedFact(), "yyyy-MM-dd HH:mm:ss.SSS Z") + ")" + newline);
        ret.append("Number of facts retracted since startup: " + getMonitoringIndicators().getRemovedFacts()
                + " (last one on: " + DateTimeUtil.toString(getMonitoringIndicators().getTimeOfLastRemovedFact(), "yyyy-MM-dd HH:mm:ss.SSS Z") + ")" + newline);
        ret.append("Number of facts updated since startup: " + getMonitoringIndicators().getModifiedFacts()
                + " (last one on: " + DateTimeUtil.toString(getMonitoringIndicators().getTimeOfLastModifiedFact(), "yyyy-MM-dd HH:mm:ss.SSS Z") + ")" + newline);
        ret.append("Mediation synchronization flag: " + getSynchronizationFlag() + newline);

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "getStatistics()");
        }
        return ret.toString();
    }

    @Override
    public String getAudit() {

        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "getAudit()");
        }

        String newline = String.format("%n");
        StringBuilder ret = new StringBuilder();

        ret.append("==================================================" + newline);
        ret.append("Scenario: " + this.getValuePack().getNameVersion() + " / " + getScenarioName() + newline);
        ret.append("==================================================" + newline);
        ret.append("Scenario Status:             " + getStatus().toString() + newline);
        ret.append("Scenario Status Explanation: " + getStatusExplanation() + newline);

        synchronized (getStatusHistory()) {
            ret.append("Scenario Status History: " + (getStatusHistory().isEmpty() ? "empty" : "") + newline);
            for (String s : getStatusHistory()) {
                ret.append("     " + s + newline);
            }
        }
        ret.append("Flow percentage:          " + getMonitoringIndicators().getFlowPercentage() + newline);
        ret.append("Log rules:                " + isLogRules() + newline);
        ret.append("Number of failed actions: " + getMonitoringIndicators().getFailedActions() + newline);
        // get the list of ActionFailedIndicator by Action Category
        ret.append("Failed actions Indicators: " + newline);
        if (!getMonitoringIndicators().getActionFailedIndicatorMap().isEmpty()) {
            for (Map.Entry<String, ActionFailedIndicator> entry : getMonitoringIndicators().getActionFailedIndicatorMap().entrySet()) {
                ret.append(String.format("-- [%-30s]%s", entry.getKey(), entry.getValue().toString()) + newline);
            }
        } else {
            ret.append("-- No Failed Action" + newline);
        }
        if (getCompression() != null) {
            ret.append("--------------------- Compression ----------------" + newline);
            ret.append("Attribute Value Change (AVC) Received:   " + getCompression().getNbAVCReceived() + newline);
            ret.append("Attribute Value Change (AVC) Compressed: " + getCompression().getNbAVCCompressed() + newline);
            ret.append("Attribute Value Change (AVC) Efficiency percentage: " + getCompression().displayCompressionEfficiencyAVC()
                    + newline);
            ret.append("State Change (SC) Received:              " + getCompression().getNbSCReceived() + newline);
            ret.append("State Change (SC) Compressed:            " + getCompression().getNbSCCompressed() + newline);
            ret.append("State Change (SC) Efficiency percentage: " + getCompression().displayCompressionEfficiencySC() + newline);
            synchronized (getCompression().getCompressionQueue().getSizeHistory()) {
                ret.append("Queue History: " + (getCompression().getCompressionQueue().getSizeHistory().isEmpty() ? "empty" : "")
                        + newline);
                for (String s : getCompression().getCompressionQueue().getSizeHistory()) {
                    ret.append("     " + s + newline);
                }
            }
            // Perf stats
            ret.append("Consolidated rate:   " + getCompression().getPerfStats().getConsolidatedRate() + newline);
            ret.append("Highest rate:        " + getCompression().getPerfStats().getHighestRate() + newline);
            ret.append("Last rate:           " + getCompression().getPerfStats().getLastRate() + newline);
            ret.append("Longest Burst rate:  " + getCompression().getPerfStats().getLongestBurstRate() + newline);
            ret.append("Number of Measures:  " + getCompression().getPerfStats().getNbOfMeasure() + newline);
            ret.append("Start time:          " + getCompression().getPerfStats().getTimeSinceStartup() + newline);
            ret.append("Activity percentage: " + getCompression().getPerfStats().getActivityPercentage() + newline);
        }
        ret.append("--------------------- Filters --------------------" + newline);
        ret.append("Number of rejected events: " + getMonitoringIndicators().getRejectedEvents()
                + " (last one on: " + DateTimeUtil.toString(getMonitoringIndicators().getTimeOfLastRejectedEvent(), "yyyy-MM-dd HH:mm:ss.SSS Z") + ")" + newline);
        ret.append("Number of passed events:   " + getMonitoringIndicators().getPassedEvents() + newline);
        // Filter queue figures exist only on the lifecycle path, where a FilterThread feeds the
        // scenario.
        if (isUsingLifecycle()) {
            ret.append("Number of received events (Filter queue total objects): " + getFilterThread().getFilterQueue().getTotalObjects()
                    + newline);
            ret.append("Filter queue size:                    " + getFilterThread().getFilterQueue().getCurrentSize() + newline);
            ret.append("Filter queue date of last publish:    " + getFilterThread().getFilterQueue().getDateLastPublish() + newline);
            ret.append("Filter queue date of last subscribe:  " + getFilterThread().getFilterQueue().getDateLastSubscribe() + newline);
            ret.append("Filter queue date of last time empty: " + getFilterThread().getFilterQueue().getDateLastZeroed() + newline);
            ret.append("Filter queue high water mark:         " + getFilterThread().getFilterQueue().getHighWaterMark()
                    + " (last one on: " + getFilterThread().getFilterQueue().getDateLastHighWaterMark() + ")" + newline);
            ret.append("Filter queue high water mark increasing: "
                    + getFilterThread().getFilterQueue().getHighWaterMarkStillIncreasing()
            + newline);
            ret.append("Filter queue number of times empty since last high water mark: "
                    + getFilterThread().getFilterQueue().getNumberZeroedSinceLastHighWaterMark() + newline);
            ret.append("Filter queue total objects since last high water mark:         "
                    + getFilterThread().getFilterQueue().getTotalObjectsSinceLastHighWaterMark() + newline);
            synchronized (getFilterThread().getFilterQueue().getSizeHistory()) {
                ret.append("Queue History: " + (getFilterThread().getFilterQueue().getSizeHistory().isEmpty() ? "empty" : "")
                        + newline);
                for (String s : getFilterThread().getFilterQueue().getSizeHistory()) {
                    ret.append("     " + s + newline);
                }
            }
            // Perf stats
            ret.append("Consolidated rate:   " + getFilterThread().getPerfStats().getConsolidatedRate() + newline);
            ret.append("Highest rate:        " + getFilterThread().getPerfStats().getHighestRate() + newline);
            ret.append("Last rate:           " + getFilterThread().getPerfStats().getLastRate() + newline);
            ret.append("Longest Burst rate:  " + getFilterThread().getPerfStats().getLongestBurstRate() + newline);
            ret.append("Number of Measures:  " + getFilterThread().getPerfStats().getNbOfMeasure() + newline);
            ret.append("Start time:          " + getFilterThread().getPerfStats().getTimeSinceStartup() + newline);
            ret.append("Activity percentage: " + getFilterThread().getPerfStats().getActivityPercentage() + newline);
        }
        ret.append("--------------------- Queue ----------------------" + newline);
        ret.append("Number of received events (Scenario queue total objects): " + getEventQueue().getTotalObjects() + newline);
        ret.append("Scenario queue size:                    " + getEventQueue().getCurrentSize() + newline);
        ret.append("Scenario queue date of last publish:    " + getEventQueue().getDateLastPublish() + newline);
        ret.append("Scenario queue date of last subscribe:  " + getEventQueue().getDateLastSubscribe() + newline);
        ret.append("Scenario queue date of last time empty: " + getEventQueue().getDateLastZeroed() + newline);
        ret.append("Scenario queue high water mark:         " + getEventQueue().getHighWaterMark() + " (last one on: "
                + getEventQueue().getDateLastHighWaterMark() + ")" + newline);
        ret.append("Scenario queue high water mark increasing: " + getEventQueue().getHighWaterMarkStillIncreasing() + newline);
        ret.append("Scenario queue number of times empty since last high water mark: "
                + getEventQueue().getNumberZeroedSinceLastHighWaterMark() + newline);
        ret.append("Scenario queue total objects since last high water mark:         "
                + getEventQueue().getTotalObjectsSinceLastHighWaterMark() + newline);
        synchronized (getEventQueue().getSizeHistory()) {
            ret.append("Queue History: " + (getEventQueue().getSizeHistory().isEmpty() ? "empty" : "") + newline);
            for (String s : getEventQueue().getSizeHistory()) {
                ret.append("     " + s + newline);
            }
        }
        ret.append("--------------------- Working Memory -------------" + newline);
        ret.append("Current number of facts:                   " + getSession().getFactHandles().size() + newline);
        ret.append("Max number of facts in the Working Memory: " + getMonitoringIndicators().getMaxNumberOfFacts() + newline);
        ret.append("Number of facts inserted since startup:    " + getMonitoringIndicators().getInsertedFacts() + " (last one on: " +
                DateTimeUtil.toString(getMonitoringIndicators().getTimeOfLastInjectedFact(), "yyyy-MM-dd HH:mm:ss.SSS Z") + ")" + newline);
        ret.append("Number of facts retracted since startup:   " + getMonitoringIndicators().getRemovedFacts() + " (last one on: " +
                DateTimeUtil.toString(getMonitoringIndicators().getTimeOfLastRemovedFact(), "yyyy-MM-dd HH:mm:ss.SSS Z") + ")" + newline);
        ret.append("Number of facts updated since startup:     " + getMonitoringIndicators().getModifiedFacts() + " (last one on: " +
                DateTimeUtil.toString(getMonitoringIndicators().getTimeOfLastModifiedFact(), "yyyy-MM-dd HH:mm:ss.SSS Z") + ")" + newline);
        ret.append("Mediation synchronization flag: " + getSynchronizationFlag() + newline);
        ret.append("--------------------- Scenario Thread ------------" + newline);
        ret.append("Insert/Update/Retract rate: " + getPerfStats().getConsolidatedRate() + newline);
        ret.append("Highest rate:               " + getPerfStats().getHighestRate() + newline);
        ret.append("Last rate:                  " + getPerfStats().getLastRate() + newline);
        ret.append("Longest Burst rate:         " + getPerfStats().getLongestBurstRate() + newline);
        ret.append("Number of Measures:         " + getPerfStats().getNbOfMeasure() + newline);
        ret.append("Start time:          " + getPerfStats().getTimeSinceStartup() + newline);
        ret.append("Activity percentage:        " + getPerfStats().getActivityPercentage() + newline);
        ret.append("--------------------- Watchdog Thread ------------" + newline);
        ret.append("ExpiredItem rate:    " + getWatchdogThread().getPerformanceStatistics().getConsolidatedRate() + newline);
        ret.append("Highest rate:        " + getWatchdogThread().getPerformanceStatistics().getHighestRate() + newline);
        ret.append("Last rate:           " + getWatchdogThread().getPerformanceStatistics().getLastRate() + newline);
        ret.append("Longest Burst rate:  " + getWatchdogThread().getPerformanceStatistics().getLongestBurstRate() + newline);
        ret.append("Number of Measures:  " + getWatchdogThread().getPerformanceStatistics().getNbOfMeasure() + newline);
        ret.append("Start time:          " + getWatchdogThread().getPerformanceStatistics().getTimeSinceStartup() + newline);
        ret.append("Activity percentage: " + getWatchdogThread().getPerformanceStatistics().getActivityPercentage() + newline);

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "getAudit()");
        }

        return ret.toString();
    }

    /**
     * @return the filterThread
     */

    public final FilterThread getFilterThread() {
        return filterThread;
    }

    /**
     * @param filterThread the filterThread to set
     */
    public final void setFilterThread(FilterThread filterThread) {
        this.filterThread = filterThread;
    }

    /**
     * @return the lifeCycle
     */
    public final LifeCycle getLifeCycle() {
        return lifeCycle;
    }

    /**
     * @param lifeCycle the lifeCycle to set
     */
    public final void setLifeCycle(LifeCycle lifeCycle) {
        this.lifeCycle = lifeCycle;
    }

    /**
     * @return the usingLifecycle
     */
    public final boolean isUsingLifecycle() {
        return usingLifecycle;
    }

    /**
     * @param usingLifecycle the usingLifecycle to set
     */
    public final void setUsingLifecycle(boolean usingLifecycle) {
        this.usingLifecycle = usingLifecycle;
    }

    @Override
    public void registerAnnotatedFilter(String filterName, Object obj) {

        // Objects without filter annotations are ignored, with a debug log only.
        if (!TagsHelper.isAnnotated(obj)) {
            if (log.isDebugEnabled()) {
                log.debug("Object not annotated " + obj);
            }
            return;
        }

        // Lazily created as a synchronized map on the first annotated registration.
        if (annotatedFilters == null) {
            annotatedFilters = Collections.synchronizedMap(new HashMap<String, List<Object>>());
        }
        if (log.isDebugEnabled()) {
            log.debug("Annotated object:" + obj + " registered for filter:" + filterName);
        }

        List<Object> filterObjects = annotatedFilters.get(filterName);
        if (filterObjects == null) {
            filterObjects = new ArrayList<Object>();

            annotatedFilters.put(filterName, filterObjects);

        }
        // The same object registered twice for one filter is kept only once.
        if (!filterObjects.contains(obj)) {
            filterObjects.add(obj);
        }
    }

    /**
     * Merges the tags of every object registered for the filter. Returns null when nothing was
     * registered for that name.
     */
    public RetrievedTags retrieveFilterTags(String filterName) {
        RetrievedTags ret = null;
        if (annotatedFilters != null) {
            List<Object> filterObjects = annotatedFilters.get(filterName);
            if (filterObjects != null) {
                for (Object obj : filterObjects) {
                    if (ret == null) {
                        ret = new RetrievedTags(obj);
                    } else {
                        // result is not null, just add
                        ret.add(obj);
                    }
                }
            }
        }
        return ret;
    }
}
