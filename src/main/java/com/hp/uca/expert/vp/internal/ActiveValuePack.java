package com.hp.uca.expert.vp.internal;

import com.hp.uca.common.clazz.ClassLoaderCleaner;
import com.hp.uca.common.log.UcaLogThreadLocal;
import com.hp.uca.common.misc.Constants;
import com.hp.uca.common.misc.DateTimeUtil;
import com.hp.uca.common.properties.RootDirectory;
import com.hp.uca.common.properties.exception.ConfigurationFileException;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.common.xml.XmlConfiguration;
import com.hp.uca.expert.audit.Auditable;
import com.hp.uca.expert.config.DbFlow;
import com.hp.uca.expert.config.MediationFlow;
import com.hp.uca.expert.config.ScenarioPolicies;
import com.hp.uca.expert.config.UMBExternalmediationFlow;
import com.hp.uca.expert.config.UMBmediationFlow;
import com.hp.uca.expert.dispatcher.Dispatcher;
import com.hp.uca.expert.engine.Bootstrap;
import com.hp.uca.expert.engine.JettyServer;
import com.hp.uca.expert.scenario.ScenarioStatus;
import com.hp.uca.expert.scenario.exception.InvalidScenarioDefinitionException;
import com.hp.uca.expert.scenario.exception.NoSuchScenarioException;
import com.hp.uca.expert.scenario.internal.ExtendedScenarioPolicies;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.vp.ValuePack;
import com.hp.uca.expert.vp.exception.NoSuchValuePackMediationFlowException;
import com.hp.uca.expert.vp.flow.FlowStatus;
import com.hp.uca.expert.vp.flow.SynchronizationStatus;
import com.hp.uca.expert.vp.flow.ValuePackMediationFlow;
import com.hp.uca.expert.vp.flow.db.AlarmFlow;
import com.hp.uca.expert.vp.flow.internal.DBFlow;
import com.hp.uca.expert.vp.flow.internal.ValuePackMediationAction;
import com.hp.uca.expert.vp.flow.internal.ValuePackMediationFlowImpl;
import com.hp.uca.expert.vp.flow.internal.ValuePackUMBExternalMediationFlowImpl;
import com.hp.uca.expert.vp.flow.internal.ValuePackUMBMediationFlowImpl;
import com.hp.uca.mediation.action.client.ActionManager;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PreDestroy;

import org.codehaus.classworlds.NoSuchRealmException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.PropertiesFactoryBean;
import org.springframework.context.ApplicationContext;

/**
 * @see com.hp.uca.expert.vp.ValuePack
 */

public final class ActiveValuePack extends DeployedValuePack implements ValuePack, Auditable {

    private static final String THE_ALARM_FLOW_IS_NOT_ACTIVE = "No active Event flow (see traces for details). ";

    private static final String ONE_OR_MORE_SCENARIO_OF_THE_VP_IS_NOT_RUNNING_CORRECTLY = "One or more Scenario of the VP is not running correctly. ";

    private static final String ALL_SCENARIOS_OF_THE_VP_ARE_IN_FAILED_STATUS = "All Scenarios of the VP are in failed status. ";

    private static final String ALL_SCENARIOS_ARE_RUNNING = "All Scenarios are running. ";

    private static final String FLOW_IS_DISABLED = "Flows are disabled. ";

    private static final String FLOW_IS_SYNCHRONIZED = "Flows are synchronized. ";

    private static final String FLOW_IS_SYNCHRONIZING = "Flows are synchronizing. ";

    private static final int HUNDRED = 100;

    private static final String NO_SCENARIO_LOADED = "\nNo Scenario loaded.";

    /**
     * Logger.
     */
    private static Logger log = LoggerFactory.getLogger(ValuePack.class);

    /**
     * This Value Pack scenarios.
     */
    private List<ScenarioImpl> scenarios = new ArrayList<ScenarioImpl>();

    /**
     * Context of the Spring application, which is embedded in the value pack.
     * */
    private ApplicationContext applicationContext;

    /**
     * classloader used by this value pack and its classes.
     * */
    private ClassLoader vpClassLoader;

   
    /**
     * This class knows the list of valuePack and provides some services on this list.
     */
    private ValuePackManager valuePackManager = null;

    /**
     * Dispatcher used to compute the flow percentage.
     */
    private Dispatcher dispatcher = null;

    /**
     * This counter contains the global number of Events received.
     */
    private long receivedEvents = 0;

    /**
     * The last time when we receive an event.
     */
    private long dateLastReceivedEvent = System.currentTimeMillis();

    /**
     * The status of the mediation flows.
     */
    private FlowStatus flowStatus = FlowStatus.Disabled;

    /**
     * the scenarioStatus..
     */
    private ScenarioStatus scenarioStatus = ScenarioStatus.Unknown;

    /**
     * isSomeDynamicFlows.
     */
    private boolean isSomeDynamicFlows = false;

    /**
     * The vp synchronizationStatus.
     */
    private SynchronizationStatus synchronizationStatus = SynchronizationStatus.None;

    /**
     * this map contains only instantiated mediation flows
     */
    private final Map<String, ValuePackMediationFlow> allValuePackMediationFlowsMap = Collections
            .synchronizedMap(new HashMap<String, ValuePackMediationFlow>());

    /**
     * VAlue Pack properties.
     */
    private PropertiesFactoryBean prop;

    /**
     * The number of eligible scenario numbers.
     */
    private int numberOfEligibleScenarios = 0;

    /**
     * this map contains only instantiated database flows
     */
    private Map<String, AlarmFlow> dbFlowsMap;

    /**
     * is this a test VP ?.
     */
    private boolean testOnly = false;

