/*
 * Exposes value pack administration as a Spring-managed JMX bean named
 * uca_ebc:name=ValuePackManager, and passes each request on to the injected ValuePackManager and
 * its loader. The lifecycle operations (start, stop, deploy, undeploy) call the loader and turn
 * the pack's resulting status into a text message; start and stop first require the server status
 * to be Running. The scenario operations wrap their raw string arguments in a ValuePackScenario
 * and switch on its classification: EMPTY covers every active value pack, VP_ONLY covers one pack,
 * VP_SC_FULL covers one scenario, and VP_BAD returns an error text. Calls into value pack code run
 * inside a SwitchClassloader built from that pack's class loader, and loops over the shared maps
 * and history lists synchronize on those collections. Lookup failures are rethrown as
 * MBeanException so JMX clients receive the message.
 */
package com.hp.uca.expert.vp.internal;

import com.hp.uca.common.clazz.SwitchClassloader;
import com.hp.uca.common.misc.DateTimeUtil;
import com.hp.uca.common.properties.exception.ConfigurationFileException;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.BaseAlarmForwarder;
import com.hp.uca.expert.alarm.internal.AlarmForwarders;
import com.hp.uca.expert.alarm.store.AlarmNotifier;
import com.hp.uca.expert.alarm.store.StoreLock;
import com.hp.uca.expert.collector.alarm.AlarmCollector;
import com.hp.uca.expert.dispatcher.Dispatcher;
import com.hp.uca.expert.engine.Bootstrap;
import com.hp.uca.expert.engine.ServerStatus;
import com.hp.uca.expert.event.AbstractEventForwarder;
import com.hp.uca.expert.jmx.ValuePackScenario;
import com.hp.uca.expert.jmxbean.ValuePackManagerJMXMXBean;
import com.hp.uca.expert.rulesession.IRulesFile;
import com.hp.uca.expert.scenario.exception.NoSuchScenarioException;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.vp.exception.NoSuchValuePackException;
import com.hp.uca.expert.vp.exception.ValuePackAlreadyRunningException;
import com.hp.uca.expert.vp.exception.ValuePackException;
import com.hp.uca.expert.vp.flow.ValuePackMediationFlow;
import com.hp.uca.mediation.action.client.ActionManager;
import com.hp.uca.mediation.action.client.ActionThread;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.management.MBeanException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jmx.export.annotation.ManagedResource;
import org.springframework.stereotype.Component;

/**
 * Has the responsibility of exposing the JMX service to manage the Value Packs.
 */
@Component
@ManagedResource(objectName = "uca_ebc:name=ValuePackManager", description = "Value Pack Manager.")
public final class ValuePackManagerJMX implements ValuePackManagerJMXMXBean {

    // VP_NAME_VERSION + status + statusExplanation
    private static final String VP_STATUS_FORMAT = "%s [%s] %s";

    /**
     * Shared by the static audit methods and the instance operations. Most enter and exit traces
     * below sit behind isTraceEnabled, so their argument strings are built only when tracing is
     * on.
     */
    private static Logger log = LoggerFactory.getLogger(ValuePackManagerJMX.class);

    /**
     * Every scenario operation returns this as its result text, rather than throwing, when the
     * ValuePackScenario is classified VP_BAD.
     */
    private static final String INVALID_VP_INFORMATION = "The value pack information is incomplete. Please provide the name and the version of the value pack.";
    /**
     * Prefix of the reloadScenarioSession result when the named rules file is absent. The scenario
     * description follows it directly with no separator, then " rule: " and the rule name.
     */
    private static final String NO_SUCH_RULE_FILE = "No such rule file in scenario";
    private static final String CLEAR_WORKING_MEMORY_SUCCESS = "Working memory has been successfully cleared";
    private static final String RELOAD_RULES_SUCCESS = "Rules have been successfully reloaded";
    private static final String RELOAD_CONF_SUCCESS = "Configuration files have been successfully reloaded";
    /**
     * Returned by reloadConfigurationFile in the EMPTY case when no value pack is active. Nothing
     * is refreshed and no error is raised.
     */
    private static final String RELOAD_CONF_NOVP = "There is no active value pack to reload";
    private static final String DUMP_WORKING_MEMORY_SUCCESS = "Working memory has been successfully dumped";
    private static final String ENABLE_ENGINE_LOGGING_SUCCESS = "Engine logging has been successfully enabled";
    private static final String DISABLE_ENGINE_LOGGING_SUCCESS = "Engine logging has been successfully disabled";
    /**
     * The lifecycle success texts are prefixes: on success each operation appends ". Status of the
     * value pack: " and the pack's status text.
     */
    private static final String START_VALUE_PACK_SUCCESS = "Value pack has been successfully started";
    private static final String STOP_VALUE_PACK_SUCCESS = "Value pack has been successfully stopped";
    private static final String UNDEPLOY_VALUE_PACK_SUCCESS = "Value pack has been successfully undeployed";
    private static final String DEPLOY_VALUE_PACK_SUCCESS = "Value pack has been successfully deployed";
    /**
     * Compared with compareTo against the rule and confFileName arguments to detect a request for
     * a full reload. A null argument makes compareTo throw NullPointerException instead of
     * matching.
     */
    private static final String EMPTY_STRING = "";

    /**
     * Passed as the force flag to every ValuePackRefresher call in reloadConfigurationFile. It is
     * static and not final, so a change to it applies to all later reloads in the process.
     */
    private static boolean FORCE = true;

    /**
     * Injected by Spring. The lifecycle operations read the field directly, and the other instance
     * operations go through getValuePackManager; the static displayAudit overload takes its
     * manager as a parameter instead.
     */
    @Autowired
    private ValuePackManager valuePackManager;


    /**
     * Start the value pack designated by the given path.
     *
     * @param pathname
     *            The path of the value pack to start
     * @throws MBeanException
     */
    @Override
    public String startValuePack(String pathname) throws MBeanException {
        // Traces the path argument on entry. The guard skips the LogHelper call completely when
        // tracing is off.
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "startValuePack()", pathname);
        }

        // Placeholder only. On success it is always overwritten with the message plus the status,
        // and every failure throws, so this exact value is never returned.
        String ret = START_VALUE_PACK_SUCCESS;

        // First, let's check if the UCA EBC instance is running. If not, throw an exception
        checkThatInstanceIsRunning();

        // The running check above comes first, so a server that is not Running refuses the request
        // before the loader is touched. The loader returns the started ActiveValuePack, whose
        // status is appended after ". Status of the value pack: ".
        try {
            ActiveValuePack valuePack = valuePackManager.getValuePackLoader().startValuePack(pathname);
            ret = START_VALUE_PACK_SUCCESS + ". Status of the value pack: " + valuePack.getStatus().toString();
        } catch (NoSuchValuePackException e) {
            // The two expected failures reach the client wrapped in a plain java.lang.Exception
            // that carries only the message, not the value pack exception object.
            throw new MBeanException(new Exception(e.getMessage()), e.getMessage());
        } catch (ValuePackAlreadyRunningException e) {
            throw new MBeanException(new Exception(e.getMessage()), e.getMessage());
        } catch (Exception e) {
            // Any other exception, runtime ones included, becomes the MBeanException cause
            // unchanged. This clause must stay last, because Java rejects a catch of a subclass
            // placed after a catch of Exception.
            throw new MBeanException(e, e.getMessage());
        }

        if (log.isTraceEnabled()) {
            // The exit trace records the final message, including the status text.
            LogHelper.exit(log, "startValuePack()", ret);
        }
        return ret;
    }

    /**
     * Checks that the UCA EBC instance is running.
     *
     * @throws MBeanException
     *             if the instance is not running
     */
    private static void checkThatInstanceIsRunning() throws MBeanException {

        // If it's not running, throw an exception !
        if (ServerStatus.Running != Bootstrap.getServerStatus()) {
            // Builds the refusal text from the current server status in lower case; for example, a
            // status whose toString is "Starting" ends the text with "not running but starting".
            // The status is read again here, so the message reflects the value at formatting time.
            String message = String.format("The operation cannot be performed because the UCA EBC instance is not running but %s",
                    Bootstrap.getServerStatus().toString().toLowerCase());
            // The message serves as both the cause text and the MBeanException text, so JMX
            // clients see it whichever they display.
            throw new MBeanException(new Exception(message), message);
        }
    }

    /**
     * Start the value pack with the given name and version.
     *
     * @param vpName
     *            name of the value pack
     * @param vpVersion
     *            version of the value pack
     * @throws MBeanException
     */
    @Override
    public String startValuePack(String vpName, String vpVersion) throws MBeanException {
        // Unlike the path variant, entry is traced without arguments.
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "startValuePack()");
        }

        // Overwritten on success and never returned as is, exactly as in the path variant.
        String ret = START_VALUE_PACK_SUCCESS;

        // First, let's check if the UCA EBC instance is running. If not, throw an exception
        checkThatInstanceIsRunning();

        // The same check-then-start sequence as the path variant, except that the pack is located
        // by name and version.
        try {
            // The returned ActiveValuePack supplies the status appended to the success message.
            ActiveValuePack valuePack = valuePackManager.getValuePackLoader().startValuePack(vpName, vpVersion);
            ret = START_VALUE_PACK_SUCCESS + ". Status of the value pack: " + valuePack.getStatus().toString();
        } catch (NoSuchValuePackException e) {
            // An unknown name or version reaches the client as an MBeanException whose cause is a
            // plain Exception with the same message.
            throw new MBeanException(new Exception(e.getMessage()), e.getMessage());
        } catch (ValuePackAlreadyRunningException e) {
            // Starting a pack that is already running is refused in the same way, with the
            // loader's message passed through.
            throw new MBeanException(new Exception(e.getMessage()), e.getMessage());
        } catch (Exception e) {
            // The catch-all for anything else keeps the original exception as the cause.
            throw new MBeanException(e, e.getMessage());
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "startValuePack()", ret);
        }
        // Reached only when the loader returned a pack, so the result always carries its status.
        return ret;
    }

    /**
     * This method deploys a value pack. Code execution is synchronous: when the method call returns the value pack
     * has been deployed (the message returned is a String with the status of the deployed value pack).
     *
     * @param vpName
     * @param vpVersion
     * @return String the information of the deployed value pack
     * @throws MBeanException
     *             ValuePackException is caught and thrown to the MBean caller as an MBeanException
     */
    @Override
    public String deployValuePack(String vpName, String vpVersion) throws MBeanException {
        // There is no running check here: deployment goes ahead whatever the server status, unlike
        // start and stop.
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "deployValuePack()");
        }

        // Replaced below by the message plus the status of the deployed pack.
        String ret = DEPLOY_VALUE_PACK_SUCCESS;

        try {
            // The loader returns a ValuePackBase, which is not necessarily active. Its status is
            // appended after the success prefix.
            ValuePackBase valuePack = valuePackManager.getValuePackLoader().deployValuePack(vpName, vpVersion);
            ret = DEPLOY_VALUE_PACK_SUCCESS + ". Status of the value pack: " + valuePack.getStatus().toString();
        } catch (ValuePackException e) {
            // Only ValuePackException is converted, with its message as the MBeanException text.
            // Runtime exceptions from the loader propagate unwrapped.
            throw new MBeanException(new Exception(e.getMessage()), e.getMessage());
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "deployValuePack()", ret);
        }
        // Returned only after the loader call has completed, so the text describes the pack's
        // state at that moment.
        return ret;
    }

    /**
     * This method undeploys a value pack. Code execution is synchronous: when the method call returns the value pack
     * has been undeployed (the message returned is a String with the status of the undeployed value pack).
     *
     * @param vpName
     * @param vpVersion
     * @return String, the information of the undeployed value pack
     * @throws MBeanException
     *             ValuePackException is caught and thrown to the MBean caller as an MBeanException
     */
    @Override
    public String undeployValuePack(String vpName, String vpVersion) throws MBeanException {
        // Undeployment also skips the running check and proceeds whatever the server status.
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "undeployValuePack()");
        }

        String ret = UNDEPLOY_VALUE_PACK_SUCCESS;

        try {
            // The returned ValuePackBase describes the pack after undeployment, and its status
            // goes into the message.
            ValuePackBase valuePack = valuePackManager.getValuePackLoader().undeployValuePack(vpName, vpVersion);
            ret = UNDEPLOY_VALUE_PACK_SUCCESS + ". Status of the value pack: " + valuePack.getStatus().toString();
        } catch (ValuePackException e) {
            // Failures become an MBeanException with the ValuePackException message. Other
            // exceptions pass through unchanged.
            throw new MBeanException(new Exception(e.getMessage()), e.getMessage());
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "undeployValuePack()", ret);
        }
        return ret;
    }

    /**
     * This method stops a value pack.
     *
     * @param vpName
     * @param vpVersion
     * @throws MBeanException
     */
    @Override
    public String stopValuePack(String vpName, String vpVersion) throws MBeanException {
        // Entry is traced without arguments. The running check below refuses the request before
        // the loader is called.
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "stopValuePack()");
        }

        // Replaced below by the message plus the status read back from the manager's map.
        String ret = STOP_VALUE_PACK_SUCCESS;

        // First, let's check if the UCA EBC instance is running. If not, throw an exception
        checkThatInstanceIsRunning();

        try {
            // The loader's stop call yields no pack here, so the status is fetched afterwards from
            // the all-value-pack map.
            valuePackManager.getValuePackLoader().stopValuePack(vpName, vpVersion);
            // Holds the all-value-pack map's monitor while reading, like the other readers of that
            // map. The key is the one computeNameVersion derives from the same name and version
            // passed to the loader.
            synchronized (valuePackManager.getAllValuePackMap()) {
                ValuePackBase valuePackBase = valuePackManager.getAllValuePackMap().get(ValuePackBase.computeNameVersion(vpName, vpVersion));
                ret = STOP_VALUE_PACK_SUCCESS + ". Status of the value pack: " + valuePackBase.getStatus().toString();
            }
        } catch (NoSuchValuePackException e) {
            // Only NoSuchValuePackException is converted. Any other exception from the stop
            // propagates as it is.
            throw new MBeanException(new Exception(e.getMessage()), e.getMessage());
        }
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "stopValuePack()", ret);
        }
        return ret;
    }

    /**
     * Return the active value packs. This method is accessed by JMX.
     *
     * @return a list of string with value pack name, version, status and status explanation
     */
    @Override
    public List<String> getActiveValuePacks() {
        // Lists only the active value packs, one formatted line each.
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "getActiveValuePacks()");
        }

        // A new list is built on each call, so the caller receives a separate list rather than the
        // map's values view.
        List<String> list = new ArrayList<String>();
        // Holding the active map's monitor keeps code that locks the same map from changing it
        // during the loop. Each entry follows VP_STATUS_FORMAT; for example, a status printing as
        // Running with the explanation "ok" gives "<nameVersion> [Running] ok".
        synchronized (getValuePackManager().getActiveValuePackMap()) {
            for (ValuePackBase vp : getValuePackManager().getActiveValuePackMap().values()) {
                list.add(String.format(VP_STATUS_FORMAT, vp.getNameVersion(), vp.getStatus().toString(), vp.getStatusExplanation()));
            }
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "getActiveValuePacks()");
        }

        return list;
    }

    /**
     * Return all value packs known by the value pack manager.
     *
     * @return a list of string with value pack name, version, status and status explanation
     */
    @Override
    public List<String> getAllValuePacks() {
        // Same layout as getActiveValuePacks, but it covers every pack the manager knows, whatever
        // its state.
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "getAllValuePacks()");
        }

        // Built fresh on each call and filled while the map is locked.
        List<String> list = new ArrayList<String>();

        // Locks the all-value-pack map, which is a different monitor from the active map.
        synchronized (getValuePackManager().getAllValuePackMap()) {
            for (ValuePackBase vp : getValuePackManager().getAllValuePackMap().values()) {
                list.add(String.format(VP_STATUS_FORMAT, vp.getNameVersion(), vp.getStatus().toString(), vp.getStatusExplanation()));
            }
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "getAllValuePacks()");
        }

        return list;
    }

    /**
     *
     * @return a list of string,where each string is a deployment history event.
     */
    @Override
    public List<String> getDeploymentHistory() {
        // Traced as a single method event because the body is one delegation.
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "getDeploymentHistory()");
        }

        // Returns the list the manager supplies, with no copy made here. getGlobalAudit
        // synchronizes on this same list while reading it.
        return getValuePackManager().getDeploymentHistory();
    }

    /**
     * Return the statistics of the current system. This method is called by a jmx operation.
     */
    @Override
    public String displayStatistics(String vpName, String vpVersion, String scenario) throws MBeanException {
        // This JMX entry wraps the three strings in a ValuePackScenario and delegates to the
        // public overload, converting its two checked lookup failures into MBeanException.
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "displayPerformances()");
        }

        // The ValuePackScenario classification decides whether global, per-pack or per-scenario
        // statistics are produced.
        ValuePackScenario vps = new ValuePackScenario(vpName, vpVersion, scenario);
        String ret;
        try {
            // All formatting happens in the overload. This method only adapts its exceptions.
            ret = displayStatistics(vps);
        } catch (NoSuchValuePackException e) {
            // An unknown pack becomes an MBeanException whose cause is a plain Exception with the
            // same message.
            throw new MBeanException(new Exception(e.getMessage()), e.getMessage());
        } catch (NoSuchScenarioException e) {
            // An unknown or inactive scenario is converted the same way.
            throw new MBeanException(new Exception(e.getMessage()), e.getMessage());
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "displayPerformances()");
        }

        return ret;
    }

    /**
     * Dump the session content of a scenario. This method is called by the jmx operation.
     *
     * @param vpName
     * @param vpVersion
     * @param scenario
     * @return information about the dump of the session
     */
    @Override
    public String dumpScenarioSession(String vpName, String vpVersion, String scenario) throws MBeanException {
        // Adapts the JMX call to the public dumpScenarioSession overload, as displayStatistics
        // does.
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "dumpScenarioSession()");
        }

        // The request object carries the scope the overload switches on.
        ValuePackScenario vps = new ValuePackScenario(vpName, vpVersion, scenario);
        String ret;
        try {
            // The overload performs the dumps and returns the success or invalid-information text.
            ret = dumpScenarioSession(vps);
        } catch (NoSuchValuePackException e) {
            // Lookup failures from the overload become MBeanException with a plain Exception
            // cause.
            throw new MBeanException(new Exception(e.getMessage()), e.getMessage());
        } catch (NoSuchScenarioException e) {
            throw new MBeanException(new Exception(e.getMessage()), e.getMessage());
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "dumpScenarioSession()", ret);
        }
        return ret;
    }

    /**
     * Return the full information of the current value pack system. This method is called by a jmx operation.
     */
    @Override
    public String display() {
        // Delegates straight to the manager's own textual description.
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "display()");
        }
        return getValuePackManager().display();
    }

    /**
     * Get the value pack manager instance.
     *
     * @return ValuePackManager instance
     */
    private ValuePackManager getValuePackManager() {
        // Traced as a single event on each access, so the trace log shows every internal use.
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "getValuePackManager()");
        }
        return valuePackManager;
    }

    /**
     * Get global statistics about the system.
     *
     * @return String that contains statistics about the system.
     */
    private String getGlobalStatistics() {
        // Called only by displayStatistics in the EMPTY case. It builds a fixed report on the
        // collector, the dispatcher queue, the action threads and the action queue.
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "getGlobalStatistics()");
        }

        // All sections are appended to one builder and returned as a single string.
        StringBuilder ret = new StringBuilder();

        // %n gives the platform line separator, so this report ends lines with \r\n on Windows and
        // \n elsewhere.
        String newline = String.format("%n");
        // The collector comes from the Bootstrap singleton, not from the value pack manager.
        AlarmCollector collector = Bootstrap.getInstance().getalarmCollector();
        ret.append("Collector:" + newline);
        ret.append("==================================================" + newline);
        // Each collector counter is followed by the time of its last matching message or event,
        // formatted with the pattern yyyy-MM-dd HH:mm:ss.SSS Z, which gives milliseconds and a
        // numeric zone offset.
        ret.append("Number of received JMS messages: " + collector.getReceivedMessages() + " (last one on: "
                + DateTimeUtil.toString(collector.getTimeOfLastReceivedMessage(), "yyyy-MM-dd HH:mm:ss.SSS Z") + ")" + newline);
        ret.append("Number of rejected JMS messages: " + collector.getRejectedMessages() + " (last one on: "
                + DateTimeUtil.toString(collector.getTimeOfLastRejectedMessage(), "yyyy-MM-dd HH:mm:ss.SSS Z") + ")" + newline);
        ret.append("Number of received events: " + collector.getReceivedEvents() + " (last one on: "
                + DateTimeUtil.toString(collector.getTimeOfLastReceivedEvent(), "yyyy-MM-dd HH:mm:ss.SSS Z") + ")" + newline);
        ret.append("Number of rejected events (validation errors): " + collector.getRejectedEvents() + " (last one on: "
                + DateTimeUtil.toString(collector.getTimeOfLastRejectedEvent(), "yyyy-MM-dd HH:mm:ss.SSS Z") + ")" + newline);
        // Prints the collector's validation flag, which governs the rejected-event count above.
        ret.append("Event validation enabled: " + collector.getDoValidation() + newline);

        // The dispatcher comes from the manager. Its event queue and performance statistics feed
        // the next section.
        Dispatcher dispatcher = getValuePackManager().getDispatcher();
        ret.append("" + newline);
        ret.append("Dispatcher:" + newline);
        ret.append("==================================================" + newline);
        // The total objects ever put on the alarm queue, shown as the number of received events.
        ret.append("Number of received events (Alarm queue total objects): " + dispatcher.getMEventQueue().getTotalObjects() + newline);
        // Only the object rate of the consolidated rate is shown here, whereas the audit prints
        // the whole consolidated rate.
        ret.append("Event rate (in events per second): " + dispatcher.getPerfStats().getConsolidatedRate().getObjectRate() + newline);
        ret.append("Total change events: " + dispatcher.getMEventQueue().getCurrentSize() + " (last one on: "
                + DateTimeUtil.toString(dispatcher.getTimeOfLastChangeEvent(), "yyyy-MM-dd HH:mm:ss.SSS Z") + ")" + newline);
        ret.append("Total deletion events: " + dispatcher.getMEventQueue().getCurrentSize() + " (last one on: "
                + DateTimeUtil.toString(dispatcher.getTimeOfLastDeletionEvent(), "yyyy-MM-dd HH:mm:ss.SSS Z") + ")" + newline);
        ret.append("Alarm queue size: " + dispatcher.getMEventQueue().getCurrentSize() + newline);
        // These alarm queue dates are appended as returned, without the DateTimeUtil pattern used
        // for the collector timestamps.
        ret.append("Alarm queue date of last publish: " + dispatcher.getMEventQueue().getDateLastPublish() + newline);
        ret.append("Alarm queue date of last subscribe: " + dispatcher.getMEventQueue().getDateLastSubscribe() + newline);
        ret.append("Alarm queue date of last time empty: " + dispatcher.getMEventQueue().getDateLastZeroed() + newline);
        // The high water mark is paired with the date it was reached, also appended unformatted.
        ret.append("Alarm queue high water mark: " + dispatcher.getMEventQueue().getHighWaterMark() + " (last one on: "
                + dispatcher.getMEventQueue().getDateLastHighWaterMark() + ")" + newline);
        ret.append("Alarm queue high water mark increasing: " + dispatcher.getMEventQueue().getHighWaterMarkStillIncreasing() + newline);
        ret.append("Alarm queue number of times empty since last high water mark: "
                + dispatcher.getMEventQueue().getNumberZeroedSinceLastHighWaterMark() + newline);
        ret.append("Alarm queue total objects since last high water mark: " + dispatcher.getMEventQueue().getTotalObjectsSinceLastHighWaterMark()
                + newline);

        // ActionManager is reached through its static accessor. Thread monitoring, rates and the
        // shared action queue all come from this one instance.
        ActionManager actionManager = ActionManager.getActionManager();
        ret.append("" + newline);
        ret.append("Actions Threads:" + newline);
        ret.append("==================================================" + newline);
        // Active and pool thread counts and the failed action count, taken from the action thread
        // monitor.
        ret.append("Number of active threads: " + actionManager.getActionThreadMonitoring().getNbActiveThread() + newline);
        ret.append("Number of pool threads: " + actionManager.getActionThreadMonitoring().getNbPoolThread() + newline);
        ret.append("Number of failed actions: " + actionManager.getActionThreadMonitoring().getFailedActions() + newline);

        ret.append("" + newline);
        ret.append("Actions Stats:" + newline);
        ret.append("==================================================" + newline);
        // Rates of the shared action queue's performance statistics.
        ret.append("Consolidated rate: " + actionManager.getTodoPerf().getConsolidatedRate() + newline);
        ret.append("Highest rate: " + actionManager.getTodoPerf().getHighestRate() + newline);
        ret.append("Last rate: " + actionManager.getTodoPerf().getLastRate() + newline);
        ret.append("Longest Burst rate: " + actionManager.getTodoPerf().getLongestBurstRate() + newline);

        ret.append("" + newline);
        ret.append("Actions Queue:" + newline);
        ret.append("==================================================" + newline);
        // getTodo is the shared action request queue. Its dates use the AsTimeStamp variants,
        // which are passed through the same DateTimeUtil pattern.
        ret.append("Number of received action requests (Actions queue total objects): " + actionManager.getTodo().getTotalObjects() + newline);
        ret.append("Actions queue size: " + actionManager.getTodo().getCurrentSize() + newline);
        ret.append("Actions queue date of last publish: "
                + DateTimeUtil.toString(actionManager.getTodo().getDateLastPublishAsTimeStamp(), "yyyy-MM-dd HH:mm:ss.SSS Z") + newline);
        ret.append("Actions queue date of last subscribe: "
                + DateTimeUtil.toString(actionManager.getTodo().getDateLastSubscribeAsTimeStamp(), "yyyy-MM-dd HH:mm:ss.SSS Z") + newline);
        ret.append("Actions queue date of last time empty: "
                + DateTimeUtil.toString(actionManager.getTodo().getDateLastZeroedAsTimeStamp(), "yyyy-MM-dd HH:mm:ss.SSS Z") + newline);
        // The high water mark and the formatted time it was last reached.
        ret.append("Actions queue high water mark: " + actionManager.getTodo().getHighWaterMark() + " (last one on: "
                + DateTimeUtil.toString(actionManager.getTodo().getDateLastHighWaterMarkAsTimeStamp(), "yyyy-MM-dd HH:mm:ss.SSS Z") + ")" + newline);
        ret.append("Actions queue high water mark increasing: " + actionManager.getTodo().getHighWaterMarkStillIncreasing() + newline);
        ret.append("Actions queue number of times empty since last high water mark: "
                + actionManager.getTodo().getNumberZeroedSinceLastHighWaterMark() + newline);
        ret.append("Actions queue total objects since last high water mark: " + actionManager.getTodo().getTotalObjectsSinceLastHighWaterMark()
                + newline);

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "getGlobalStatistics()");
        }
        // Only the string is returned; nothing is cached between calls.
        return ret.toString();
    }

    /**
     * Get global audit about the system.
     *
     * @return String that contains Audit about the system.
     */
    private static String getGlobalAudit(ValuePackManager valuePackManager) {
        // Static, so that displayAudit(ValuePackManager) works without a bean instance. It reads
        // everything from the given manager and from process-wide singletons.
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "getGlobalAudit()");
        }

        StringBuilder ret = new StringBuilder();

        // Platform line separator, as in getGlobalStatistics.
        String newline = String.format("%n");

        // The report opens with one section per known value pack.
        ret.append("ValuePack Manager:" + newline);

        // The all-value-pack map stays locked for the whole section, including the scenario and
        // flow lines, so code that locks the same map cannot add or remove a pack mid-report.
        synchronized (valuePackManager.getAllValuePackMap()) {
            for (ValuePackBase valuePackBase : valuePackManager.getAllValuePackMap().values()) {
                ret.append("==================================================" + newline);
                // ActiveValuePack is tested first and gets the detailed block. A pack that is
                // neither active nor deployed is listed as NotDeployed with only its textual name
                // and version.
                if (valuePackBase instanceof ActiveValuePack) {
                    ActiveValuePack activeValuePack = (ActiveValuePack) valuePackBase;

                    // The active block shows the overall status, its explanation, and then the
                    // flow, synchronization and scenario status values.
                    ret.append("     Active:      " + activeValuePack.getNameVersionTextual() + newline);
                    ret.append("         Status:             " + activeValuePack.getStatus().toString() + newline);
                    ret.append("         Status Explanation: " + activeValuePack.getStatusExplanation() + newline);
                    ret.append("         Flow Status:        " + activeValuePack.getFlowStatus().toString() + newline);
                    ret.append("         Synch Status:       " + activeValuePack.getSynchronizationStatus().toString() + newline);
                    ret.append("         Scenarios Status:   " + activeValuePack.getScenarioStatus().toString() + newline);
                    ret.append("         -------------------------------------" + newline);

                    // Each scenario line gives the name, followed in brackets by the status, the
                    // synchronization flag and the explanation.
                    for (ScenarioImpl scenarioImpl : activeValuePack.getScenarios()) {
                        ret.append("         Scenario: " + scenarioImpl.getScenarioName() + " [" + scenarioImpl.getStatus().toString() + "]["
                                + scenarioImpl.getSynchronizationFlag() + "][" + scenarioImpl.getStatusExplanation() + "]" + newline);
                    }
                    ret.append("         -------------------------------------" + newline);

                    // One line per mediation flow, giving its flow status and synchronization
                    // status in brackets.
                    for (ValuePackMediationFlow valuePackMediationFlow : activeValuePack.getValuePackMediationFlows().values()) {
                        ret.append("         Flow:     " + valuePackMediationFlow.getName() + " [" + valuePackMediationFlow.getFlowStatus().toString()
                                + "][" + valuePackMediationFlow.getSynchronizationStatus() + "]" + newline);
                    }
                } else if (valuePackBase instanceof DeployedValuePack) {
                    // Deployed packs that are not active show their name and version only.
                    ret.append("     Deployed:    " + valuePackBase.getNameVersionTextual() + newline);
                } else {
                    ret.append("     NotDeployed: " + valuePackBase.getNameVersionTextual() + newline);
                }
            }
        }

        ret.append("==================================================" + newline);

        // Locks the history list itself, a different monitor from the map above. An empty list
        // prints "empty" on the header line; otherwise each entry follows on its own indented
        // line.
        synchronized (valuePackManager.getDeploymentHistory()) {
            ret.append("VP Deployment History: " + (valuePackManager.getDeploymentHistory().isEmpty() ? "empty" : "") + newline);
            for (String s : valuePackManager.getDeploymentHistory()) {
                ret.append("     " + s + newline);
            }
        }

        ret.append("==================================================" + newline);

        // The dispatcher and collector are fetched once and then reused by the sections below.
        Dispatcher dispatcher = valuePackManager.getDispatcher();
        AlarmCollector collector = Bootstrap.getInstance().getalarmCollector();

        // Collector
        ret.append(newline);
        // The two separators leave a blank line before the collector section.
        ret.append(newline);
        ret.append("Collector:" + newline);
        ret.append("==================================================" + newline);
        ret.append("Number of received JMS messages: " + collector.getReceivedMessages() + " (last one on: "
                + DateTimeUtil.toString(collector.getTimeOfLastReceivedMessage(), "yyyy-MM-dd HH:mm:ss.SSS Z") + ")" + newline);
        ret.append("Number of rejected JMS messages: " + collector.getRejectedMessages() + " (last one on: "
                + DateTimeUtil.toString(collector.getTimeOfLastRejectedMessage(), "yyyy-MM-dd HH:mm:ss.SSS Z") + ")" + newline);
        ret.append("Number of received events: " + collector.getReceivedEvents() + " (last one on: "
                + DateTimeUtil.toString(collector.getTimeOfLastReceivedEvent(), "yyyy-MM-dd HH:mm:ss.SSS Z") + ")" + newline);
        ret.append("Number of rejected events (validation errors): " + collector.getRejectedEvents() + " (last one on: "
                + DateTimeUtil.toString(collector.getTimeOfLastRejectedEvent(), "yyyy-MM-dd HH:mm:ss.SSS Z") + ")" + newline);
        ret.append("Event validation enabled: " + collector.getDoValidation() + newline);
        // Beyond the global statistics, the audit adds the average number of events per message
        // and the global event rate.
        ret.append("Average Nb Event per Message: " + collector.getAverageEventNbPerMessage() + newline);
        ret.append("Global Event rate (Evt/s):    " + collector.getAverageEventRate() + newline);

        // Collector's Performance Statistics
        ret.append("Collector Log:       " + dispatcher.isLogEvents() + newline);
        // The collector's performance statistics: rates, measure count, time since startup and
        // activity percentage.
        ret.append("Consolidated rate:   " + collector.getPerformanceStatistics().getConsolidatedRate() + newline);
        ret.append("Highest rate:        " + collector.getPerformanceStatistics().getHighestRate() + newline);
        ret.append("Last rate:           " + collector.getPerformanceStatistics().getLastRate() + newline);
        ret.append("Longest Burst rate:  " + collector.getPerformanceStatistics().getLongestBurstRate() + newline);
        ret.append("Number of Measures:  " + collector.getPerformanceStatistics().getNbOfMeasure() + newline);
        ret.append("Start time:          " + collector.getPerformanceStatistics().getTimeSinceStartup() + newline);
        ret.append("Activity percentage: " + collector.getPerformanceStatistics().getActivityPercentage() + newline);

        // Dispatcher
        ret.append(newline);
        ret.append(newline);
        ret.append("Dispatcher:" + newline);
        ret.append("==================================================" + newline);
        // Same alarm queue figures as in getGlobalStatistics, aligned with extra spaces.
        ret.append("Number of received events (Alarm queue total objects): " + dispatcher.getMEventQueue().getTotalObjects() + newline);
        ret.append("Total change events:   " + dispatcher.getMEventQueue().getCurrentSize() + " (last one on: "
                + DateTimeUtil.toString(dispatcher.getTimeOfLastChangeEvent(), "yyyy-MM-dd HH:mm:ss.SSS Z") + ")" + newline);
        ret.append("Total deletion events: " + dispatcher.getMEventQueue().getCurrentSize() + " (last one on: "
                + DateTimeUtil.toString(dispatcher.getTimeOfLastDeletionEvent(), "yyyy-MM-dd HH:mm:ss.SSS Z") + ")" + newline);
        ret.append("Alarm queue size: " + dispatcher.getMEventQueue().getCurrentSize() + newline);
        // The queue dates are appended as returned, without the timestamp pattern.
        ret.append("Alarm queue date of last publish:    " + dispatcher.getMEventQueue().getDateLastPublish() + newline);
        ret.append("Alarm queue date of last subscribe:  " + dispatcher.getMEventQueue().getDateLastSubscribe() + newline);
        ret.append("Alarm queue date of last time empty: " + dispatcher.getMEventQueue().getDateLastZeroed() + newline);
        ret.append(
                "Alarm queue high water mark:         " + dispatcher.getMEventQueue().getHighWaterMark() + " (last one on: "
                        + dispatcher.getMEventQueue().getDateLastHighWaterMark() + ")" + newline);
        ret.append("Alarm queue high water mark increasing: " + dispatcher.getMEventQueue().getHighWaterMarkStillIncreasing() + newline);
        ret.append("Alarm queue number of times empty since last high water mark: "
                + dispatcher.getMEventQueue().getNumberZeroedSinceLastHighWaterMark() + newline);
        ret.append("Alarm queue total objects since last high water mark:         "
                + dispatcher.getMEventQueue().getTotalObjectsSinceLastHighWaterMark() + newline);

        // The queue's size history is locked while it is read, the same way as the deployment
        // history; an empty history prints "empty".
        synchronized (dispatcher.getMEventQueue().getSizeHistory()) {
            ret.append("Queue History: " + (dispatcher.getMEventQueue().getSizeHistory().isEmpty() ? "empty" : "") + newline);
            for (String s : dispatcher.getMEventQueue().getSizeHistory()) {
                ret.append("     " + s + newline);
            }
        }

        // Dispatcher's Performance Statistics
        ret.append("Consolidated rate:   " + dispatcher.getPerfStats().getConsolidatedRate() + newline);
        // The dispatcher's full performance statistics, not just the object rate.
        ret.append("Highest rate:        " + dispatcher.getPerfStats().getHighestRate() + newline);
        ret.append("Last rate:           " + dispatcher.getPerfStats().getLastRate() + newline);
        ret.append("Longest Burst rate:  " + dispatcher.getPerfStats().getLongestBurstRate() + newline);
        ret.append("Number of Measures:  " + dispatcher.getPerfStats().getNbOfMeasure() + newline);
        ret.append("Start time:          " + dispatcher.getPerfStats().getTimeSinceStartup() + newline);
        ret.append("Activity percentage: " + dispatcher.getPerfStats().getActivityPercentage() + newline);

        // Actions Thread Status
        ActionManager actionManager = ActionManager.getActionManager();
        // Blank lines separate the dispatcher part from the action thread section.
        ret.append(newline);
        ret.append(newline);
        ret.append("Actions Threads:" + newline);
        ret.append("==================================================" + newline);
        // Current thread counts and failures from the action thread monitor.
        ret.append("Number of active threads: " + actionManager.getActionThreadMonitoring().getNbActiveThread() + newline);
        ret.append("Number of pool threads:   " + actionManager.getActionThreadMonitoring().getNbPoolThread() + newline);
        ret.append("Number of failed actions: " + actionManager.getActionThreadMonitoring().getFailedActions() + newline);

        ret.append("" + newline);
        ret.append("SynchronizationKey -> ActionThread:" + newline);
        ret.append("==================================================" + newline);
        // dumpSynchronizationKeys supplies a preformatted block pairing synchronization keys with
        // action threads, and it is appended verbatim.
        ret.append(actionManager.dumpSynchronizationKeys() + newline);

        // Actions Thread Performance Statistics
        ret.append("" + newline);
        ret.append("Global Actions Stats:" + newline);
        ret.append("==================================================" + newline);
        // Statistics for the shared action queue as a whole.
        ret.append("Consolidated rate:   " + actionManager.getTodoPerf().getConsolidatedRate() + newline);
        ret.append("Highest rate:        " + actionManager.getTodoPerf().getHighestRate() + newline);
        ret.append("Last rate:           " + actionManager.getTodoPerf().getLastRate() + newline);
        ret.append("Longest Burst rate:  " + actionManager.getTodoPerf().getLongestBurstRate() + newline);
        ret.append("Number of Measures:  " + actionManager.getTodoPerf().getNbOfMeasure() + newline);
        ret.append("Start time:          " + actionManager.getTodoPerf().getTimeSinceStartup() + newline);
        ret.append("Activity percentage: " + actionManager.getTodoPerf().getActivityPercentage() + newline);
        ret.append("" + newline);
        ret.append("Per Thread Actions Stats:" + newline);
        ret.append("==================================================" + newline);
        // Statistics aggregated over the action threads, shown in the same layout as the global
        // ones.
        ret.append("Consolidated rate:   " + actionManager.getPerThreadPerf().getConsolidatedRate() + newline);
        ret.append("Highest rate:        " + actionManager.getPerThreadPerf().getHighestRate() + newline);
        ret.append("Last rate:           " + actionManager.getPerThreadPerf().getLastRate() + newline);
        ret.append("Longest Burst rate:  " + actionManager.getPerThreadPerf().getLongestBurstRate() + newline);
        ret.append("Number of Measures:  " + actionManager.getPerThreadPerf().getNbOfMeasure() + newline);
        ret.append("Start time:          " + actionManager.getPerThreadPerf().getTimeSinceStartup() + newline);

        // The per-thread activity percentage is divided by the pool thread count to give an
        // average per thread; for example, 80.0 over 4 pool threads prints 20.0. The division is
        // done in double arithmetic, so a count of zero prints Infinity or NaN rather than
        // throwing.
        ret.append("Activity percentage: " + (actionManager.getPerThreadPerf().getActivityPercentage().doubleValue()
                / actionManager.getActionThreadMonitoring().getNbPoolThread()) + newline);
        ret.append("" + newline);

        // Actions Global Queue Status
        ret.append("Global Actions Queue:" + newline);
        ret.append("==================================================" + newline);

        // The shared action queue again, this time with timestamps and its size history.
        ret.append("Number of received action requests (Actions queue total objects): " + actionManager.getTodo().getTotalObjects() + newline);
        ret.append("Actions queue size: " + actionManager.getTodo().getCurrentSize() + newline);
        ret.append("Actions queue date of last publish:    "
                + DateTimeUtil.toString(actionManager.getTodo().getDateLastPublishAsTimeStamp(), "yyyy-MM-dd HH:mm:ss.SSS Z") + newline);
        ret.append("Actions queue date of last subscribe:  "
                + DateTimeUtil.toString(actionManager.getTodo().getDateLastSubscribeAsTimeStamp(), "yyyy-MM-dd HH:mm:ss.SSS Z") + newline);
        ret.append("Actions queue date of last time empty: "
                + DateTimeUtil.toString(actionManager.getTodo().getDateLastZeroedAsTimeStamp(), "yyyy-MM-dd HH:mm:ss.SSS Z") + newline);
        ret.append("Actions queue high water mark:         " + actionManager.getTodo().getHighWaterMark() + " (last one on: "
                + DateTimeUtil.toString(actionManager.getTodo().getDateLastHighWaterMarkAsTimeStamp(), "yyyy-MM-dd HH:mm:ss.SSS Z") + ")" + newline);
        ret.append(
                "Actions queue high water mark increasing: " + actionManager.getTodo().getHighWaterMarkStillIncreasing() + newline);
        ret.append("Actions queue number of times empty since last high water mark: "
                + actionManager.getTodo().getNumberZeroedSinceLastHighWaterMark() + newline);
        ret.append("Actions queue total objects since last high water mark:         "
                + actionManager.getTodo().getTotalObjectsSinceLastHighWaterMark() + newline);

        // Locks the shared queue's size history while listing it.
        synchronized (actionManager.getTodo().getSizeHistory()) {
            ret.append("Queue History: " + (actionManager.getTodo().getSizeHistory().isEmpty() ? "empty" : "") + newline);
            for (String s : actionManager.getTodo().getSizeHistory()) {
                ret.append("     " + s + newline);
            }
        }

        // Actions Threads Queue Status
        ret.append(newline);
        // One block per action thread, each with its own local queue figures, size history and
        // performance statistics.
        for (ActionThread actionThread : actionManager.getThreads()) {
            ret.append("Thread Actions Queue:" + actionThread.getName() + newline);
            ret.append("==================================================" + newline);
            // getLocalTodo is the thread's own queue, reported with the same fields as the shared
            // queue.
            ret.append("Number of received action requests (Actions queue total objects): " + actionThread.getLocalTodo().getTotalObjects() + newline);
            ret.append("Actions queue size: " + actionThread.getLocalTodo().getCurrentSize() + newline);
            ret.append("Actions queue date of last publish:    "
                    + DateTimeUtil.toString(actionThread.getLocalTodo().getDateLastPublishAsTimeStamp(), "yyyy-MM-dd HH:mm:ss.SSS Z") + newline);
            ret.append("Actions queue date of last subscribe:  "
                    + DateTimeUtil.toString(actionThread.getLocalTodo().getDateLastSubscribeAsTimeStamp(), "yyyy-MM-dd HH:mm:ss.SSS Z") + newline);
            ret.append("Actions queue date of last time empty: "
                    + DateTimeUtil.toString(actionThread.getLocalTodo().getDateLastZeroedAsTimeStamp(), "yyyy-MM-dd HH:mm:ss.SSS Z") + newline);
            ret.append("Actions queue high water mark:         " + actionThread.getLocalTodo().getHighWaterMark() + " (last one on: "
                    + DateTimeUtil.toString(actionThread.getLocalTodo().getDateLastHighWaterMarkAsTimeStamp(), "yyyy-MM-dd HH:mm:ss.SSS Z") + ")"
                    + newline);
            ret.append("Actions queue high water mark increasing: " + actionThread.getLocalTodo().getHighWaterMarkStillIncreasing() + newline);
            ret.append("Actions queue number of times empty since last high water mark: "
                    + actionThread.getLocalTodo().getNumberZeroedSinceLastHighWaterMark() + newline);
            ret.append("Actions queue total objects since last high water mark:         "
                    + actionThread.getLocalTodo().getTotalObjectsSinceLastHighWaterMark() + newline);

            // Each local history is locked on its own list during iteration.
            synchronized (actionThread.getLocalTodo().getSizeHistory()) {
                ret.append("Queue History: " + (actionThread.getLocalTodo().getSizeHistory().isEmpty() ? "empty" : "") + newline);
                for (String s : actionThread.getLocalTodo().getSizeHistory()) {
                    ret.append("     " + s + newline);
                }
            }

            // Actions Thread Performance Statistics
            ret.append("Consolidated rate:   " + actionThread.getStatistics().getConsolidatedRate() + newline);
            ret.append("Highest rate:        " + actionThread.getStatistics().getHighestRate() + newline);
            ret.append("Last rate:           " + actionThread.getStatistics().getLastRate() + newline);
            ret.append("Longest Burst rate:  " + actionThread.getStatistics().getLongestBurstRate() + newline);
            ret.append("Number of Measures:  " + actionThread.getStatistics().getNbOfMeasure() + newline);
            ret.append("Start time:          " + actionThread.getStatistics().getTimeSinceStartup() + newline);
            ret.append("Activity percentage: " + actionThread.getStatistics().getActivityPercentage() + newline);
            // A blank line separates consecutive thread blocks.
            ret.append(newline);
        }

        // Alarm Forwarders
        ret.append(newline);
        ret.append(newline);

        // The forwarders are looked up by bean name in the manager's Spring application context
        // and cast to AlarmForwarders. A null reference or an empty list prints the "None" block
        // instead.
        AlarmForwarders alarmForwarders = (AlarmForwarders) valuePackManager.getApplicationContext().getBean("alarmForwarders");
        if (alarmForwarders != null && !alarmForwarders.getAlarmForwarderList().isEmpty()) {
            for (BaseAlarmForwarder alarmForwarder : alarmForwarders.getAlarmForwarderList()) {
                // Each forwarder gets a header with its name and then its toString output.
                ret.append("Alarm Forwarder: " + alarmForwarder.getName() + newline);
                ret.append("==================================================" + newline);
                ret.append(alarmForwarder.toString() + newline);
            }
        } else {
            ret.append("" + newline);
            ret.append("Alarm Forwarders:      None" + newline);
            ret.append("==================================================" + newline);
        }

        // Event forwarders come from a static instance registry on AbstractEventForwarder. Each
        // appends its own audit text with no separator added after it.
        if (!AbstractEventForwarder.getInstances().isEmpty()) {
            ret.append(newline);
            ret.append(newline);
            for (AbstractEventForwarder f : AbstractEventForwarder.getInstances()) {
                ret.append("" + newline);
                ret.append(f.getAudit());
            }
        }

        // Alarm notifiers come from the StoreLock singleton and are appended the same way. The
        // section is skipped when there are none.
        if (!StoreLock.getInstance().getAlarmNotifiers().isEmpty()) {
            ret.append(newline);
            ret.append(newline);
            for (AlarmNotifier n : StoreLock.getInstance().getAlarmNotifiers()) {
                ret.append("" + newline);
                ret.append(n.getAudit());
            }
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "getGlobalAudit()");
        }
        // Per-pack audits are appended by the caller, displayAudit, after this global part.
        return ret.toString();
    }

    /**
     * Collect the statistics of the current system and return it to the caller in String format.
     *
     * @param vps
     *            the value pack and scenario to collect the statistics of
     * @throws NoSuchValuePackException
     *             If the name or version of the value pack is not registered in the system
     * @throws NoSuchScenarioException
     *             If the name of the scenario is not found in active value packs
     */
    public String displayStatistics(ValuePackScenario vps) throws NoSuchValuePackException, NoSuchScenarioException {
        // Public entry point that also serves the JMX wrapper. Lookup failures leave through its
        // throws clause instead of being caught.
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "displayStatistics()", vps.toString());
        }

        // Collects the output of whichever case the switch selects.
        StringBuilder ret = new StringBuilder();
        // Platform line separator, used between the per-pack blocks.
        String newline = String.format("%n");

        // Logs the request at debug level without an isDebugEnabled guard; the logger's level
        // still decides whether the line is written.
        log.debug(vps.toString());
        // The classification sets the scope: EMPTY prints global statistics and then each active
        // pack, VP_ONLY prints one pack, VP_SC_FULL prints one scenario. There is no default
        // branch, so any other classification returns an empty string.
        switch (vps.getContain()) {
        case EMPTY:
            ret.append(getGlobalStatistics());
            // The active map stays locked for the whole loop, so code locking the same map cannot
            // change the set of packs while it is being read.
            synchronized (getValuePackManager().getActiveValuePackMap()) {
                for (ActiveValuePack valuePack : getValuePackManager().getActiveValuePackMap().values()) {
                    // Each pack's statistics are gathered inside a SwitchClassloader built from
                    // that pack's class loader. resume() is called after appending, before the
                    // loop moves to the next pack.
                    SwitchClassloader sw = new SwitchClassloader(valuePack.getVpClassLoader());
                    ret.append("" + newline);
                    ret.append(valuePack.getStatistics());
                    sw.resume();
                }
            }
            break;
        case VP_BAD:
            // VP_BAD yields only the incomplete-information text, which is returned as the result.
            ret.append(ValuePackManagerJMX.INVALID_VP_INFORMATION);
            break;
        case VP_ONLY:
            // getActiveValuePack throws NoSuchValuePackException for an unknown name or version.
            // It is not caught here and reaches the caller.
            ActiveValuePack vp = getValuePackManager().getActiveValuePack(vps.getVpName(), vps.getVpVersion());
            SwitchClassloader sw = new SwitchClassloader(vp.getVpClassLoader());
            ret.append(vp.getStatistics());
            sw.resume();
            break;
        case VP_SC_FULL:
            vp = getValuePackManager().getActiveValuePack(vps.getVpName(), vps.getVpVersion());
            sw = new SwitchClassloader(vp.getVpClassLoader());
            // A scenario that cannot be found surfaces as NoSuchScenarioException through this
            // method's throws clause.
            ScenarioImpl sc = vp.findActiveScenario(vps.getScenario());
            ret.append(sc.getStatistics());
            sw.resume();
            break;
        }
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "displayStatistics()");
        }
        // For VP_SC_FULL the result is the single scenario's statistics, with no global section.
        return ret.toString();
    }

    /**
     * Return the audit of the current value pack system. This method is called by a jmx operation.
     *
     */
    @Override
    public String displayAudit() {
        // The JMX variant passes the injected manager to the static overload.
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "displayAudit()");
        }
        return displayAudit(getValuePackManager());
    }

    /**
     * Public and static, so any code holding a ValuePackManager can produce the same audit. It
     * appends the global audit and then each active pack's own audit.
     */
    public static String displayAudit(ValuePackManager valuePackManager) {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "displayAudit()");
        }

        StringBuilder ret = new StringBuilder();
        String newline = String.format("%n");

        // getGlobalAudit takes and releases the all-value-pack map lock before the active map is
        // locked below.
        ret.append(getGlobalAudit(valuePackManager));

        // Locks the active map while the per-pack audits are gathered.
        synchronized (valuePackManager.getActiveValuePackMap()) {
            for (ActiveValuePack valuePack : valuePackManager.getActiveValuePackMap().values()) {
                // Each pack's audit is produced under that pack's class loader, and resume()
                // follows the append.
                SwitchClassloader sw = new SwitchClassloader(valuePack.getVpClassLoader());
                ret.append("" + newline);
                ret.append(valuePack.getAudit());
                sw.resume();
            }
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "displayAudit()");
        }
        // The whole audit is returned as one string.
        return ret.toString();
    }

    /**
     * Dump the session content of the scenarios selected by the given value pack and scenario.
     *
     * @param vps
     *            the value pack and scenario whose sessions are dumped
     * @throws NoSuchValuePackException
     *             If the name or version of the value pack is not registered in the system
     * @throws NoSuchScenarioException
     *             If the name of the scenario is not found in active value packs
     */
    public String dumpScenarioSession(ValuePackScenario vps) throws NoSuchValuePackException, NoSuchScenarioException {
        // Dumps scenario sessions in the selected scope and returns only a status text, never the
        // dumped content.
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "dumpScenarioSession()", vps.toString());
        }

        // The success message is returned for all three valid scopes; VP_BAD replaces it with the
        // incomplete-information text.
        String ret = DUMP_WORKING_MEMORY_SUCCESS;

        log.debug(vps.toString());
        // The same four-way scope switch as displayStatistics, with no default branch.
        switch (vps.getContain()) {
        case EMPTY:
            // Every scenario session of every active pack is dumped under the active-map lock. The
            // class loader is switched once per pack, not once per scenario.
            synchronized (getValuePackManager().getActiveValuePackMap()) {
                for (ActiveValuePack curVp : getValuePackManager().getActiveValuePackMap().values()) {
                    SwitchClassloader curSw = new SwitchClassloader(curVp.getVpClassLoader());
                    for (ScenarioImpl sc : curVp.getScenarios()) {
                        // Where and how the dump is written is up to the session; this method only
                        // triggers it.
                        sc.getSession().dump();
                    }
                    curSw.resume();
                }
            }
            break;
        case VP_BAD:
            ret = ValuePackManagerJMX.INVALID_VP_INFORMATION;
            break;
        case VP_ONLY:
            // An unknown pack throws NoSuchValuePackException before any class loader switch
            // happens.
            ActiveValuePack vp = getValuePackManager().getActiveValuePack(vps.getVpName(), vps.getVpVersion());
            SwitchClassloader sw = new SwitchClassloader(vp.getVpClassLoader());
            for (ScenarioImpl sc : vp.getScenarios()) {
                sc.getSession().dump();
            }
            sw.resume();
            break;
        case VP_SC_FULL:
            vp = getValuePackManager().getActiveValuePack(vps.getVpName(), vps.getVpVersion());
            sw = new SwitchClassloader(vp.getVpClassLoader());
            // Only the named active scenario's session is dumped.
            ScenarioImpl sc = vp.findActiveScenario(vps.getScenario());
            sc.getSession().dump();
            sw.resume();
            break;
        }
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "dumpScenarioSession()", ret);
        }
        // The exit trace shows which of the two messages was returned.
        return ret;
    }

    /**
     * Reload the session scenario or the rules of the system. If value packs name and version are specified, and
     * scenario name specified too, then the system will perform a rule session reload on the rule file specified if
     * rule is not empty. Otherwise the rule reload will be performed on all rule files of the scenario.
     *
     * @param vpName
     *            name of the value pack
     * @param vpVersion
     *            version of the value pack
     * @param scenario
     *            name of the scenario
     * @param rule
     *            name of the rules file
     * @throws MBeanException
     */
    @Override
    public String reloadScenarioSession(String vpName, String vpVersion, String scenario, String rule) throws MBeanException {
        // The request object is built before the entry log so that its description can be traced.
        ValuePackScenario vps = new ValuePackScenario(vpName, vpVersion, scenario);

        // Entry is guarded by the debug level, while the exit below is guarded by trace.
        if (log.isDebugEnabled()) {
            LogHelper.enter(log, "reloadScenarioSession()", vps.toString() + " rule: " + rule);
        }

        // The default reply for every valid scope unless a rules file lookup fails.
        String ret = RELOAD_RULES_SUCCESS;

        try {
            // EMPTY reloads all active packs, VP_ONLY one pack, and VP_SC_FULL one scenario or one
            // of its rules files.
            switch (vps.getContain()) {
            case EMPTY:

                // The active map is locked for the whole loop over packs.
                synchronized (getValuePackManager().getActiveValuePackMap()) {
                    for (ActiveValuePack curVp : getValuePackManager().getActiveValuePackMap().values()) {
                        SwitchClassloader curSw = new SwitchClassloader(curVp.getVpClassLoader());
                        // The try/finally makes resume() run even when a scenario reload throws,
                        // so the class loader is reset before the exception moves on. The loop
                        // stops at the first failing scenario.
                        try {
                            for (ScenarioImpl sc : curVp.getScenarios()) {
                                // Reloads the whole scenario, with no rule selection.
                                sc.reload();
                            }
                        } finally {
                            curSw.resume();
                        }
                    }
                }
                break;
            case VP_BAD:
                ret = ValuePackManagerJMX.INVALID_VP_INFORMATION;
                break;
            case VP_ONLY:
                // An unknown pack throws before the class loader switch, so there is nothing to
                // resume.
                ActiveValuePack vp = getValuePackManager().getActiveValuePack(vps.getVpName(), vps.getVpVersion());
                SwitchClassloader sw = new SwitchClassloader(vp.getVpClassLoader());
                // As in the EMPTY case, the finally block resumes the class loader even if a
                // reload fails partway through the scenarios.
                try {
                    for (ScenarioImpl sc : vp.getScenarios()) {
                        sc.reload();
                    }
                } finally {
                    sw.resume();
                }
                break;
            case VP_SC_FULL:
                vp = getValuePackManager().getActiveValuePack(vps.getVpName(), vps.getVpVersion());
                sw = new SwitchClassloader(vp.getVpClassLoader());
                try {
                    // The scenario lookup happens inside the try, so a NoSuchScenarioException
                    // still leads to resume() before it reaches the outer catch.
                    ScenarioImpl sc = vp.findActiveScenario(vps.getScenario());
                    // compareTo returns zero only for an exactly empty rule, which reloads the
                    // whole scenario. A rule of spaces goes to the file lookup instead.
                    if (EMPTY_STRING.compareTo(rule) == 0) {
                        sc.reload();
                    } else {
                        IRulesFile ruleFile = sc.getRulesFiles().findRulesFile(rule);
                        // A missing rules file is not an error: the result text reports it, for
                        // example "No such rule file in scenario" followed directly by the
                        // scenario description, " rule: " and the rule name.
                        if (ruleFile == null) {
                            ret = ValuePackManagerJMX.NO_SUCH_RULE_FILE + vps.toString() + " rule: " + rule;
                        } else {
                            // Reloads by the name that was just checked for existence.
                            sc.reloadRulesFile(rule);
                        }
                    }
                } finally {
                    sw.resume();
                }
                break;
            }
        } catch (NoSuchValuePackException e) {
            // Lookup failures are converted after the finally blocks have already resumed the
            // class loader.
            throw new MBeanException(new Exception(e.getMessage()), e.getMessage());
        } catch (NoSuchScenarioException e) {
            throw new MBeanException(new Exception(e.getMessage()), e.getMessage());
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "reloadScenarioSession()", ret);
        }
        // The returned text is the success message, the invalid-information text, or the missing
        // rules file report.
        return ret;
    }

    /**
     * Retract the scenario session working memory according to the input parameters.
     *
     * @param vpName
     *            name of the value pack
     * @param vpVersion
     *            version of the value pack
     * @param scenario
     *            name of the scenario
     * @throws MBeanException
     */
    @Override
    public String retractScenarioSession(String vpName, String vpVersion, String scenario) throws MBeanException {
        // Built first so that the entry trace can describe the request.
        ValuePackScenario vps = new ValuePackScenario(vpName, vpVersion, scenario);

        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "retractScenarioSession()", vps.toString());
        }

        // Returned unless VP_BAD replaces it or a lookup throws.
        String ret = CLEAR_WORKING_MEMORY_SUCCESS;

        try {
            // The same scope switch as the other scenario operations.
            switch (vps.getContain()) {
            case EMPTY:
                // Clears the working memory of every scenario in every active pack, under the
                // active-map lock.
                synchronized (getValuePackManager().getActiveValuePackMap()) {
                    for (ActiveValuePack curVp : getValuePackManager().getActiveValuePackMap().values()) {
                        SwitchClassloader curSw = new SwitchClassloader(curVp.getVpClassLoader());
                        for (ScenarioImpl sc : curVp.getScenarios()) {
                            // retractAll is called on each scenario's session in turn, under the
                            // pack's class loader.
                            sc.getSession().retractAll();
                        }
                        curSw.resume();
                    }
                }
                break;
            case VP_BAD:
                ret = ValuePackManagerJMX.INVALID_VP_INFORMATION;
                break;
            case VP_ONLY:
                // A single pack: every one of its scenarios is cleared.
                ActiveValuePack vp = getValuePackManager().getActiveValuePack(vps.getVpName(), vps.getVpVersion());
                SwitchClassloader sw = new SwitchClassloader(vp.getVpClassLoader());
                for (ScenarioImpl sc : vp.getScenarios()) {
                    sc.getSession().retractAll();
                }
                sw.resume();
                break;
            case VP_SC_FULL:
                vp = getValuePackManager().getActiveValuePack(vps.getVpName(), vps.getVpVersion());
                sw = new SwitchClassloader(vp.getVpClassLoader());
                // Only the named active scenario's session is cleared.
                ScenarioImpl sc = vp.findActiveScenario(vps.getScenario());
                sc.getSession().retractAll();
                sw.resume();
                break;
            }
        } catch (NoSuchValuePackException e) {
            // An unknown pack becomes an MBeanException with a plain Exception cause.
            throw new MBeanException(new Exception(e.getMessage()), e.getMessage());
        } catch (NoSuchScenarioException e) {
            throw new MBeanException(new Exception(e.getMessage()), e.getMessage());
        }

        if (log.isTraceEnabled()) {
            // Unlike the other operations, the exit trace omits the result text.
            LogHelper.exit(log, "retractScenarioSession()");
        }
        return ret;
    }

    /**
     * Enable or disable rule engine logger.
     *
     * @param vpName
     * @param vpVersion
     * @param scenario
     * @param enable
     * @throws MBeanException
     */
    @Override
    public String setEngineLogging(String vpName, String vpVersion, String scenario, boolean enable) throws MBeanException {
        // Built first so that the entry trace can describe the request.
        ValuePackScenario vps = new ValuePackScenario(vpName, vpVersion, scenario);

        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "setEngineLogging()", vps.toString());
        }

        // The reply is chosen from the flag before any work is done; for example, enable=false
        // returns the "disabled" message unless VP_BAD replaces it or a lookup throws.
        String ret = (enable ? ENABLE_ENGINE_LOGGING_SUCCESS : DISABLE_ENGINE_LOGGING_SUCCESS);

        try {
            switch (vps.getContain()) {
            case EMPTY:
                // Applies the flag to every scenario of every active pack, under the active-map
                // lock.
                synchronized (getValuePackManager().getActiveValuePackMap()) {
                    for (ActiveValuePack curVp : getValuePackManager().getActiveValuePackMap().values()) {
                        SwitchClassloader curSw = new SwitchClassloader(curVp.getVpClassLoader());
                        for (ScenarioImpl sc : curVp.getScenarios()) {
                            // The same flag value goes to every scenario; there is no per-scenario
                            // selection in this case.
                            sc.setLogRules(enable);
                        }
                        curSw.resume();
                    }
                }
                break;
            case VP_BAD:
                ret = ValuePackManagerJMX.INVALID_VP_INFORMATION;
                break;
            case VP_ONLY:
                // A single pack: every one of its scenarios receives the flag.
                ActiveValuePack vp = getValuePackManager().getActiveValuePack(vps.getVpName(), vps.getVpVersion());
                SwitchClassloader sw = new SwitchClassloader(vp.getVpClassLoader());
                for (ScenarioImpl sc : vp.getScenarios()) {
                    sc.setLogRules(enable);
                }
                sw.resume();
                break;
            case VP_SC_FULL:
                vp = getValuePackManager().getActiveValuePack(vps.getVpName(), vps.getVpVersion());
                sw = new SwitchClassloader(vp.getVpClassLoader());
                // Only the named active scenario is changed.
                ScenarioImpl sc = vp.findActiveScenario(vps.getScenario());
                sc.setLogRules(enable);
                sw.resume();
                break;
            }
        } catch (NoSuchValuePackException e) {
            // Lookup failures are converted as in the other scenario operations.
            throw new MBeanException(new Exception(e.getMessage()), e.getMessage());
        } catch (NoSuchScenarioException e) {
            throw new MBeanException(new Exception(e.getMessage()), e.getMessage());
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "setEngineLogging()", ret);
        }
        return ret;
    }

    /**
     * Reload all or part of the configuration files on all active value packs, on one value pack or on one scenario.
     *
     * If vpName, vpVersion and scenario are all empty, the reload is performed on all active value packs. If only the
     * value pack is given, it is performed on that value pack. If the scenario is given too, confFileName selects what
     * is reloaded on that scenario: - if empty string then all configuration files - if "filter", "mapper", "specific"
     * or "template" then the configuration files of that category - else the name of a specific configuration, template
     * or filter file, tried in that order.
     *
     * @param vpName
     *            the name of the value pack
     * @param vpVersion
     *            the version of the value pack
     * @param scenario
     *            the name of a running working scenario
     * @param confFileName
     *            the category or the name of the configuration file to reload
     *
     * @return a message listing the reloaded files
     *
     * @throws MBeanException
     *             if the value pack, the scenario or the configuration file is not found
     */
    @Override
    public String reloadConfigurationFile(String vpName, String vpVersion, String scenario, String confFileName) throws MBeanException {
        // The request object carries the scope; confFileName then selects what is reloaded.
        ValuePackScenario vps = new ValuePackScenario(vpName, vpVersion, scenario);

        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "reloadConfigurationFile()", vps.toString() + " file: " + confFileName);
        }

        // Later extended with the list of reloaded files if any were collected.
        String ret = RELOAD_CONF_SUCCESS;

        // Every refresher call appends the names of the files it reloaded to this list, and its
        // contents are added to the reply at the end.
        List<String> filesReloaded = new LinkedList<String>();

        try {
            switch (vps.getContain()) {
            case EMPTY:
                // An empty active map returns the "no active value pack" text at once. The
                // emptiness check is made before the map's lock is taken.
                if (getValuePackManager().getActiveValuePackMap().isEmpty()) {
                    ret = RELOAD_CONF_NOVP;
                } else {
                    synchronized (getValuePackManager().getActiveValuePackMap()) {
                        // All active packs are refreshed while the active map is locked.
                        // confFileName is passed through unchanged, so the refresher decides what
                        // it selects.
                        ValuePackRefresher.refreshAllActiveValuePacks(getValuePackManager(), FORCE, confFileName, filesReloaded);
                    }
                }
                break;
            case VP_BAD:
                // VP_BAD adds nothing to filesReloaded, so this text is returned without a file
                // list.
                ret = ValuePackManagerJMX.INVALID_VP_INFORMATION;
                break;
            case VP_ONLY:
                ActiveValuePack vp = getValuePackManager().getActiveValuePack(vps.getVpName(), vps.getVpVersion());
                // For a single pack, the manager's notification services are passed along with the
                // file selector.
                ValuePackRefresher.refreshValuePack(vp, FORCE, getValuePackManager().getNotificationServices(), confFileName, filesReloaded);
                break;
            case VP_SC_FULL:
                vp = getValuePackManager().getActiveValuePack(vps.getVpName(), vps.getVpVersion());
                // An inactive or unknown scenario throws NoSuchScenarioException, which is
                // converted below.
                ScenarioImpl sc = vp.findActiveScenario(vps.getScenario());
                // An empty selector reloads all configuration files of the scenario.
                if (EMPTY_STRING.compareTo(confFileName) == 0) {
                    ValuePackRefresher.refreshConfigurationFiles(sc, FORCE, getValuePackManager().getNotificationServices(), filesReloaded);
                } else if (confFileName.equalsIgnoreCase("filter")) {
                    ValuePackRefresher.refreshFilters(sc, null, FORCE, getValuePackManager().getNotificationServices(), filesReloaded);
                } else if (confFileName.equalsIgnoreCase("mapper")) {
                    /* For mapper, there are no distinct categories */
                    ValuePackRefresher.refreshMappers(sc, FORCE, getValuePackManager().getNotificationServices(), filesReloaded);
                } else if (confFileName.equalsIgnoreCase("specific")) {
                    // The specific category, again with no single file named.
                    ValuePackRefresher.refreshSpecific(sc, null, FORCE, getValuePackManager().getNotificationServices(), filesReloaded);
                } else if (confFileName.equalsIgnoreCase("template")) {
                    // The template category, with no single file named.
                    ValuePackRefresher.refreshTemplates(sc, null, FORCE, getValuePackManager().getNotificationServices(), filesReloaded);
                } else {
                    /* This does not look like a category and thus we check if this is the name of a configuration file */
                    try {
                        // Any other selector is treated as a file name and tried as a specific
                        // configuration, then as a template, then as a filter. Each attempt starts
                        // only when the previous one threw ConfigurationFileException.
                        ValuePackRefresher.refreshSpecific(sc, confFileName, FORCE, getValuePackManager().getNotificationServices(), filesReloaded);
                    } catch (ConfigurationFileException e) {
                        try {
                            ValuePackRefresher.refreshTemplates(sc, confFileName, FORCE, getValuePackManager().getNotificationServices(), filesReloaded);
                        } catch (ConfigurationFileException f) {
                            // A ConfigurationFileException from this last attempt is not caught
                            // here. It reaches the outer handler, which reports that no filter,
                            // specific configuration or template has that name.
                            ValuePackRefresher.refreshFilters(sc, confFileName, FORCE, getValuePackManager().getNotificationServices(), filesReloaded);
                        }
                    }
                }
                break;
            }
        } catch (NoSuchValuePackException e) {
            throw new MBeanException(new Exception(e.getMessage()), e.getMessage());
        } catch (NoSuchScenarioException e) {
            throw new MBeanException(new Exception(e.getMessage()), e.getMessage());
        } catch (ConfigurationFileException e) {
            // The message names only the selector, whichever of the three attempts failed last.
            String message = "No such filter, specific configuration, or template rules file " + confFileName;
            throw new MBeanException(new Exception(message), message);
        }

        // Appends each reloaded file on its own line, using a literal \n and a tab. For example,
        // files A and B give "Configuration files have been successfully reloaded:\n\tA\n\tB"; an
        // empty list leaves the message unchanged.
        if (!filesReloaded.isEmpty()) {
            ret = ret.concat(":");
            for (String f : filesReloaded) {
                ret = ret.concat("\n\t").concat(f);
            }
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "reloadConfigurationFile()", ret);
        }
        // The reply is the base message, the no-pack or invalid-information text, or the base
        // message followed by the file list.
        return ret;
    }

}