    /**
     * Creates an Active Value Pack.
     * 
     * @param name
     *            of the Value Pack
     * @param version
     *            of the Value Pack
     */
    public ActiveValuePack(final String name, final String version) {
        super(name, version);
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "ValuePack()");
        }

        if (log.isDebugEnabled()) {
            log.debug("ValuePack's classloader is: " + this.getClass().getClassLoader().toString());
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "ValuePack()");
        }
    }

    public ActiveValuePack(DeployedValuePack deployedValuePack) throws ConfigurationFileException {
        super(deployedValuePack.getValuePackProperties());
    }

    /**
     * Init this value pack before spring configuration done, only init partials object that you need later.
     * 
     * @throws InvalidScenarioDefinitionException
     */
    public void init(boolean testMode) throws InvalidScenarioDefinitionException {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "init()");
        }

        //we do not change anything during a test
        setTestOnly(testMode);

        // Dynamic flows are only detected outside test mode, so a test value pack leaves
        // isSomeDynamicFlows false and never touches the mediation flow actions.
        if (!testMode) {
            //check flow definition
            setSomeDynamicFlows(ValuePackMediationAction.isSomeDynamicFlows(this));
        }

        //load one by one all configured Scenario
        for (ScenarioPolicies scenarioPolicies : getValuePackProperties().getValuePackConfiguration().getScenarios()
                .getScenario()) {

            // instanciate, initialisation of the scenario 
            ScenarioImpl scenario = new ScenarioImpl((ExtendedScenarioPolicies) scenarioPolicies, this);

            // add this scenario to the Value Pack
            this.getScenarios().add(scenario);

            // The value pack test flag is set before this loop, but each scenario must also be
            // flagged on its own because scenarios keep their own test state.
            if (testMode) {
                //we said locally that this is a test scenario
                scenario.setTestOnly(true);
            }

            
            //used by bean in the spring scenario definition
            scenario.setProp(this.getProp());

            //Set the security manager for this scenario
            if (System.getSecurityManager() == null) {
                // Create a security manager if none
                System.setSecurityManager(new com.hp.uca.expert.security.SecurityManager());
            }
            // Set the Thread group of this scenario so that security manager knows what are the allowed classes for this thread.
            // WARNING : this Thread must be removed from this ThreadGroup once this scenario is created
            ((com.hp.uca.expert.security.SecurityManager) System.getSecurityManager()).pushThreadGroup(scenario
                    .getScenarioThreadGroup());
            try {

                //init spring config for this scenario and read it
                scenario.initScenarioAfterValuePackCreation();
            
                //now we can manage java code
                //read globals scope variable and update accordingly
                scenario.computeGlobals(scenarioPolicies.getGlobals());

            
                //init scenario's rule logger
                scenario.initRulesLogger();

            } finally {
                // Remove the Thread group of this scenario so that security manager knows what are the allowed classes for this thread.
                ((com.hp.uca.expert.security.SecurityManager) System.getSecurityManager()).popThreadGroup();
            }

            //compute the number of eligible scenario for broadcasting
            if (scenario.getScenarioPolicies().isEligibleForBroadcast()) {
                if (scenario.getStatus() != ScenarioStatus.Failed) {
                    numberOfEligibleScenarios++;
                }
            }
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "init()");
        }
    }

    /**
     * Finalize that object : release's all resources.
     */
    @PreDestroy
    public void finalizeVp() {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "finalizeVp()");
        }

        //so that the logs carry the value pack name
        UcaLogThreadLocal.set(this.getNameVersion());

        //we need to unregister everything for this VP in jmx
        ValuePackJmxRegister.jmxUnregisterValuePackAndScenario(this, getValuePackManager().getJmxManager());

        // if not a test change the mediation flow action state
        if (!isTestOnly()) {
            //change dynamic flow 
            ValuePackMediationAction.deleteMediationFlowIfExists(this);
        }

        // Null entries are skipped so that one missing scenario does not stop the others from
        // being stopped and disposed.
        for (ScenarioImpl scenario : getScenarios()) {
            if (scenario != null) {
                //release thread for dispatching and computing scenario
                scenario.stop();
                
                //release scenario configuration resources
                if (scenario.getSpecificConfigurations() != null) {
                    for (Object o : scenario.getSpecificConfigurations()) {
                        if (o instanceof XmlConfiguration) {
                            XmlConfiguration xmlConfiguration = (XmlConfiguration) o;
                            xmlConfiguration.dispose();
                        }
                    }
                }
            }
        }
        //clean scenario list and all related object (mediationflow)
        this.getScenarios().clear();
        // Only the map is emptied; the flow objects themselves are not stopped here.
        this.getValuePackMediationFlows().clear();

        //clean scenario
        this.prop = null;
        // After this, getScenarios() returns null. toString copes with that, but init, the status
        // computations, finders, statistics and audit throw NullPointerException on a finalized
        // value pack.
        this.scenarios = null;

        //jetty webapp.
        if (JettyServer.getInstance() != null) {
            JettyServer.getInstance().removeWebApps(getNameVersion());
        }

        log.info("releasing Classloader of : " + getNameVersion());

        // Release the Realm class loader of this value pack, if any
        try {
            // getRealm is called only so that NoSuchRealmException sends a non-realm value pack to
            // the catch below. Its result is discarded.
            if (Bootstrap.getWorld() != null) {
                Bootstrap.getWorld().getRealm(getNameVersion());
                log.debug(" ---> RealM Classloader");

                try {
                    // The loader is closed before the realm is disposed, and only if it implements
                    // Closeable. A failure to close is ignored, so disposal still goes ahead.
                    if (vpClassLoader instanceof Closeable) {
                        ((Closeable) vpClassLoader).close();
                    }
                } catch (IOException e1) {
                }

                if (Bootstrap.getWorld() != null) {
                    // remove the Realm classLoader
                    Bootstrap.getWorld().disposeRealm(getNameVersion());
                }
            } else {
                log.debug("Nothing to do, not a Realm class loader: " + getNameVersion());
            }
        } catch (NoSuchRealmException e) {
            // This classLoader is not a Realm class loader, nothing to do
            log.debug("Nothing to do, not a Realm class loader: " + getNameVersion());
        }

        //close the jar files of the deployment lib directory
        ClassLoaderCleaner.clearJarFileFactory(RootDirectory.getInstance().getDeployDirectory()
                + File.separator + getNameVersion()
                + File.separator + "lib");

        //dereference classloader to allow garbage collection to remove this classLoader
        vpClassLoader = null;

        // Must pair with the set above. An exception thrown earlier skips it and leaves the name
        // on this thread.
        UcaLogThreadLocal.unset();

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "finalizeVp()");
        }
    }

    /**
     * Update counters for an incoming event.
     * 
     * @param inData
     *            object to parse.
     * 
     */
    public void setCounters(Object inData) {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "setCounters()");
        }

        // Increments the number of received Events since the launch of this UCA-EBC Instance.
        this.receivedEvents++;

        /* Remember when the last event was received */
        dateLastReceivedEvent = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();

        buf.append(Constants.GROUP_SEPARATOR.val());
        buf.append(Constants.GROUP_NAME_PREPEND.val() + getNameVersionTextual() + " , status=" + this.getStatus());

        // Null is checked because finalizeVp sets the scenario list to null.
        if (this.getScenarios() == null || this.getScenarios().size() == 0) {
            buf.append(NO_SCENARIO_LOADED);
        } else {
            for (ScenarioImpl scenario : this.getScenarios()) {
            	buf.append(scenario.toString());
            }
        }

        buf.append(Constants.GROUP_SEPARATOR.val());

        return buf.toString();
    }

    /**
     * Compute the Value Pack status and its explanation from the scenarios and flows status.
     */
    public void computeStatusAndExplanation() {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "computeStatusAndExplanation()");
        }
        // Both counts are taken once, before the branch, so a scenario changing status during this
        // call is not seen.
        int nbRunningScenarios = getScenarioRunningNumber();
        int nbFailedScenarios = getScenarioFailedNumber();

        // Only Starting, Running and Degraded value packs are recomputed. For any other status,
        // both the status and its explanation are left unchanged.
        switch (getStatus()) {
        case Starting:
        case Running:
        case Degraded:
            boolean allScenariosRunning = false;
            // count the current number of running scenario.
            if (nbRunningScenarios == getScenarios().size()) {
                // The number of running scenario equals the current number of scenario.
                allScenariosRunning = true;
            }

            boolean allScenariosFailed = false;
            // count the current number of failed scenario.
            int nbCurrentScenarios = getScenarios().size();
            int nbConfiguredScenarios = getValuePackProperties().getValuePackConfiguration().getScenarios()
                    .getScenario().size();
            // All three equalities are needed. For example, 2 failed out of 2 loaded, with 3
            // configured, is not "all failed", because one scenario never loaded. Zero scenarios
            // never counts as all failed.
            if (nbFailedScenarios == nbCurrentScenarios && nbCurrentScenarios == nbConfiguredScenarios
                    && nbCurrentScenarios > 0) {
                // All scenario in this Value Pack
                allScenariosFailed = true;
            }

            if (allScenariosFailed) {
                // All Scenarios are in failed status no run, so mark the value pack status as degraded !
                // Change the VP status to Degraded with last.status
                setStatusExplanation(ALL_SCENARIOS_OF_THE_VP_ARE_IN_FAILED_STATUS);
                // Every status change goes through the manager, which also updates its own maps
                // rather than setting the field directly.
                this.getValuePackManager().setValuePackStatusAndUpdateMaps(this, ValuePackStatus.Degraded);
            } else {
                // Now we know that not all scenarios are failed
                switch (getFlowStatus()) {
                case Active:
                    // at least one flow active, so the vp is running
                    if (allScenariosRunning) {
                        // all scenario running
                        switch (getSynchronizationStatus()) {
                        case Synchronizing:
                            // Change the VP status to Running. Alarm Flow activated and success
                            setStatusExplanation(ALL_SCENARIOS_ARE_RUNNING + FLOW_IS_SYNCHRONIZING);
                            break;
                        case Synchronized:
                            // Change the VP status to Running. Alarm Flow activated and success
                            setStatusExplanation(ALL_SCENARIOS_ARE_RUNNING + FLOW_IS_SYNCHRONIZED);
                            break;
                        default:
                            // Change the VP status to Running. Alarm Flow activated and success
                            setStatusExplanation(ALL_SCENARIOS_ARE_RUNNING);
                        }
                        this.getValuePackManager().setValuePackStatusAndUpdateMaps(this, ValuePackStatus.Running);
                    } else {
                        // When fewer scenarios are loaded than configured, nothing is set, so the
                        // previous status and explanation remain.
                        if (this.getScenarios().size() == this.getValuePackProperties().getValuePackConfiguration()
                                .getScenarios().getScenario().size()) {
                            // Change the VP status to Degraded.
                            // One or more Scenario are not running
                            setStatusExplanation(ONE_OR_MORE_SCENARIO_OF_THE_VP_IS_NOT_RUNNING_CORRECTLY);
                            this.getValuePackManager().setValuePackStatusAndUpdateMaps(this, ValuePackStatus.Degraded);
                        }
                    }
                    break;
                case Disabled:
                    // We do not have mediation flows
                    if (allScenariosRunning) {
                        // Change the VP status to Running, Alarm Flow disabled and ALL Scenarios running
                        setStatusExplanation(ALL_SCENARIOS_ARE_RUNNING + FLOW_IS_DISABLED);
                        this.getValuePackManager().setValuePackStatusAndUpdateMaps(this, ValuePackStatus.Running);
                    } else {
                        if (this.getScenarios().size() == this.getValuePackProperties().getValuePackConfiguration()
                                .getScenarios().getScenario().size()) {
                            // Change the VP status to Degraded, Alarm Flow disabled and ALL Scenarios not running
                            setStatusExplanation(ONE_OR_MORE_SCENARIO_OF_THE_VP_IS_NOT_RUNNING_CORRECTLY
                                    + FLOW_IS_DISABLED);
                            this.getValuePackManager().setValuePackStatusAndUpdateMaps(this, ValuePackStatus.Degraded);
                        }
                    }
                    break;
                case Inactive:
                // With Inactive or Failed flows the value pack is Degraded even if every scenario
                // runs. The explanation tells whether scenarios also contribute.
                case Failed:
                    // no active flow, so the vp is degraded
                    if (allScenariosRunning) {
                        // Change the VP status to Degraded, Alarm Flow not active
                        setStatusExplanation(THE_ALARM_FLOW_IS_NOT_ACTIVE);
                        this.getValuePackManager().setValuePackStatusAndUpdateMaps(this, ValuePackStatus.Degraded);
                    } else {
                        setStatusExplanation(ONE_OR_MORE_SCENARIO_OF_THE_VP_IS_NOT_RUNNING_CORRECTLY
                                + THE_ALARM_FLOW_IS_NOT_ACTIVE);
                        this.getValuePackManager().setValuePackStatusAndUpdateMaps(this, ValuePackStatus.Degraded);
                    }
                    break;
                default:
                    break;
                }
            }
            break;
        default:
            // nothing to explain for the other Value Pack status
        }
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "computeStatusAndExplanation()");
        }
    }

    private int getScenarioFailedNumber() {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "getScenarioFailedNumber()");
        }
        int i = 0;
        // Count the failed scenarios.
        for (ScenarioImpl scenario : this.getScenarios()) {
            // Counts only Failed. Degraded, Stopped and the other statuses are not included.
            if (scenario.getStatus() == ScenarioStatus.Failed) {
                i++;
            }
        }
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "getScenarioFailedNumber()", String.valueOf(i));
        }
        return i;
    }

    private int getScenarioDegradedNumber() {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "getScenarioDegradedNumber()");
        }
        int i = 0;
        // Count the degraded scenarios.
        for (ScenarioImpl scenario : this.getScenarios()) {
            if (scenario.getStatus() == ScenarioStatus.Degraded) {
                i++;
            }
        }
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "getScenarioDegradedNumber()", String.valueOf(i));
        }
        return i;
    }

    private int getScenarioRunningNumber() {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "getScenarioRunningNumber()");
        }
        int i = 0;
        // Count the running scenarios.
        for (ScenarioImpl scenario : this.getScenarios()) {
            if (scenario.getStatus() == ScenarioStatus.Running) {
                i++;
            }
        }
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "getScenarioRunningNumber()", String.valueOf(i));
        }
        return i;
    }

    /**
     * Find an active scenario from its name.
     * 
     * @param scenarioName
     *            The name of the scenario to find
     * @return The scenario
     * @throws NoSuchScenarioException
     *             if the scenario does not exist or is not active
     */
    @Override
    public ScenarioImpl findActiveScenario(final String scenarioName) throws NoSuchScenarioException {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "findActiveScenario()", scenarioName);
        }
        ScenarioImpl scenario = findScenario(scenarioName);

        // Only Running and Degraded scenarios count as active; for any other status this throws
        // even though the scenario exists.
        if (scenario.getStatus() == ScenarioStatus.Running || scenario.getStatus() == ScenarioStatus.Degraded) {
            return scenario;
        } else {
            throw new NoSuchScenarioException("The scenario " + scenarioName + " is not Active");
        }
    }

    /**
     * This method returns the list of Active scenarios.
     * 
     * @return The list of active scenarios
     */
    public List<ScenarioImpl> getActiveScenarios() {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "getActiveScenarios()");
        }

        List<ScenarioImpl> list = new ArrayList<ScenarioImpl>();
        for (ScenarioImpl scenario : this.getScenarios()) {
            if (scenario.getStatus() == ScenarioStatus.Running || scenario.getStatus() == ScenarioStatus.Degraded) {
                list.add(scenario);
            }
        }

        return list;
    }

    /**
     * Find a scenario from its name.
     * 
     * @param scenarioName
     *            The name of the scenario to find
     * @return The scenario
     * @throws NoSuchScenarioException
     *             if the scenario does not exist
     */
    public ScenarioImpl findScenario(final String scenarioName) throws NoSuchScenarioException {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "findScenario()", scenarioName);
        }
        for (ScenarioImpl scenario : getScenarios()) {
            // Matching ignores case and the first match wins, so names that differ only by case
            // cannot both be found. A null scenario name in the list throws NullPointerException.
            if (scenario.getScenarioName().equalsIgnoreCase(scenarioName)) {
                return scenario;
            }
        }
        throw new NoSuchScenarioException("The scenario " + scenarioName + " does not exist or is not running");
    }

    /**
     * Set the value of the property applicationContext.
     * 
     * @param applicationContext
     *            the new value of the property
     */
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Get the value of the property applicationContext.
     * 
     * @return the value of the property
     */
    @Override
    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    /**
     * Set the value of the property scenarios.
     * 
     * @param scenarios
     *            the new value of the property
     */
    public void setScenarios(List<ScenarioImpl> scenarios) {
        this.scenarios = scenarios;
    }

    /**
     * Get the value of the property scenarios.
     * 
     * @return the value of the property
     */
    public List<ScenarioImpl> getScenarios() {
        return scenarios;
    }

    /**
     * Get the value of the property receivedEvents.
     * 
     * @return the value of the property
     */
    public long getReceivedEvents() {
        return receivedEvents;
    }

    /**
     * Get the value of the property dateLastReceivedEvent.
     * 
     * @return the value of the property
     */
    public long getDateLastReceivedEvent() {
        return dateLastReceivedEvent;
    }

    /**
     * Returns the number of events received in % according to the number of events received by the dispatcher.
     * 
     * 
     * @return received Events Percentage
     */
    public String getFlowPercentage() {
        Double flowPercent = getFlowPercentageAsDouble();
        String ret;
        // Compares raw bits rather than doubles, so only +0.0 reads as "No Event received". A NaN
        // or any non-zero value is printed with a "%" suffix.
        if (Double.doubleToRawLongBits(flowPercent.doubleValue()) != 0L) {
            ret = flowPercent + "%";
        } else {
            ret = "No Event received";
        }
        return ret;
    }

    /**
     * Reset the received events counter and the last event date.
     * 
     */
    public void resetStatistics() {

        this.receivedEvents = 0;
        dateLastReceivedEvent = System.currentTimeMillis();

    }

    /**
     * Returns the percentage of incoming events
     * 
     * @return Events percentage as Double
     */
    public double getFlowPercentageAsDouble() {
        double ret = 0.0;
        // Division is guarded against a zero total, giving 0.0. For example, 25 received out of
        // 200 queued gives 12.5. dispatcher must be set before this is called.
        if (dispatcher.getMEventQueue().getTotalObjects() != 0) {
            double flowPercent = ((double) receivedEvents / (double) dispatcher.getMEventQueue().getTotalObjects())
                    * (double) HUNDRED;
            ret = flowPercent;
        }
        return ret;
    }

    /**
     * getProp.
     * 
     * @return the Properties factory bean associated with the ActiveValuePack.
     */
    public PropertiesFactoryBean getProp() {
        return prop;
    }

    /**
     * setProp.
     * 
     * @param propParam
     *            the principal ProperyFactoryBean
     */
    public void setProp(PropertiesFactoryBean propParam) {
        this.prop = propParam;
    }

    /**
     * Accessor for the valuePackManager protected attribute. Set the valuePackManager attribute of the ActiveValuePack.
     * 
     * @param valuePackManager
     *            New valuePackManager value for protected attribute valuePackManager.
     */
    public void setValuePackManager(ValuePackManager valuePackManager) {
        this.valuePackManager = valuePackManager;
    }

    /**
     * Accessor for the valuePackManager protected attribute. Get the valuePackManager attribute of the ActiveValuePack.
     * 
     * @return The valuePackManager value of the protected attribute valuePackManager.
     */
    public ValuePackManager getValuePackManager() {
        return valuePackManager;
    }

    /**
     * Accessor for the dispatcher protected attribute. Set the dispatcher attribute of the ActiveValuePack.
     * 
     * @param dispatcher
     *            New dispatcher value for protected attribute dispatcher.
     */
    public void setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Accessor for the dispatcher protected attribute. Get the dispatcher attribute of the ActiveValuePack.
     * 
     * @return The dispatcher value of the protected attribute dispatcher.
     */
    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    /**
     * Set the class loader of this value pack.
     * 
     * @param vpClassLoader
     *            the new class loader
     */
    public void setVpClassLoader(ClassLoader vpClassLoader) {
        this.vpClassLoader = vpClassLoader;
    }

    /**
     * Get the class loader of this value pack.
     * 
     * @return the class loader
     */
    public ClassLoader getVpClassLoader() {
        return vpClassLoader;
    }

    /**
     * Get the value of the property flowStatus.
     * 
     * @return the value of the property
     */
    public FlowStatus getFlowStatus() {
        return flowStatus;
    }

    /**
     * Set the value of the property flowStatus.
     * 
     * @param flowStatus
     *            the new value of the property
     */
    public void setFlowStatus(FlowStatus flowStatus) {
        this.flowStatus = flowStatus;
        // Every setter recomputes the value pack status, so the flow and scenario status must be
        // set through it.
        computeStatusAndExplanation();
    }

    /**
     * Get the value of the property scenarioStatus.
     * 
     * @return the value of the property
     */
    public ScenarioStatus getScenarioStatus() {
        return scenarioStatus;
    }

    /**
     * Set the scenarioStatus.
     * 
     * @param scenarioStatus
     *            the new Scenario status
     */
    public void setScenarioStatus(ScenarioStatus scenarioStatus) {
        this.scenarioStatus = scenarioStatus;
        computeStatusAndExplanation();
    }

    /**
     * Tells whether this value pack has some dynamic flows.
     * 
     * @return true if some flows are dynamic
     */
    public final boolean isSomeDynamicFlows() {
        return isSomeDynamicFlows;
    }

    /**
     * Set is SomeDynamicFlows.
     * 
     * @param isSomeDynamicFlows
     *            the new value of the booleen
     */
    private final void setSomeDynamicFlows(boolean isSomeDynamicFlows) {
        this.isSomeDynamicFlows = isSomeDynamicFlows;
    }

    /**
     * Get the value of the property synchronizationStatus.
     * 
     * @return the value of the property
     */
    public SynchronizationStatus getSynchronizationStatus() {
        return synchronizationStatus;
    }

    /**
     * Set the value of the property SynchronizationStatus.
     * 
     * @param synchronizationStatus
     *            the new value of the property
     */
    public void setSynchronizationStatus(SynchronizationStatus synchronizationStatus) {
        // Logs and recomputes only on a real change, so repeated calls with the same status are
        // free.
        if (this.synchronizationStatus != synchronizationStatus) {
            if (log.isInfoEnabled()) {
                log.info(String.format("VPSynchronization: [%s][%s]", this.getNameVersion(), synchronizationStatus));
            }
            this.synchronizationStatus = synchronizationStatus;
            computeStatusAndExplanation();
        }
    }

    /**
     * get a valuePackMediationFlow from inside the Value pack.
     * 
     * @param flowName
     *            str the name of the mediation flow to get.
     * @return the presisted mediation flow.
     * @throws NoSuchValuePackMediationFlowException
     *             if no flow found.
     */
    public ValuePackMediationFlow getValuePackMediationFlow(String flowName)
            throws NoSuchValuePackMediationFlowException {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "getValuePackMediationFlow(String)", flowName);
        }

        if (flowName == null) {
            throw new NoSuchValuePackMediationFlowException("No such Value Pack Mediation Flow : (null)");
        }

        // The lookup is exact and case-sensitive, unlike the scenario finder.
        ValuePackMediationFlow valuePackMediationFlow = (ValuePackMediationFlow) getValuePackMediationFlows().get(
                flowName);
        if (valuePackMediationFlow == null) {
            throw new NoSuchValuePackMediationFlowException("No such Value Pack Mediation Flow : " + flowName);
        }

        // Looks the flow up a second time. A concurrent removal in between could make this return
        // null.
        return (ValuePackMediationFlow) getValuePackMediationFlows().get(flowName);
    }

    /**
     * Builds mediation flow objects from the configured list and puts them in the map, keyed by
     * flow name. A later flow with the same name replaces an earlier one.
     */
    public void buildValuePackMediationFlowsMap() {
        // * get the flow list from this VP :
        // * - instantiate mediation flows and store them in this vp
        // * - then read internal structure
        try {
            //update local list of ValuePackMediationFlow presisted in this Value pack in Xml format.
            for (Serializable flow : getValuePackProperties().getValuePackConfiguration().getMediationFlows()
                    .getMediationFlowOrUMBmediationFlowOrUMBExternalmediationFlow()) {

                ValuePackMediationFlow valuePackMediationFlow = null;
                if (flow instanceof MediationFlow) {
                    MediationFlow mediationFlow = (MediationFlow) flow;
                    valuePackMediationFlow = new ValuePackMediationFlowImpl(this, mediationFlow);
                } else if (flow instanceof UMBmediationFlow) {
                    // Do not use this flow if the property use.new.generation.adapter is not set to true !
                    String useNewGenerationAdapter = System.getProperty("use.new.generation.adapter", "false");
                    if (useNewGenerationAdapter.toLowerCase().equals("true")) {
                        UMBmediationFlow mediationFlow = (UMBmediationFlow) flow;
                        valuePackMediationFlow = new ValuePackUMBMediationFlowImpl(this, mediationFlow);
                    } else {
                        log.error("Please set use.new.generation.adapter=true property in uca-ebc.properties file to be able to use UMBmediationFlow "
                                + ((UMBmediationFlow) flow).getName());
                    }
                } else if (flow instanceof UMBExternalmediationFlow){
                	String useNewGenerationAdapter = System.getProperty("use.new.generation.adapter", "false");
                	if (useNewGenerationAdapter.toLowerCase().equals("true")) {
                		UMBExternalmediationFlow mediationFlowConfig = (UMBExternalmediationFlow) flow;
						valuePackMediationFlow = new ValuePackUMBExternalMediationFlowImpl(this, mediationFlowConfig);
                	}
                }
                if (valuePackMediationFlow != null) {
                    getValuePackMediationFlows().put(valuePackMediationFlow.getName(), valuePackMediationFlow);
                }
            }
        } catch (NullPointerException e) {
            // Ignored: no mediation flow configured
        }
    }

    /**
     * Compute Synchronization Status.
     * 
     * - if at least 1 flow synchronizing -> SynchronizationStatus.Synchronizing -> if no flow synchronzing and 1 flow
     * synchronized -> SynchronizationStatus.Synchronized -> otherwise SynchronizationStatus.None
     */
    public void computeSynchronizationStatus() {

        boolean atLeast1ValuePackMediationFlowIsSynchronizing = false;
        boolean atLeast1ValuePackMediationFlowIsSynchronized = false;

        // to avoid ConcurrentModificationException
        synchronized (this.getValuePackMediationFlows()) {
            for (ValuePackMediationFlow valuePackMediationFlow : this.getValuePackMediationFlows().values()) {
                switch (valuePackMediationFlow.getSynchronizationStatus()) {
                case Synchronizing:
                    atLeast1ValuePackMediationFlowIsSynchronizing = true;
                    break;
                case Synchronized:
                    atLeast1ValuePackMediationFlowIsSynchronized = true;
                    break;
                default:
                    // do nothing
                }
            }
        }

        // Synchronizing takes priority over Synchronized. For example, flows in {Synchronized,
        // Synchronizing} give Synchronizing. An empty map gives None.
        if (atLeast1ValuePackMediationFlowIsSynchronizing) {
            this.setSynchronizationStatus(SynchronizationStatus.Synchronizing);
        }

        else if (atLeast1ValuePackMediationFlowIsSynchronized) {
            this.setSynchronizationStatus(SynchronizationStatus.Synchronized);
        }

        else {
            this.setSynchronizationStatus(SynchronizationStatus.None);
        }

    }

    /**
     * Compute Flow Status.
     * 
     * - if any flow Failed -> FlowStatus.Failed - else if at least 1 flow Active -> FlowStatus.Active - else if at
     * least 1 flow Inactive or Failover -> FlowStatus.Inactive - else -> FlowStatus.Disabled
     */
    public void computeFlowStatus() {

        boolean atLeast1ValuePackMediationFlowIsInactive = false;
        boolean atLeast1ValuePackMediationFlowIsActive = false;

        // to avoid ConcurrentModificationException
        synchronized (this.getValuePackMediationFlows()) {
            for (ValuePackMediationFlow valuePackMediationFlow : this.getValuePackMediationFlows().values()) {
                switch (valuePackMediationFlow.getFlowStatus()) {
                case Active:
                    atLeast1ValuePackMediationFlowIsActive = true;
                    break;
                case Failed:
                    // Returns on the first Failed flow. setFlowStatus is then called while the map
                    // lock is still held, so the status recomputation runs under that lock.
                    this.setFlowStatus(FlowStatus.Failed);
                    return;
                case Inactive:
                    atLeast1ValuePackMediationFlowIsInactive = true;
                    break;
                // Failover flows count the same as Inactive.
                case Failover:
                    atLeast1ValuePackMediationFlowIsInactive = true;
                    break;
                default:
                    // do nothing
                }
            }
        }

        // Active beats Inactive. For example, {Active, Inactive} gives Active, but {Active,
        // Failed} gives Failed. An empty map gives Disabled.
        if (atLeast1ValuePackMediationFlowIsActive) {
            this.setFlowStatus(FlowStatus.Active);
        }

        else if (atLeast1ValuePackMediationFlowIsInactive) {
            this.setFlowStatus(FlowStatus.Inactive);
        }

        else {
            this.setFlowStatus(FlowStatus.Disabled);
        }

    }

    /**
     * Compute Scenario Status.
     * 
     * - if any scenario Failed -> ScenarioStatus.Failed - else if one or more scenario Degraded ->
     * ScenarioStatus.Degraded - else if at least 1 scenario Starting -> ScenarioStatus.Starting - else if at least 1
     * scenario Running -> ScenarioStatus.Running - else if at least 1 scenario Stopped -> ScenarioStatus.Stopped - else
     * ScenarioStatus.Unknown
     */
    public void computeScenarioStatus() {

        boolean atLeast1ScenarioIsDegraded = false;
        boolean atLeast1ScenarioIsStarting = false;
        boolean atLeast1ScenarioIsRunning = false;
        boolean atLeast1ScenarioIsStopped = false;

        // Unlike the flow loop, this iteration is not synchronized.
        for (ScenarioImpl scenario : this.getScenarios()) {
            switch (scenario.getStatus()) {
            case Degraded:
                atLeast1ScenarioIsDegraded = true;
                break;
            case Failed:
                // Failed scenarios win immediately. Otherwise the order is Degraded, Starting,
                // Running, Stopped; an empty list gives Unknown.
                this.setScenarioStatus(ScenarioStatus.Failed);
                return;
            case Starting:
                atLeast1ScenarioIsStarting = true;
                break;
            case Running:
                atLeast1ScenarioIsRunning = true;
                break;
            case Stopped:
                atLeast1ScenarioIsStopped = true;
                break;
            default:
                // do nothing
            }
        }

        if (atLeast1ScenarioIsDegraded) {
            this.setScenarioStatus(ScenarioStatus.Degraded);
        }

        else if (atLeast1ScenarioIsStarting) {
            this.setScenarioStatus(ScenarioStatus.Starting);
        }

        else if (atLeast1ScenarioIsRunning) {
            this.setScenarioStatus(ScenarioStatus.Running);
        }

        else if (atLeast1ScenarioIsStopped) {
            this.setScenarioStatus(ScenarioStatus.Stopped);
        }

        else {
            this.setScenarioStatus(ScenarioStatus.Unknown);
        }
    }

    /**
     * 
     * @return all instanciated flows
     */
    @Override
    public Map<String, ValuePackMediationFlow> getValuePackMediationFlows() {
        return allValuePackMediationFlowsMap;
    }

    /**
     * Convert an ActiveValuePack to a DeployedValuePack.
     * 
     * @param valuePack
     *            the ActiveValuePack to convert.
     * @return the converted DeployedValuePack.
     */
    public static DeployedValuePack buildDeployedValuePack(final ActiveValuePack valuePack)
            throws ConfigurationFileException {
        DeployedValuePack ret = new DeployedValuePack(valuePack.getValuePackProperties());
        // Only the properties and the status history carry over. Scenarios, flows and counters are
        // dropped.
        ret.setStatusHistory(valuePack.getStatusHistory());
        return ret;
    }

    @Override
    public void setValuePackProperties(ValuePackProperties valuePackProperties) throws ConfigurationFileException {
        // The superclass properties must be set first, because reading the scenario XML
        // configurations depends on them.
        super.setValuePackProperties(valuePackProperties);
        
        // for each scenario read the xmlConfigurations files.
        readAllScenarioXmlConfigurations();

    }

    public String getStatistics() {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "getStatistics()");
        }
        StringBuilder ret = new StringBuilder();

        String newline = String.format("%n");

        ret.append("Value Pack: " + getNameVersionTextual() + newline);
        ret.append("==================================================" + newline);

        ret.append("Number of received events since startup: " + this.getReceivedEvents() + " (last one on: "
                + DateTimeUtil.toString(this.getDateLastReceivedEvent(), "yyyy-MM-dd HH:mm:ss.SSS Z") + ")"
                + newline);
        ret.append("Value Pack Status: " + this.getStatus().toString() + newline);
        ret.append("Value Pack Status Explanation: " + this.getStatusExplanation() + newline);
        synchronized (getStatusHistory()) {
            ret.append("Value Pack Status History: " + (getStatusHistory().isEmpty() ? "empty" : "") + newline);
            for (String s : getStatusHistory()) {
                ret.append("     " + s + newline);
            }
        }
        ret.append("Flow percentage: " + getFlowPercentage() + newline);
        ret.append("Flow Status: " + this.getFlowStatus().toString() + newline);
        ret.append("Synchronization Status: " + this.getSynchronizationStatus().toString() + newline);
        ret.append("Scenarios Status: " + this.getScenarioStatus().toString() + newline);

        synchronized (getValuePackMediationFlows()) {
            for (ValuePackMediationFlow flow : this.getValuePackMediationFlows().values()) {
                ret.append("" + newline);
                ret.append(flow.getStatistics());
            }
        }

        // Requires createDbFlowsMap to have run first. Otherwise getDbFlowsMap() is null, and
        // synchronizing on it throws NullPointerException.
        synchronized (getDbFlowsMap()) {
            for (AlarmFlow flow : this.getDbFlowsMap().values()) {
                ret.append("" + newline);
                ret.append(flow.getStatistics());
            }
        }

        // The lock is on the list object itself. Other code changing the list is only kept out if
        // it locks the same object.
        synchronized (this.getScenarios()) {
            for (ScenarioImpl sc : this.getScenarios()) {
                ret.append("" + newline);
                ret.append(sc.getStatistics());
            }
        }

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
        StringBuilder ret = new StringBuilder();

        // newline is not declared in this method; it must come from an inherited member.
        ret.append(newline);
        ret.append(newline);
        ret.append(newline);
        ret.append("===============================================================================================" + newline);
        ret.append("Value Pack: " + getNameVersionTextual() + newline);
        ret.append("===============================================================================================" + newline);

        ret.append("Number of received events since startup: " + this.getReceivedEvents() + " (last one on: "
                + DateTimeUtil.toString(this.getDateLastReceivedEvent(), "yyyy-MM-dd HH:mm:ss.SSS Z") + ")"
                + newline);
        ret.append("Value Pack Status: " + this.getStatus().toString() + newline);
        ret.append("Value Pack Status Explanation: " + this.getStatusExplanation() + newline);
        synchronized (getStatusHistory()) {
            ret.append("Value Pack Status History: " + (getStatusHistory().isEmpty() ? "empty" : "") + newline);
            for (String s : getStatusHistory()) {
                ret.append("     " + s + newline);
            }
        }
        ret.append("Flow percentage: " + getFlowPercentage() + newline);
        ret.append("Flow Status: " + this.getFlowStatus().toString() + newline);
        ret.append("Synchronization Status: " + this.getSynchronizationStatus().toString() + newline);
        ret.append("Scenarios Status: " + this.getScenarioStatus().toString() + newline);
        
        ret.append(newline);

        synchronized (getValuePackMediationFlows()) {
            for (ValuePackMediationFlow flow : this.getValuePackMediationFlows().values()) {
                ret.append("" + newline);
                ret.append(flow.getAudit());
            }
        }

        ret.append(newline);
        
        synchronized (getDbFlowsMap()) {
            for (AlarmFlow flow : this.getDbFlowsMap().values()) {
                ret.append("" + newline);
                ret.append(flow.getAudit());
            }
        }

        ret.append(newline);
        
        synchronized (this.getScenarios()) {
            for (ScenarioImpl sc : this.getScenarios()) {
                ret.append("" + newline);
                ret.append(sc.getAudit());
            }
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "getAudit()");
        }
        return ret.toString();
    }

    /**
     * Gives the number of eligible scenarios.
     * 
     * @return the numberOfEligibleScenarios.
     */
    public final int getNumberOfEligibleScenarios() {
        return numberOfEligibleScenarios;
    }

    public void createDbFlowsMap() {
        // The map is always replaced with a fresh empty one, even when no DB flows are configured,
        // so callers can lock on it and iterate it afterwards. Duplicate names keep the last flow.
        dbFlowsMap = Collections.synchronizedMap(new HashMap<String, AlarmFlow>());
        
        //no database flow in this VP, just exit.
        if (getValuePackProperties().getValuePackConfiguration().getDbFlows() == null) {
            return;
        }
        for (DbFlow dbFlow : getValuePackProperties().getValuePackConfiguration().getDbFlows().getDbFlow()) {

            //instanciate flow name And objects
            DBFlow flow = new DBFlow(this, dbFlow);
            dbFlowsMap.put(flow.getName(), flow);
        }
    }

    @Override
    public Map<String, AlarmFlow> getDbFlowsMap() {
        return dbFlowsMap;
    }

    public void setTestOnly(boolean testOnly) {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "setTestOnly()", String.valueOf(testOnly));
        }
        this.testOnly = testOnly;
        // The test flag is also pushed to the shared ActionManager instance, so it affects more
        // than this value pack.
        ActionManager.getActionManager().setTestOnly(testOnly);
    }

    public boolean isTestOnly() {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "isTestOnly()", String.valueOf(testOnly));
        }
        return testOnly;
    }

    /**
     * get a database flow from inside the Value pack.
     * 
     * @param flowName
     *            str the name of the database flow to get.
     * @return the prisisted database flow.
     * @throws NoSuchValuePackMediationFlowException
     *             if no flow found.
     */
    public AlarmFlow getValuePackDbFlow(String flowName) throws NoSuchValuePackMediationFlowException {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "getValuePackDbFlow(String)", flowName);
        }

        if (flowName == null) {
            throw new NoSuchValuePackMediationFlowException("No such Value Pack DB Flow : (null)");
        }

        // A null map means createDbFlowsMap has not run yet; that case is reported as a missing
        // flow.
        if (dbFlowsMap == null) {
            throw new NoSuchValuePackMediationFlowException("No such Value Pack DB Flow : " + flowName);
        }

        AlarmFlow valuePackDbFlow = (AlarmFlow) dbFlowsMap.get(flowName);
        if (valuePackDbFlow == null) {
            throw new NoSuchValuePackMediationFlowException("No such Value Pack DB Flow : " + flowName);
        }
        return valuePackDbFlow;
    }
}
