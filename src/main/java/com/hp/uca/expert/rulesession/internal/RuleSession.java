/*
 * Runs one scenario's Drools rule engine: it builds a knowledge base and stateful session,
 * compiles the scenario's rules files into them, and inserts, updates and retracts facts for
 * callers. `init()` must run once after construction, because every other method works through the
 * session it creates. Each working-memory change takes the session's monitor, keeps the alarm and
 * event fact maps (in CLOUD mode) and the scenario's groups in step, and then may fire rules.
 * Firing depends on the scenario's FireAllRules policy, its synchronization flag and a re-entrancy
 * flag. Other methods reload rule files, drive the rule-audit file logger, and tear everything
 * down in `stopAndDispose()`.
 */
package com.hp.uca.expert.rulesession.internal;

import com.hp.uca.common.exception.UcaException;
import com.hp.uca.common.misc.Constants;
import com.hp.uca.common.properties.RootDirectory;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.alarm.AlarmAttributeValueChange;
import com.hp.uca.expert.alarm.AlarmDeletion;
import com.hp.uca.expert.alarm.AlarmStateChange;
import com.hp.uca.expert.config.ClockMode;
import com.hp.uca.expert.config.EventProcessingMode;
import com.hp.uca.expert.config.FireAllRulesPolicy;
import com.hp.uca.expert.config.RetractOnResyncPolicy;
import com.hp.uca.expert.engine.Bootstrap;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.flag.FlagBase;
import com.hp.uca.expert.flag.ScenarioInitFlag;
import com.hp.uca.expert.flag.SynchronizationFlag;
import com.hp.uca.expert.flag.TickFlag;
import com.hp.uca.expert.flag.internal.AsyncActionFlag;
import com.hp.uca.expert.flag.internal.FireAllRulesFlag;
import com.hp.uca.expert.flag.internal.GarbageCollectionFlag;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.PropagationGroup;
import com.hp.uca.expert.problem.BasicProblem;
import com.hp.uca.expert.rulesession.AlarmFact;
import com.hp.uca.expert.rulesession.EventFact;
import com.hp.uca.expert.rulesession.IRulesFile;
import com.hp.uca.expert.rulesession.RuleSessionInterface;
import com.hp.uca.expert.rulesession.exception.AlarmMapException;
import com.hp.uca.expert.rulesession.exception.ExpertEngineRulesException;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.ScenarioThreadLocal;
import com.hp.uca.expert.scenario.internal.ScenarioEligibility;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.util.CurrentThreadName;
import com.hp.uca.expert.x733alarm.AlarmAttributeValueChangeInterface;
import com.hp.uca.expert.x733alarm.AlarmCreationInterface;
import com.hp.uca.expert.x733alarm.AlarmDeletionInterface;
import com.hp.uca.expert.x733alarm.AlarmStateChangeInterface;
import com.hp.uca.mediation.action.client.Action;
import com.hp.uca.mediation.action.client.ActionStatus;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.drools.KnowledgeBase;
import org.drools.KnowledgeBaseConfiguration;
import org.drools.KnowledgeBaseFactory;
import org.drools.ObjectFilter;
import org.drools.RuleBase;
import org.drools.builder.KnowledgeBuilder;
import org.drools.builder.KnowledgeBuilderFactory;
import org.drools.conf.EventProcessingOption;
import org.drools.conf.MBeansOption;
import org.drools.definition.KnowledgePackage;
import org.drools.definition.rule.Query;
import org.drools.definition.rule.Rule;
import org.drools.definitions.rule.impl.RuleImpl;
import org.drools.event.knowledgebase.KnowledgeBaseEventListener;
import org.drools.event.process.ProcessEventListener;
import org.drools.event.rule.AgendaEventListener;
import org.drools.event.rule.WorkingMemoryEventListener;
import org.drools.impl.KnowledgeBaseImpl;
import org.drools.logger.KnowledgeRuntimeLogger;
import org.drools.logger.KnowledgeRuntimeLoggerFactory;
import org.drools.management.DroolsManagementAgent;
import org.drools.reteoo.ReteooRuleBase;
import org.drools.runtime.KnowledgeSessionConfiguration;
import org.drools.runtime.StatefulKnowledgeSession;
import org.drools.runtime.conf.ClockTypeOption;
import org.drools.runtime.process.ProcessInstance;
import org.drools.runtime.process.WorkItemManager;
import org.drools.runtime.rule.FactHandle;
import org.drools.runtime.rule.LiveQuery;
import org.drools.runtime.rule.QueryResults;
import org.drools.runtime.rule.ViewChangedEventListener;
import org.drools.time.SessionPseudoClock;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RuleSession implements RuleSessionInterface {
    /**
     * Prefix of the info message that `reloadRulesFile` logs with the number of rule firings.
     */
    private static final String NB_OF_RULES_TRIGERRED = "Nb of rules trigerred : ";

    private static Logger log = LoggerFactory.getLogger(RuleSession.class);

    /**
     * Re-entrancy guard for `fireAllRulesIfSynchronizationPolicyPermits`. It is true while that
     * method runs `fireAllRules`. A rule consequence that calls insert, update or retract on this
     * object then reaches the guard and gets 0 instead of starting a nested `fireAllRules`.
     */
    private boolean insideFireAllRules = false;

    /**
     * Keeps only Action facts whose status is Failed. `dumpFailedActions` and
     * `retractFailedActions` both use it.
     */
    private static final ObjectFilter failedActionsFilter = new ObjectFilter() {
        public boolean accept(Object object) {
            return object instanceof Action && ((Action) object).getActionStatus() == ActionStatus.Failed;
        }
    };

    /**
     * Accepts every fact except the six engine flag types, so `retractAll` leaves the tick,
     * fire-all-rules, synchronization, garbage-collection, scenario-init and async-action flags in
     * working memory. For example, a TickFlag yields false and is kept, while an Alarm yields true
     * and is retracted.
     */
    private static final ObjectFilter retractAllFilter = new ObjectFilter() {
        public boolean accept(Object object) {
            boolean ret = true;
            if (object instanceof TickFlag || object instanceof FireAllRulesFlag
                    || object instanceof SynchronizationFlag || object instanceof GarbageCollectionFlag
                    || object instanceof ScenarioInitFlag || object instanceof AsyncActionFlag) {
                ret = false;
            }
            return ret;
        }
    };

    /**
     * Created by `initializeKnowledgeBase`; the session and all rule packages hang off it. Set to
     * null by `stopAndDispose`.
     */
    private KnowledgeBase mKbase;
    /**
     * The stateful session. Its monitor is the lock that every working-memory change and every
     * firing in this class takes.
     */
    private StatefulKnowledgeSession mKsession;
    /**
     * Threaded audit logger created by `enableRulesLogging`. Null means rule logging to file is
     * off.
     */
    private KnowledgeRuntimeLogger fileLogger = null;
    /**
     * Closed and cleared by `disableRulesLogging` together with the file logger.
     */
    private KnowledgeRuntimeLogger consoleLogger = null;
    /**
     * Replaced by a fresh builder in `initmKbuilder` before each compile pass; rule files add
     * their compiled packages to whichever builder is current.
     */
    private KnowledgeBuilder mKbuilder = null;
    private ScenarioImpl mScenario = null;
    /**
     * Base path of the audit log without an extension. `filterFileLogger` appends ".log" and
     * ".tmp" to it.
     */
    private String logFile;
    /**
     * Created together with the session but attached to it only by `enableWMListeners`.
     */
    private WMAgendaEventListener wAgendaEventListener;

    /**
     * Alarm and event facts keyed by identifier, with their fact handles. The insert paths fill
     * these maps only in CLOUD processing mode, and retract empties them only in that mode.
     */
    private AlarmFactMap alarmFactMap = null;
    private EventFactMap eventFactMap = null;
    /**
     * Ensures the scenario's globals are pushed into the session at most once, and only after at
     * least one rule is loaded.
     */
    private boolean globalsAssociated = false;

    /*
     * RuleSession.
     * 
     * @param scenario The Scenario
     * 
     * @throws ExpertEngineRulesException
     */
    public RuleSession(ScenarioImpl scenario) throws ExpertEngineRulesException {
        // Only stores the scenario; the knowledge base and session do not exist until `init()` is
        // called.
        super();
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "RuleSession()");
        }
        mScenario = scenario;
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "RuleSession()");
        }
    }

    /*
     * initializeRulesLogging.
     */
    public void initializeRulesLogging() {
        // Driven by the scenario's log-rules setting; when it is off, any open audit logger is
        // closed.
        if (getScenario().isLogRules()) {
            enableRulesLogging();
        } else {
            disableRulesLogging();
        }
    }

    /*
     * initializeScenarioLogging.
     */
    public void initializeScenarioLogging() {
        // The agenda listener is attached only while its own class logger has debug enabled. The
        // level is read when this method runs, so calling it again after a level change attaches
        // or detaches the listener.
        if (LoggerFactory.getLogger(WMAgendaEventListener.class).isDebugEnabled()) {
            enableWMListeners();
        } else {
            disableWMListeners();
        }
    }

    /*
     * init.
     * 
     * @throws ExpertEngineRulesException
     */

    public void init() throws ExpertEngineRulesException {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "init()");
        }
        // Fresh fact maps come first, so no entry survives from a previous init.
        setAlarmFactMap(new AlarmFactMap());
        setEventFactMap(new EventFactMap());
        // The order matters. The session is created from `mKbase`, and
        // `initializeKnowledgeBuilder` adds packages through `getMKsession().getKnowledgeBase()`,
        // so both must exist before the rules files are compiled.
        initializeKnowledgeBase();
        initializeStatefulSession();
        initializeKnowledgeBuilder();

        // The dump runs after loading so the logged rule list shows what was actually compiled.
        dump();

        initializeRulesLogging();
        initializeScenarioLogging();
        // Runs last because `associateGlobals` does nothing while no rule is loaded; the reload
        // methods call it again for that case.
        associateGlobals();
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "init()");
        }
    }

    /*
     * associateGlobals.
     */
    private void associateGlobals() {
        // All three conditions must hold: globals not yet set, at least one rule loaded, and a
        // non-null globals map on the scenario. For example, if init finds no enabled rules file,
        // this is skipped; a later `loadRulesFile` adds rules and the globals are set then.
        if (!globalsAssociated && !this.getRules().isEmpty() && getScenario().getGlobals() != null) {
            for (Map.Entry<String, Object> entry : getScenario().getGlobals().entrySet()) {
                setGlobal(entry.getKey(), entry.getValue());
            }
            // Set even when the globals map is empty, so later reloads skip this step.
            globalsAssociated = true;
            if (log.isTraceEnabled()) {
                log.trace("associateGlobals()");
            }
        }
    }

    /*
     * dump.
     */
    @Override
    public void dump() {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "dump()");

        }
        // Binds the scenario to this thread (and renames the thread) so code called while
        // formatting facts can find the current scenario; `resetScenarioThreadLocal` undoes it at
        // the end.
        setScenarioThreadLocal(getScenario());

        StringBuffer buf = new StringBuffer();
        // Holding the session lock keeps facts from changing while the configuration, rule list
        // and working memory are written out.
        synchronized (getMKsession()) {
            buf.append(Constants.GROUP_ALT1_SEPARATOR_LONG.val());
            buf.append(Constants.GROUP_ALT1_SEPARATOR_LONG.val());

            buf.append(Constants.GROUP_ALT1_NAME_PREPEND.val());
            buf.append("SCENARIO CONFIGURATION");

            buf.append("\n Session Name            : ");
            buf.append(mScenario.getScenarioName());
            buf.append("\n Clock Mode              : ");
            buf.append(this.getScenario().getScenarioPolicies().getClockTypeMode());
            buf.append("\n Event Processing Mode   : ");
            buf.append(this.getScenario().getScenarioPolicies().getProcessingMode());
            buf.append("\n FireAllRules policy     : ");
            buf.append(this.getScenario().getScenarioPolicies().getFireAllRulesPolicy());
            buf.append("\n Alarm eligibility policy: ");
            buf.append(this.getScenario().getScenarioPolicies().getAlarmEligibilityPolicy());
            buf.append("\n Elligible for Broadcast : ");
            buf.append(this.getScenario().getScenarioPolicies().isEligibleForBroadcast());
            if (mScenario.isTestOnly()) {
                buf.append("\n Test (no exec)          : ");
                buf.append(mScenario.isTestOnly());
            }

            buf.append(Constants.GROUP_ALT1_SEPARATOR_LONG.val());
            buf.append(Constants.GROUP_ALT1_SEPARATOR_LONG.val());

            buf.append(Constants.GROUP_ALT1_NAME_PREPEND.val());
            buf.append("RULE LIST");

            // Lists each rule of each package. "None" appears only when there are no packages; a
            // package without rules still prints its name.
            Collection<KnowledgePackage> c = mKsession.getKnowledgeBase().getKnowledgePackages();
            Iterator<KnowledgePackage> it = c.iterator();
            if (it.hasNext()) {
                while (it.hasNext()) {
                    KnowledgePackage p = it.next();
                    buf.append("\n KnowledgePackage Name   : ");
                    buf.append(p.getName());
                    Collection<Rule> rules = p.getRules();
                    Iterator<Rule> it2 = rules.iterator();
                    while (it2.hasNext()) {
                        Rule r = it2.next();
                        buf.append("\n   -- Rule Name          : ");
                        buf.append(r.getName());
                    }
                }
            } else {
                buf.append("\n None");
            }

            buf.append(Constants.GROUP_ALT1_SEPARATOR_LONG.val());

            log.info(buf.toString());

            // Working memory and groups are dumped inside the same lock, so they show the same
            // moment as the rule list.
            dumpWorkingMemory();
            dumpGroups();
        }
        resetScenarioThreadLocal();
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "dump()");
        }
    }

    /*
     * dumpGroups.
     */
    private void dumpGroups() {
        // Groups and propagation groups are written only when debug logging is on.
        if (mScenario != null) {
            if (mScenario.getGroups() != null && log.isDebugEnabled()) {
                log.debug(mScenario.getGroups().toString());
            }
            if (mScenario.getPropagationGroups() != null && log.isDebugEnabled()) {
                log.debug(mScenario.getPropagationGroups().toString());
            }
        }
    }

    /*
     * dumpWorkingMemory.
     */
    private void dumpWorkingMemory() {
        if (mKsession.getObjects().size() >= 0) {
            StringBuffer buf = new StringBuffer();
            buf.append(Constants.GROUP_ALT1_SEPARATOR_LONG.val());
            buf.append(Constants.GROUP_ALT1_SEPARATOR_LONG.val());

            buf.append(Constants.GROUP_ALT1_NAME_PREPEND.val());
            buf.append("WORKING MEMORY DUMP");

            log.info(buf.toString());

            // Facts are bucketed by concrete class. A class whose direct superclass is FlagBase
            // goes into one shared FlagBase bucket instead, so all such flags print under one
            // heading.
            Iterator<Object> i = mKsession.getObjects().iterator();

            Map<Class<?>, List<Object>> map = new HashMap<Class<?>, List<Object>>();
            while (i.hasNext()) {
                Object f = i.next();
                Class<?> currentClass = f.getClass();
                if (f.getClass().getGenericSuperclass() == FlagBase.class) {
                    currentClass = FlagBase.class;
                }
                List<Object> curList = map.get(currentClass);
                if (curList == null) {
                    curList = new ArrayList<Object>();
                    map.put(currentClass, curList);
                }
                curList.add(f);

            }
            // The map is a HashMap, so the order of the class sections in the log is not fixed.
            for (Class<?> theClass : map.keySet()) {
                buf = new StringBuffer();
                buf.append(Constants.GROUP_ALT3_SEPARATOR_LONG.val());
                buf.append(Constants.GROUP_ALT3_NAME_PREPEND.val());
                buf.append(theClass);
                buf.append(Constants.GROUP_ALT3_SEPARATOR_LONG.val());

                log.info(buf.toString());

                // Each fact is logged as its own info entry. The first matching instanceof branch
                // wins, so a type that matches several branches uses the earliest one's formatted
                // form, and unmatched types fall back to `toString()`.
                for (Object object : map.get(theClass)) {
                    buf = new StringBuffer();
                    if (object instanceof Alarm) {
                        buf.append("\n");
                        buf.append(((Alarm) object).toFormattedString());
                    } else if (object instanceof AlarmDeletion) {
                        buf.append("\n");
                        buf.append(((AlarmDeletion) object).toFormattedString());
                    } else if (object instanceof AlarmStateChange) {
                        buf.append("\n");
                        buf.append(((AlarmStateChange) object).toFormattedString());
                    } else if (object instanceof AlarmAttributeValueChange) {
                        buf.append("\n");
                        buf.append(((AlarmAttributeValueChange) object).toFormattedString());
                   } else if (object instanceof Group) {
                        buf.append("\n");
                        buf.append(((Group) object).toFormattedString());
                    } else if (object instanceof PropagationGroup) {
                        buf.append("\n");
                        buf.append(((PropagationGroup) object).toFormattedString());
                    } else if (object instanceof BasicProblem) {
                        buf.append("\n");
                        buf.append(((BasicProblem) object).toFormattedString());
                    } else if (object instanceof Action) {
                        buf.append("\n");
                        buf.append(((Action) object).toFormattedString());
                    } else if (object instanceof Event) {
                        buf.append("\n");
                        buf.append(((Event) object).toFormattedString());
                    } else {
                        buf.append("\n");
                        buf.append(object.toString());
                    }
                    buf.append(Constants.GROUP_ALT3_SEPARATOR_LONG.val());

                    log.info(buf.toString());
                }
            }
        }
    }

    /*
     * dumpFailedActions.
     */
    public void dumpFailedActions() {
        // Logs each Action whose status is Failed as a separate info entry while the scenario is
        // bound to the thread.
        setScenarioThreadLocal(getScenario());
        Collection<Object> failedActions = mKsession.getObjects(failedActionsFilter);
        if (failedActions != null) {
            StringBuffer buf = new StringBuffer();
            buf.append(Constants.GROUP_ALT1_SEPARATOR_LONG.val());
            buf.append(Constants.GROUP_ALT1_SEPARATOR_LONG.val());

            buf.append(Constants.GROUP_ALT1_NAME_PREPEND.val());
            buf.append("Failed Actions");

            buf = new StringBuffer();
            for (Object action : failedActions) {
                if (action instanceof Action) {
                    buf = new StringBuffer();
                    buf.append("\n");
                    buf.append(((Action) action).toFormattedString());
                    buf.append(Constants.GROUP_ALT3_SEPARATOR_LONG.val());

                    log.info(buf.toString());
                }
            }
        }
        resetScenarioThreadLocal();
    }

    /*
     * retractFailedActions.
     */
    public void retractFailedActions() {
        // The failed actions are copied into a list first, so retracting them does not alter the
        // collection being looped over. Retraction goes straight to the session, not through
        // `retract`, so the scenario's action map is not touched and no rules fire here.
        Collection<Object> failedActions = new ArrayList<Object>(mKsession.getObjects(failedActionsFilter));
        if (failedActions != null) {
            for (Object action : failedActions) {
                if (action instanceof Action) {
                    FactHandle factHandle = mKsession.getFactHandle(action);
                    if (factHandle != null) {
                        mKsession.retract(factHandle);
                    }
                }
            }
            // After the failed actions are gone, the scenario's failed-action counter in its
            // monitoring indicators is reset to match.
            getScenario().getMonitoringIndicators().resetFailedActions();
        }
    }

    /*
     * initializeKnowledgeBase.
     */
    private void initializeKnowledgeBase() {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "initializeKnowledgeBase()");
        }
        // Every processing mode other than STREAM maps to Drools CLOUD mode. CLOUD is also the
        // mode in which this class keeps its alarm and event fact maps.
        KnowledgeBaseConfiguration config = KnowledgeBaseFactory.newKnowledgeBaseConfiguration();

        if (this.getScenario().getScenarioPolicies().getProcessingMode() == EventProcessingMode.STREAM) {
            config.setOption(EventProcessingOption.STREAM);
        } else {
            config.setOption(EventProcessingOption.CLOUD);
        }
        // MBeans are enabled only on request; `stopAndDispose` unregisters them under the same
        // condition.
        if (this.getScenario().isDroolsMBeanEnabled()) {
            config.setOption(MBeansOption.ENABLED);
        }
        mKbase = KnowledgeBaseFactory.newKnowledgeBase(config);
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "initializeKnowledgeBase()");
        }
    }

    /*
     * getRules.
     * 
     * @return Collection<Rule>
     */
    @Override
    public Collection<Rule> getRules() {
        // Flattens the rules of every package into a new list, skipping packages that report a
        // null rule collection. `associateGlobals` uses the empty or non-empty result to tell
        // whether any rule is loaded.
        Collection<Rule> ruleList = new ArrayList<Rule>();
        Collection<KnowledgePackage> knowledgePackages = this.getMKsession().getKnowledgeBase().getKnowledgePackages();
        for (KnowledgePackage knowledgePackage : knowledgePackages) {
            if (knowledgePackage.getRules() != null) {
                ruleList.addAll(knowledgePackage.getRules());
            }
        }
        return ruleList;
    }

    /*
     * removeRule.
     * 
     * @param packageName
     * 
     * @param ruleName
     * 
     * @throws ExpertEngineRulesException
     */
    @Override
    public void removeRule(String packageName, String ruleName) throws ExpertEngineRulesException {
        try {
            // Any failure from the knowledge base is rethrown as ExpertEngineRulesException
            // carrying the rule and package names.
            this.getMKsession().getKnowledgeBase().removeRule(packageName, ruleName);
        } catch (Exception e) {
            ExpertEngineRulesException engineRulesException = new ExpertEngineRulesException("Failed to remove Rule "
                    + ruleName, packageName, e);
            throw engineRulesException;
        }
    }

    /*
     * loadRulesFile.
     * 
     * @param rulesFileName
     * 
     * @throws ExpertEngineRulesException
     */
    @Override
    public void loadRulesFile(String rulesFileName) throws ExpertEngineRulesException {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "loadRulesFile()", rulesFileName);
        }
        // The name must be a key of the scenario's common rules files. An unknown name is logged
        // and thrown; a known one is recompiled and swapped in by `reloadRulesFile`.
        IRulesFile rulesFile = getScenario().getRulesFiles().getCommonRulesFiles().get(rulesFileName);
        if (rulesFile != null) {
            reloadRulesFile(rulesFile);
            if (log.isTraceEnabled()) {
                LogHelper.exit(log, "loadRulesFile()");
            }
            return;
        } else {
            ExpertEngineRulesException engineRulesException = new ExpertEngineRulesException(
                    "RuleFile does not exist", rulesFileName);
            log.error("RuleFile does not exist", engineRulesException);
            throw engineRulesException;
        }

    }

    /*
     * reloadRulesFile.
     * 
     * @param rulesFile
     * 
     * @throws ExpertEngineRulesException
     */
    public void reloadRulesFile(IRulesFile rulesFile) throws ExpertEngineRulesException {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "reloadRulesFile()", rulesFile.getFilename());
        }
        StringBuffer buf = new StringBuffer();

        // Each rules file is cast to CommonRulesFile, so any other IRulesFile implementation fails
        // here with a ClassCastException.
        this.initmKbuilder();
        // Compiled once before the loaded rules are removed: a file with an error throws here and the rules stay.
        ((CommonRulesFile) rulesFile).addRuleSet(this);
        // A second fresh builder throws away the packages from the validation pass, so only the
        // final compile is added to the knowledge base.
        this.initmKbuilder();
        ((CommonRulesFile) rulesFile).removeRuleSet(this);
        ((CommonRulesFile) rulesFile).addRuleSet(this);
        // Adds the builder's packages, which at this point hold only this file's final compile, to
        // the live knowledge base the session runs on.
        this.getMKsession().getKnowledgeBase().addKnowledgePackages(this.getmKbuilder().getKnowledgePackages());

        // Covers the case where this file brings the first rules into an empty session.
        associateGlobals();

        // The logged count is 0 when a firing is already in progress on this object, or when the
        // synchronization policy blocks firing.
        int i = this.fireAllRulesIfSynchronizationPolicyPermits();
        buf.append(NB_OF_RULES_TRIGERRED + i);
        log.info(buf.toString());
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "reloadRulesFile()");
        }
    }

    /*
     * unLoadRulesFile.
     * 
     * @param rulesFileName
     * 
     * @throws ExpertEngineRulesException
     */
    @Override
    public void unLoadRulesFile(String rulesFileName) throws ExpertEngineRulesException {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "unLoadRulesFile()", rulesFileName);
        }
        // Unloading removes the file's rule set but fires no rules; existing facts stay in working
        // memory.
        IRulesFile rulesFile = getScenario().getRulesFiles().getCommonRulesFiles().get(rulesFileName);
        if (rulesFile != null) {
            ((CommonRulesFile) rulesFile).removeRuleSet(this);
            if (log.isTraceEnabled()) {
                LogHelper.exit(log, "unLoadRulesFile()");
            }
            return;
        } else {
            ExpertEngineRulesException engineRulesException = new ExpertEngineRulesException(
                    "RuleFile does not exist", rulesFileName);
            log.error("RuleFile does not exist", engineRulesException);
            throw engineRulesException;
        }

    }

    /*
     * loadAllRulesFiles.
     * 
     * @param rulesFiles
     * 
     * @throws ExpertEngineRulesException
     */
    protected void loadAllRulesFiles(HashMap<String, IRulesFile> rulesFiles) throws ExpertEngineRulesException {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "loadAllRulesFiles()");
        }
        // One builder collects every file, and its packages are added to the knowledge base in a
        // single call.
        this.initmKbuilder();
        for (IRulesFile rulesFile : rulesFiles.values()) {
            // Files marked disabled at startup are skipped here and on every reload of all files.
            if (!rulesFile.isDisableAtStartUp()) {
                ((CommonRulesFile) rulesFile).addRuleSet(this);
            }
        }
        // With no enabled file, the builder holds no packages and the knowledge base is left
        // unchanged.
        this.getMKsession().getKnowledgeBase().addKnowledgePackages(this.getmKbuilder().getKnowledgePackages());
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "loadAllRulesFiles()");
        }
    }

    /*
     * getRulesFiles.
     * 
     * @return Map<String, IRulesFile>
     */
    @Override
    public Map<String, IRulesFile> getRulesFiles() {
        return getScenario().getRulesFiles().getCommonRulesFiles();
    }

    /*
     * removeAllRules.
     */
    private void removeAllRules() {
        // Removes each package by name; facts in working memory are not touched.
        Collection<KnowledgePackage> kps = mKbase.getKnowledgePackages();
        for (KnowledgePackage kp : kps) {
            mKbase.removeKnowledgePackage(kp.getName());
        }
    }

    /*
     * reloadAllRulesFiles.
     * 
     * @throws ExpertEngineRulesException
     */
    public void reloadAllRulesFiles() throws ExpertEngineRulesException {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "reloadAllRulesFiles()");
        }
        // Compiled once before: a file with an error throws here and the loaded rules stay.
        this.initmKbuilder();
        for (IRulesFile rulesFile : getRulesFiles().values()) {
            if (!rulesFile.isDisableAtStartUp()) {
                ((CommonRulesFile) rulesFile).addRuleSet(this);
            }
        }
        // All packages are dropped, including any added by `loadRulesFile`. For example, a file
        // disabled at startup but loaded later by name is gone after this reload, because
        // `loadAllRulesFiles` skips it again.
        removeAllRules();
        loadAllRulesFiles(getScenario().getRulesFiles().getCommonRulesFiles());

        // After the rebuild, globals are set if this is the first time rules exist, the new
        // configuration is logged, and rules fire against the facts already in memory.
        associateGlobals();
        dump();
        fireAllRulesIfSynchronizationPolicyPermits();
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "reloadAllRulesFiles()");
        }
    }

    /*
     * initializeKnowledgeBuilder.
     * 
     * @throws ExpertEngineRulesException
     */

    protected void initializeKnowledgeBuilder() throws ExpertEngineRulesException {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "initializeKnowledgeBuilder()");
        }
        // The initial load uses the same path as a full reload, minus removal, dump and firing.
        loadAllRulesFiles(getScenario().getRulesFiles().getCommonRulesFiles());
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "initializeKnowledgeBuilder()");
        }
    }

    /*
     * initializeStatefulSession.
     * 
     * @return StatefulKnowledgeSession
     */

    protected StatefulKnowledgeSession initializeStatefulSession() {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "StatefulKnowledgeSession()");
        }
        // A pseudo clock is used only in PSEUDO clock mode, so session time moves only when
        // callers advance it through `getSessionClock()`; any other mode gets the default session
        // configuration.
        KnowledgeSessionConfiguration config = KnowledgeBaseFactory.newKnowledgeSessionConfiguration();
        if (getScenario().getScenarioPolicies().getClockTypeMode() == ClockMode.PSEUDO) {
            config.setOption(ClockTypeOption.get("pseudo"));
            mKsession = mKbase.newStatefulKnowledgeSession(config, null);
        } else {
            mKsession = mKbase.newStatefulKnowledgeSession();
        }
        // The working-memory listener stays attached for the life of the session. The agenda
        // listener is only created here and is attached later by `enableWMListeners`.
        WMEventListener wEventListener = new WMEventListener(getScenario());
        mKsession.addEventListener(wEventListener);
        wAgendaEventListener = new WMAgendaEventListener(this.getScenario());
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "StatefulKnowledgeSession()");
        }
        return mKsession;
    }

    /*
     * getSessionClock.
     * 
     * @return SessionPseudoClock
     */
    public SessionPseudoClock getSessionClock() {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "getSessionClock()");
        }
        // The cast holds only when the session was built with the pseudo clock; in any other clock
        // mode this call fails.
        return (SessionPseudoClock) mKsession.getSessionClock();
    }

    /* Resynchronization methods */
    /*
     * retractOnResynchronization.
     * 
     * @param inData
     */

    public void retractOnResynchronization(Event inData) {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "retractOnResynchronization(String)");
        }
        setScenarioThreadLocal(getScenario());

        // ALL clears everything except engine flags, PER_FLOW clears only the facts of the
        // incoming event's flow, and any other policy retracts nothing.
        RetractOnResyncPolicy retractOnResyncPolicy = getScenario().getScenarioPolicies().getRetractOnResyncPolicy();
        switch (retractOnResyncPolicy) {
        case ALL:
            retractAll();
            break;
        case PER_FLOW:
            retractPerFlow(inData);
            break;
        default:
            break;
        }
        resetScenarioThreadLocal();
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "retractOnResynchronization(String)");
        }
    }

    /**
     * Matches Event facts whose target value pack equals the given string. Events with a null pack
     * never match.
     */
    private static ObjectFilter getRetractPerFlowFilter(final String targetValuePack) {
        ObjectFilter retractPerFlowFilter = new ObjectFilter() {
            public boolean accept(Object object) {
                boolean ret = false;
                if (object instanceof Event) {
                    Event event = (Event) object;
                    if (event.getTargetValuePack() != null && event.getTargetValuePack().equals(targetValuePack)) {
                        ret = true;
                    }
                }
                return ret;
            }
        };
        return retractPerFlowFilter;
    }

    /*
     * retractPerFlow.
     * 
     * @param inData
     */
    public void retractPerFlow(Event inData) {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "retractPerFlow(String)");
        }
        setScenarioThreadLocal(getScenario());

        // With a null pack on the incoming event, nothing is retracted and no rules fire.
        String targetValuePack = inData.getTargetValuePack();

        if (targetValuePack != null) {
            List<Object> list = new ArrayList<Object>();
            // The matches are copied first so the customised hook below gets them while they are
            // still in working memory, and so the retract loop does not iterate a live view.
            list.addAll(this.getObjects(getRetractPerFlowFilter(targetValuePack)));
            if (!list.isEmpty()) {
                if (getScenario().getScenarioInitialization() != null) {
                    try {
                        // A failure in the customised resynchronization code is only logged; the
                        // facts are still retracted afterwards.
                        getScenario().getScenarioInitialization().resynchPerFlow(targetValuePack, list);
                    } catch (Exception e) {
                        LogHelper.logErrorDebug(log, "Exception while calling customized resynchPerFlow code", e);
                    }
                }

                // Each object goes through `retract`, so fact maps and groups are cleaned, and
                // under EACH_ACCESS rules may fire after every single retraction.
                for (Object object : list) {
                    this.retract(object);
                }
            }
            // Rules fire here even when the flow had no facts to retract.
            fireAllRulesIfSynchronizationPolicyPermits();
        }
        resetScenarioThreadLocal();
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "retractPerFlow(String)", targetValuePack);
        }
    }

    /*
     * retractAll.
     */
    public void retractAll() {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "retractAll()");
        }
        setScenarioThreadLocal(getScenario());
        List<Object> list = new ArrayList<Object>();
        // Copied before the loop so retracting does not change the collection being iterated; only
        // engine flags survive, through `retractAllFilter`.
        list.addAll(this.getObjects(retractAllFilter));
        for (Object object : list) {
            this.retract(object);
        }
        // Group and propagation-group contents are cleared after the facts are retracted, so no
        // group keeps references to retracted facts.
        if (getScenario().getGroups() != null) {
            getScenario().getGroups().cleanAll();
        }
        if (getScenario().getPropagationGroups() != null) {
            getScenario().getPropagationGroups().cleanAll();
        }
        // Any failed actions were retracted above, so the failed-action counter is reset to zero
        // to match.
        getScenario().getMonitoringIndicators().resetFailedActions();
        fireAllRulesIfSynchronizationPolicyPermits();
        resetScenarioThreadLocal();
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "retractAll()");
        }
    }

    /* Working Memory listener associations methods */
    /*
     * addEventListener.
     * 
     * @param listener
     */
    @Override
    public void addEventListener(WorkingMemoryEventListener listener) {
        // The listener methods pass straight to the session. With trace logging on, the log line
        // calls `listener.getClass()`, so a null listener throws before reaching the session.
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "addEventListener(WorkingMemoryEventListener)", listener.getClass().getName());
        }
        this.getMKsession().addEventListener(listener);
    }

    /*
     * removeEventListener.
     * 
     * @param listener
     */
    @Override
    public void removeEventListener(WorkingMemoryEventListener listener) {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "removeEventListener(WorkingMemoryEventListener)", listener.getClass().getName());
        }
        this.getMKsession().removeEventListener(listener);
    }

    /*
     * addEventListener.
     * 
     * @param listener
     */
    public void addEventListener(AgendaEventListener listener) {
        // This overload is what `enableWMListeners` relies on to attach the agenda listener; there
        // is no matching public removal here apart from `disableWMListeners`.
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "addEventListener(AgendaEventListener)", listener.getClass().getName());
        }
        this.getMKsession().addEventListener(listener);
    }

    /*
     * addEventListener.
     * 
     * @param listener
     */
    @Override
    public void addEventListener(ProcessEventListener listener) {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "addEventListener(ProcessEventListener)", listener.getClass().getName());
        }
        this.getMKsession().addEventListener(listener);
    }

    /*
     * removeEventListener.
     * 
     * @param listener
     */
    @Override
    public void removeEventListener(ProcessEventListener listener) {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "removeEventListener(ProcessEventListener)", listener.getClass().getName());
        }
        this.getMKsession().removeEventListener(listener);
    }

    /* Working Memory Related Methods */

    /*
     * getFactHandle.
     * 
     * @param object
     * 
     * @return FactHandle
     */
    @Override
    public FactHandle getFactHandle(Object object) {
        return this.getMKsession().getFactHandle(object);
    }

    /*
     * getFactHandles.
     * 
     * @return Collection<FactHandle>
     */
    @Override
    public Collection<FactHandle> getFactHandles() {
        // Returns an empty list once the session is null, for example after `stopAndDispose`; the
        // other working-memory accessors use the session directly.
        StatefulKnowledgeSession MKsession = this.getMKsession();
        if (MKsession == null) {
            return Collections.emptyList();
        }

        return this.getMKsession().getFactHandles();

    }

    /*
     * getObjects.
     * 
     * @return Collection<Object>
     */
    @Override
    public Collection<Object> getObjects() {
        return this.getMKsession().getObjects();
    }

    /*
     * getObjects.
     * 
     * @param objectFilter
     * 
     * @return Collection<Object>
     */
    @Override
    public Collection<Object> getObjects(ObjectFilter objectFilter) {
        return this.getMKsession().getObjects(objectFilter);
    }

    /*
     * displayIdDependingOnClass.
     * 
     * @param object
     * 
     * @return String
     */
    public static String displayIdDependingOnClass(Object object) {
        // Builds "<canonical class name> / <id>", where the id part depends on the type; for
        // example an Action with id 42 gives "...Action / 42". A null object gives null. An
        // anonymous class has no canonical name, so the prefix reads "null".
        if (object == null) {
            return null;
        }
        String ret = object.getClass().getCanonicalName() + " / ";
        if (object instanceof Alarm) {
            ret = ret + ((Alarm) object).getIdentifier();
        } else if (object instanceof Group) {
            ret = ret + ((Group) object).toString();
        } else if (object instanceof BasicProblem) {
            ret = ret + ((BasicProblem) object).getName();
        } else if (object instanceof FlagBase) {
            ret = ret + ((FlagBase) object).toString();
        } else if (object instanceof Action) {
            ret = ret + ((Action) object).getActionId();
        } else {
            ret = ret + object.toString();
        }
        return ret;
    }

    /*
     * retract.
     * 
     * @param object
     */
    @Override
    public void retract(Object object) {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "retract()", displayIdDependingOnClass(object));
        }
        // The processing mode is read before the lock; in CLOUD mode the fact maps must lose their
        // entry together with the fact.
        EventProcessingMode eventProcessingMode = getScenario().getScenarioPolicies().getProcessingMode();
        synchronized (this.getMKsession()) {
            // Scenario bookkeeping is cleaned before the fact leaves working memory. This cleanup
            // runs even when the object is not in the session. Problems are cleared only when both
            // groups and problems exist.
            if (object instanceof com.hp.uca.expert.alarm.Alarm) {
                if (eventProcessingMode == EventProcessingMode.CLOUD) {
                    removeAlarmInMap(((Alarm) object).getIdentifier());
                }
                if (getScenario().getGroups() != null) {
                    getScenario().getGroups().removeAlarmFromAllGroups((Alarm) object);
                    if (getScenario().getProblems() != null) {
                        getScenario().getGroups().removeAlarmFromAllProblems((Alarm) object);
                    }
                }
                if (getScenario().getPropagationGroups() != null) {
                    getScenario().getPropagationGroups().removeEventFromAllGroups((Alarm) object);
                    if (getScenario().getPropagations() != null) {
                        getScenario().getPropagationGroups().removeEventFromAllPropagations((Alarm) object);
                    }
                }
            } else if (object instanceof com.hp.uca.expert.event.Event) {
                if (eventProcessingMode == EventProcessingMode.CLOUD) {
                    removeEventInMap(((Event) object).getIdentifier());
                }
                if (getScenario().getGroups() != null) {
                    getScenario().getGroups().removeEventFromAllGroups((Event) object);
                    if (getScenario().getProblems() != null) {
                        getScenario().getGroups().removeEventFromAllProblems((Event) object);
                    }
                }
                if (getScenario().getPropagationGroups() != null) {
                    getScenario().getPropagationGroups().removeEventFromAllGroups((Event) object);
                    if (getScenario().getPropagations() != null) {
                        getScenario().getPropagationGroups().removeEventFromAllPropagations((Event) object);
                    }
                }
            } else if (object instanceof Group) {
                // The Group, PropagationGroup and Action branches use the scenario's group and
                // action structures directly, without the null checks of the Alarm and Event
                // branches.
                getScenario().getGroups().removeGroupAndAlarms((Group) object);
            } else if (object instanceof PropagationGroup) {
                getScenario().getPropagationGroups().removeGroupAndEvents((PropagationGroup) object);
            } else if (object instanceof Action) {
                // The scenario's actions are keyed by the action id boxed as Long.
                getScenario().getActions().remove(Long.valueOf(((Action) object).getActionId()));
            }
            // Retraction and the per-access firing happen only when the object still has a handle,
            // so a second retract of the same object fires nothing.
            FactHandle fact = this.getMKsession().getFactHandle(object);
            if (fact != null) {
                this.getMKsession().retract(fact);
                fireAllRulesIfPolicyPermits();
            }
        }

    }

    /*
     * insert.
     * 
     * @param object
     * 
     * @return FactHandle
     */
    @Override
    public FactHandle insert(Object object) {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "insert()", displayIdDependingOnClass(object));
        }
        // A null object is neither inserted nor logged beyond trace, and the method returns null.
        if (object == null) {
            return null;
        }
        if (object instanceof AlarmCreationInterface) {
            // Alarm creations that fail the scenario's eligibility check are not inserted; the
            // lookup at the end then normally returns null for them.
            if (getScenario().getScenarioEligibility().isAlarmEligible(((AlarmCreationInterface) object))) {
                EventProcessingMode eventProcessingMode = getScenario().getScenarioPolicies().getProcessingMode();
                synchronized (this.getMKsession()) {
                    FactHandle fact = this.getMKsession().insert(object);
                    // Only Alarm instances get a fact-map entry, and only in CLOUD mode; other
                    // AlarmCreationInterface objects are inserted without one.
                    if (object instanceof Alarm && fact != null) {
                        if (eventProcessingMode == EventProcessingMode.CLOUD) {
                            addAlarmInMap((Alarm) object, fact);
                        }
                    }
                    fireAllRulesIfPolicyPermits();
                }
            }
        } else {
            synchronized (this.getMKsession()) {
                // Alarm value changes, state changes and deletions are inserted but never mapped;
                // other Event objects are mapped in CLOUD mode, and anything else is just
                // inserted.
                FactHandle fact = this.getMKsession().insert(object);
                if (object instanceof AlarmAttributeValueChangeInterface
                        || object instanceof AlarmStateChangeInterface || object instanceof AlarmDeletionInterface) {
                    // alarm changes and deletions are not kept in the event map
                } else if (object instanceof Event && fact != null) {
                    if (getScenario().getScenarioPolicies().getProcessingMode() == EventProcessingMode.CLOUD) {
                        addEventInMap((Event) object, fact);
                    }
                }
                fireAllRulesIfPolicyPermits();
            }
        }
        // The handle is looked up again after firing, so if the rules retracted the object during
        // firing the caller gets null.
        return this.getMKsession().getFactHandle(object);
    }

    /*
     * insert.
     * 
     * @param objectCollection
     * 
     * @return Collection<FactHandle>
     */

    @Override
    public Collection<FactHandle> insert(Collection<Object> objectCollection) {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "insert(Collection<Object>)");
        }
        // The whole batch is inserted under one lock and rules fire once afterwards, so rules see
        // all new facts together instead of one at a time.
        EventProcessingMode eventProcessingMode = getScenario().getScenarioPolicies().getProcessingMode();
        ScenarioEligibility scenarioEligibility = getScenario().getScenarioEligibility();

        // The result follows the input order, but ineligible alarm creations add no entry while
        // null inputs add a null entry. For example, [eligible alarm A, null, ineligible alarm B]
        // returns [handle of A, null], which is shorter than the input.
        Collection<FactHandle> factHandleCollection = new ArrayList<FactHandle>(objectCollection.size());
        synchronized (this.getMKsession()) {
            for (Object object : objectCollection) {
                if (object == null) {
                	factHandleCollection.add(null);
                } else if (object instanceof AlarmCreationInterface) {
                    if (scenarioEligibility.isAlarmEligible(((AlarmCreationInterface) object))) {
                        FactHandle fact = this.getMKsession().insert(object);
                        if (object instanceof Alarm && fact != null) {
                            if (eventProcessingMode == EventProcessingMode.CLOUD) {
                                addAlarmInMap((Alarm) object, fact);
                            }
                        }
                        factHandleCollection.add(fact);
                    }
                } else if (object instanceof AlarmAttributeValueChangeInterface
                        || object instanceof AlarmStateChangeInterface || object instanceof AlarmDeletionInterface) {
                    factHandleCollection.add(this.getMKsession().insert(object));
                } else if (object instanceof Event) {
                    FactHandle fact = this.getMKsession().insert(object);
                    if (fact != null) {
                        if (eventProcessingMode == EventProcessingMode.CLOUD) {
                            addEventInMap((Event) object, fact);
                        }
                    }
                    factHandleCollection.add(fact);
                } else {
                    factHandleCollection.add(this.getMKsession().insert(object));
                }
            }
        }
        // The single firing happens after the lock is released; `fireAllRulesIfPolicyPermits`
        // takes the lock again itself.
        fireAllRulesIfPolicyPermits();
        return factHandleCollection;
    }

    /*
     * update.
     * 
     * @param object
     * 
     * @return FactHandle
     */
    @Override
    public FactHandle update(Object object) {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "update()", displayIdDependingOnClass(object));
        }
        boolean forceFireAllRule = false;
        boolean needToSetAboutToBeRetracted = false;
        Alarm alarm = null;
        Event event = null;

        if (object instanceof com.hp.uca.expert.alarm.Alarm) {
            alarm = (Alarm) object;
            // The eligibility check runs before the lock. An alarm that is no longer eligible, and
            // not yet marked, is flagged as about to be retracted so rules can react to it.
            if (!alarm.isAboutToBeRetracted() && !getScenario().getScenarioEligibility().isAlarmEligible(alarm)) {
                needToSetAboutToBeRetracted = true;
            }
        } else if (object instanceof com.hp.uca.expert.event.Event) {
            event = (Event) object;
        }
        synchronized (this.getMKsession()) {
            if (alarm != null) {
                if (needToSetAboutToBeRetracted) {
                    alarm.setAboutToBeRetracted(true);
                }
                // An alarm or event marked for retraction forces a firing that depends only on the
                // synchronization policy, not on the FireAllRules policy. For example, under a
                // non-EACH_ACCESS policy an alarm that just became ineligible still makes rules
                // fire.
                if (alarm.isAboutToBeRetracted()) {
                    forceFireAllRule = true;
                }
            }
            if (event != null) {
                if (event.isAboutToBeRetracted()) {
                    forceFireAllRule = true;
                }
            }
            // An object not in working memory is neither updated nor fired on, and the method then
            // returns null.
            FactHandle fact = this.getMKsession().getFactHandle(object);
            if (fact != null) {
                this.getMKsession().update(fact, object);
                if (forceFireAllRule) {
                    fireAllRulesIfSynchronizationPolicyPermits();
                } else {
                    fireAllRulesIfPolicyPermits();
                }
            }

        }

        return this.getMKsession().getFactHandle(object);
    }

    /*
     * fireAllRulesIfSynchronizationPolicyPermits.
     * 
     * @return int
     */
    public int fireAllRulesIfSynchronizationPolicyPermits() {
        int ret = 0;
        // Returns 0 without firing when a firing is already running through this method. Otherwise
        // it fires only if the scenario's synchronization flag is set or the policy allows firing
        // during resynchronization; in every other case it also returns 0.
        if (!isInsideFireAllRules()) {
            // The flag is cleared whether fireAllRules returns normally or throws.
            this.setInsideFireAllRules(true);
            try {
                synchronized (this.getMKsession()) {
                    if (getScenario().getSynchronizationFlag()
                            || getScenario().getScenarioPolicies().isFireAllRulesDuringResynchronization()) {
                        // The returned value is the number of rule firings, which callers log.
                        ret = this.getMKsession().fireAllRules();
                    }
                }
            } finally {
                this.setInsideFireAllRules(false);
            }
            if (log.isTraceEnabled()) {
                LogHelper.method(log, "fireAllRulesIfSynchronizationPolicyPermits()", "Nb rules: " + ret);
            }
        }
        return ret;
    }

    /*
     * fireAllRulesNow.
     * 
     * @return int
     */
    public int fireAllRulesNow() {
        // Fires unconditionally under the session lock. It ignores both the policies and the
        // re-entrancy flag and does not set that flag.
        int ret = 0;
        synchronized (this.getMKsession()) {
            ret = this.getMKsession().fireAllRules();
        }
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "fireAllRulesNow()", "Nb rules: " + ret);
        }
        return ret;
    }

    /*
     * fireAllRulesIfPolicyPermits.
     */
    public void fireAllRulesIfPolicyPermits() {
        // Does anything only under the EACH_ACCESS policy. It first updates the scenario's fire
        // flag fact so rules matching that flag are re-evaluated, then fires through the
        // synchronization-policy path.
        if (this.getScenario().getScenarioPolicies().getFireAllRulesPolicy() == FireAllRulesPolicy.EACH_ACCESS) {
            Object object;
            synchronized (this.getMKsession()) {
                object = getScenario().getFireFlag();
                FactHandle fact = this.getMKsession().getFactHandle(object);
                // If the fire flag is not in working memory, the update is skipped but the firing
                // below still happens.
                if (fact != null) {
                    this.getMKsession().update(fact, object);
                }
            }
            fireAllRulesIfSynchronizationPolicyPermits();
        }

    }

    /* Other RuleSession methods */
    /*
     * setGlobal.
     * 
     * @param identifier
     * 
     * @param object
     */
    public void setGlobal(String identifier, Object object) {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "setGlobal()");
        }
        // Passed straight to the session, with no check against `globalsAssociated`.
        this.getMKsession().setGlobal(identifier, object);
    }

    /* Shutdown methods */
    /*
     * halt.
     */
    public void halt() {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "halt()");
        }
        // Stops a running firing loop; the session stays usable.
        mKsession.halt();
    }

    /*
     * stopAndDispose.
     */
    public void stopAndDispose() {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "stopAndDispose()");
        }

        // Loggers and the agenda listener are detached first, because both need the session that
        // is disposed next.
        disableRulesLogging();
        disableWMListeners();
        mKsession.halt();
        mKsession.dispose();

        // From here on `getMKsession()` returns null; apart from `getFactHandles`, the methods
        // that use the session will fail.
        mKsession = null;
        mKbuilder = null;

        String pkgName = "";

        try {
            for (KnowledgePackage pkg : mKbase.getKnowledgePackages()) {
                pkgName = pkg.getName();

                // The internal rule is captured before `removeRule` so its consequence, resource
                // and package references can still be cleared after it leaves the base.
                for (Rule rule : pkg.getRules()) {
                    RuleImpl ruleImpl = (RuleImpl) rule;
                    org.drools.rule.Rule theRule = ruleImpl.getRule();
                    mKbase.removeRule(pkgName, rule.getName());
                    theRule.setConsequence(null);
                    theRule.setResource(null);
                    theRule.setPackage(null);
                }

                // The function names are copied first so removing functions does not change the
                // set being looped over.
                List<String> functionNameL = new ArrayList<String>(pkg.getFunctionNames());
                for (String function : functionNameL) {
                    mKbase.removeFunction(pkgName, function);
                }

                for (org.drools.definition.process.Process process : pkg.getProcesses()) {
                    mKbase.removeProcess(process.getId());
                }

                for (Query query : pkg.getQueries()) {
                    mKbase.removeQuery(pkgName, query.getName());
                }

                // Knowledge-base listeners are removed inside the package loop, so the first
                // package handled removes them all.
                for (KnowledgeBaseEventListener knowledgeBaseEventListener : mKbase.getKnowledgeBaseEventListeners()) {
                    mKbase.removeEventListener(knowledgeBaseEventListener);
                }

                mKbase.removeKnowledgePackage(pkgName);
            }
        } catch (Exception e) {
            StringBuilder message = new StringBuilder();
            message.append("Exception during clean up knowledge package: ").append(pkgName).append(" ")
                    .append(e.getMessage());
            LogHelper.logErrorDebug(log, message.toString(), e);
        }
        // Unregistration runs only when MBeans were enabled at creation and the base is backed by
        // the Rete implementation.
        if (getScenario().isDroolsMBeanEnabled()) {
            if (mKbase instanceof KnowledgeBaseImpl) {
                KnowledgeBaseImpl knowledgeBaseImpl = (KnowledgeBaseImpl) mKbase;
                RuleBase ruleBase = knowledgeBaseImpl.getRuleBase();
                if (ruleBase instanceof ReteooRuleBase) {
                    ReteooRuleBase reteooRuleBase = (ReteooRuleBase) ruleBase;
                    DroolsManagementAgent.getInstance().unregisterDependentsMBeansFromOwner(reteooRuleBase);
                    Bootstrap.getInstance().getValuePackManager().getJmxManager()
                            .unregister("org.drools.kbases", reteooRuleBase.getId(), null, null);
                }
            }
        }
        // Halts and disposes any other stateful sessions still registered with the knowledge base
        // before the base reference is dropped.
        for (StatefulKnowledgeSession session : mKbase.getStatefulKnowledgeSessions()) {
            session.halt();
            session.dispose();
        }
        mKbase = null;
        wAgendaEventListener = null;

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "stopAndDispose()");
        }
    }

    /*
     * disableWMListeners.
     */
    public void disableWMListeners() {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "disableWMListeners()");
        }
        // Removes the agenda listener created with the session; if it was never attached, removal
        // does nothing.
        mKsession.removeEventListener(wAgendaEventListener);
    }

    /*
     * enableWMListeners.
     */
    public void enableWMListeners() {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "enableWMListeners()");
        }
        mKsession.addEventListener(wAgendaEventListener);
    }

    /*
     * disableRulesLogging.
     */
    public void disableRulesLogging() {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "disableRulesLogging()");
        }
        // Each logger is closed and its field cleared, so `enableRulesLogging` can create a new
        // one afterwards.
        if (fileLogger != null) {
            fileLogger.close();
            fileLogger = null;
        }
        if (consoleLogger != null) {
            consoleLogger.close();
            consoleLogger = null;
        }
    }

    /*
     * filterFileLogger.
     * 
     * @throws UcaException
     */

    public void filterFileLogger() throws UcaException {
        // Rewrites "<logFile>.log" via "<logFile>.tmp". Every "</object-stream>" occurrence and
        // every empty line is dropped, and a single closing tag is appended at the end. For
        // example, the lines "<object-stream>", "", "<a/></object-stream>" become
        // "<object-stream>", "<a/>", "</object-stream>".
        String inputFilePath = getLogFile() + ".log";
        String tmpFilePath = getLogFile() + ".tmp";
        File inputFile = new File(inputFilePath);
        File tmpFile = new File(tmpFilePath);

        BufferedWriter bufferWriter = null;
        BufferedReader bufferReader = null;
        CharSequence stringToRemove = "</object-stream>";

        try {
            /*
             * Remove residual temporary file if any
             */
            tmpFile.delete();
            bufferWriter = new BufferedWriter(new FileWriter(tmpFile));
            bufferReader = new BufferedReader(new FileReader(inputFile));

            String nextLine = "";
            String lineSep = System.getProperty("line.separator");
            boolean firstline = true;
            while ((nextLine = bufferReader.readLine()) != null) {
                // A line that becomes empty once the tag is removed is also dropped; the separator
                // is written before every kept line except the first.
                if (nextLine.length() != 0) {
                    String buf = nextLine.replace(stringToRemove, "");
                    if (buf.length() != 0) {
                        if (!firstline) {
                            bufferWriter.write(lineSep);
                        }
                        bufferWriter.write(buf);
                        firstline = false;
                    }
                }
            }
            // The final tag follows a "\n" rather than the platform separator used between the
            // other lines.
            bufferWriter.write("\n" + stringToRemove.toString());

        } catch (FileNotFoundException e) {
            // These exceptions propagate, so the delete and rename at the end are skipped and the
            // original log is left in place.
            throw new UcaException("File Not Found: " + e.getLocalizedMessage(), e);
        } catch (IOException e) {
            throw new UcaException("Input Output Error: " + e.getLocalizedMessage(), e);
        } finally {
            // Flush and close failures are ignored so the reader still gets closed.
            if (bufferWriter != null) {
                try {
                    bufferWriter.flush();
                } catch (IOException e) {
                }
                try {
                    bufferWriter.close();
                } catch (IOException e) {
                }
            }
            if (bufferReader != null) {
                try {
                    bufferReader.close();
                } catch (IOException e) {
                }
            }
        }
        // The original is deleted before the temporary file is renamed onto it; the rename result
        // is not checked.
        inputFile.delete();
        tmpFile.renameTo(inputFile);
    }

    /*
     * createThreadedFileLogger.
     */
    private void createThreadedFileLogger() {
        // Pushes the scenario's thread group on the installed security manager, which must be this
        // engine's SecurityManager, so the logger's writer thread is created in that group. The
        // group is popped again afterwards.
        Thread loggerThread = null;
        ((com.hp.uca.expert.security.SecurityManager) System.getSecurityManager()).pushThreadGroup(getScenario()
                .getScenarioThreadGroup());
        // The logger writes at the scenario's rules-logging interval.
        fileLogger = KnowledgeRuntimeLoggerFactory.newThreadedFileLogger(mKsession, logFile, getScenario()
                .getRulesLoggingInterval());
        // `activeCount` is only an estimate, so enumerate can leave null slots in the array; the
        // null check skips them.
        Thread[] tarray = new Thread[getScenario().getScenarioThreadGroup().activeCount()];
        getScenario().getScenarioThreadGroup().enumerate(tarray);
        for (Thread thread : tarray) {
            // The first thread in the scenario group with a default "Thread-N" name is taken as
            // the logger thread. If none matches, null is stored on the scenario.
            if (thread != null && thread.getName().matches("Thread-[0-9]+")
                    && thread.getThreadGroup().equals(getScenario().getScenarioThreadGroup())) {
                loggerThread = thread;
                break;
            }
        }
        mScenario.setLoggerThread(loggerThread);
        ((com.hp.uca.expert.security.SecurityManager) System.getSecurityManager()).popThreadGroup();

    }

    /*
     * enableRulesLogging.
     */
    public void enableRulesLogging() {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "enableRulesLogging()");
        }
        // A second enable while a file logger exists only logs a warning.
        if (fileLogger == null) {
            // Enable FileLogging of all rule executions to be dumped on disk
            File logDir = new File(RootDirectory.getInstance().getLogDirectory());
            if (!logDir.exists()) {
                try {
                    // If the directory cannot be created, the next check fails and no logger is
                    // started; `logFile` keeps its previous value.
                    logDir.mkdirs();
                } catch (SecurityException e) {
                    LogHelper.logErrorDebug(log, "failes to create directory", e);
                }
            }
            if (logDir.exists()) {
                // For example, log directory "logs" and scenario "S1" give the base path
                // "logs/logEngine_S1" (with the platform separator), which `filterFileLogger`
                // reads as "logs/logEngine_S1.log".
                logFile = RootDirectory.getInstance().getLogDirectory() + File.separator + "logEngine_"
                        + mScenario.getScenarioName();
                createThreadedFileLogger();
            }
        } else {
            log.warn("Rules already logged in file.");
        }
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "enableRulesLogging()");
        }
    }

    /*
     * getAlarmFactMap.
     * 
     * @return AlarmFactMap
     */
    public AlarmFactMap getAlarmFactMap() {
        return alarmFactMap;
    }

    private void setAlarmFactMap(AlarmFactMap alarmFactMap) {
        this.alarmFactMap = alarmFactMap;
    }

    /*
     * getAllAlarms.
     * 
     * @return Collection<Alarm>
     */
    public Collection<Alarm> getAllAlarms() {
        // Gathers the alarms of every map entry into a HashSet, so entries whose alarms are equal
        // collapse into one. The insert paths fill this map only in CLOUD mode, so in other modes
        // it stays empty unless `addAlarmInMap` is called directly.
        Collection<Alarm> alarmsCollection = new HashSet<Alarm>();
        for (AlarmFact alarmFact : this.getAlarmFactMap().getValues()) {
            alarmsCollection.add(alarmFact.getAlarm());
        }
        return alarmsCollection;
    }

    /*
     * getAllAlarmFact.
     * 
     * @return Collection<AlarmFact>
     */
    public Collection<AlarmFact> getAllAlarmFact() {
        if (log.isDebugEnabled()) {
            LogHelper.method(log, "getAllAlarmFact()");
        }
        return getAlarmFactMap().getValues();
    }

    /*
     * addAlarmInMap.
     * 
     * @param alarm
     * 
     * @param fact
     */
    public void addAlarmInMap(Alarm alarm, FactHandle fact) {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "addAlarmInMap()", alarm.getIdentifier());
        }
        // A map error is only logged; the alarm stays in working memory without a map entry.
        try {
            getAlarmFactMap().addAlarm(alarm, fact);
        } catch (AlarmMapException e) {
            LogHelper.logErrorDebug(log, "addAlarmInMap: ", e);
        }
    }

    /*
     * findAlarmInMap.
     * 
     * @param key
     * 
     * @return AlarmFact
     */
    @Override
    public AlarmFact findAlarmInMap(String key) {
        // Returns null when no alarm is mapped under the key.
        AlarmFact alarmFact = getAlarmFactMap().findAlarm(key);
        if (log.isTraceEnabled()) {
            String explanation;
            if (alarmFact != null) {
                explanation = alarmFact.toString();
            } else {
                explanation = Constants.NOT_AVAILABLE.val();
            }
            LogHelper.method(log, "findAlarmInMap()", explanation);
        }
        return alarmFact;
    }

    /*
     * removeAlarmInMap.
     * 
     * @param key
     * 
     * @return AlarmFact
     */
    public AlarmFact removeAlarmInMap(String key) {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "removeAlarmInMap()", key);
        }
        AlarmFact alarmFact = null;
        // Returns the removed entry, or whatever the map returns for a missing key.
        alarmFact = getAlarmFactMap().removeAlarm(key);

        return alarmFact;
    }

    /*
     * removeAllAlarmFact.
     */
    public void removeAllAlarmFact() {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "removeAllAlarmFact()");
        }
        // Clears only the map; the alarms stay in working memory.
        getAlarmFactMap().clear();
    }

    /*
     * getEventFactMap.
     * 
     * @return EventFactMap
     */
    public EventFactMap getEventFactMap() {
        return eventFactMap;
    }

    public void setEventFactMap(EventFactMap eventFactMap) {
        this.eventFactMap = eventFactMap;
    }

    /*
     * getAllEvents.
     * 
     * @return Collection<Event>
     */
    public Collection<Event> getAllEvents() {
        // Same collapsing as `getAllAlarms`: events are gathered into a HashSet, and the map is
        // filled only in CLOUD mode.
        Collection<Event> eventsCollection = new HashSet<Event>();
        for (EventFact eventFact : this.getEventFactMap().getValues()) {
            eventsCollection.add(eventFact.getEvent());
        }
        return eventsCollection;
    }

    /*
     * getAllEventFact.
     * 
     * @return Collection<EventFact>
     */
    public Collection<EventFact> getAllEventFact() {
        if (log.isDebugEnabled()) {
            LogHelper.method(log, "getAllEventFact()");
        }
        return getEventFactMap().getValues();
    }

    /*
     * addEventInMap.
     * 
     * @param event
     * 
     * @param fact
     */
    public void addEventInMap(Event event, FactHandle fact) {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "addEventInMap()", event.getIdentifier());
        }
        // Event map errors are reported through AlarmMapException as well, and are only logged.
        try {
            getEventFactMap().addEvent(event, fact);
        } catch (AlarmMapException e) {
            LogHelper.logErrorDebug(log, "addEventInMap: ", e);
        }
    }

    /*
     * findEventInMap.
     * 
     * @param key
     * 
     * @return EventFact
     */
    @Override
    public EventFact findEventInMap(String key) {
        // Returns null when no event is mapped under the key.
        EventFact eventFact = getEventFactMap().findEvent(key);
        if (log.isTraceEnabled()) {
            String explanation;
            if (eventFact != null) {
                explanation = eventFact.toString();
            } else {
                explanation = Constants.NOT_AVAILABLE.val();
            }
            LogHelper.method(log, "findEventInMap()", explanation);
        }

        return eventFact;
    }

    /*
     * removeEventInMap.
     * 
     * @param key
     * 
     * @return EventFact
     */
    public EventFact removeEventInMap(String key) {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "removeEventInMap()", key);
        }
        EventFact eventFact = null;
        // Removes only the map entry; the event stays in working memory.
        eventFact = getEventFactMap().removeEvent(key);
        return eventFact;
    }

    /*
     * removeAllEventFact.
     */
    public void removeAllEventFact() {
        if (log.isTraceEnabled()) {
            LogHelper.method(log, "removeAllEventFact()");
        }
        // Clears only the event map; working memory is not touched.
        getEventFactMap().clear();
    }

    private final boolean isInsideFireAllRules() {
        return insideFireAllRules;
    }

    public ScenarioImpl getScenario() {
        return mScenario;
    }

    /**
     * Null after `stopAndDispose`.
     */
    public StatefulKnowledgeSession getMKsession() {
        return mKsession;
    }

    protected void setMKsession(StatefulKnowledgeSession ksession) {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "setMKsession()");
        }
        // Only swaps the reference; listeners, loggers and fact maps are not moved to the new
        // session.
        this.mKsession = ksession;
    }

    public String getLogFile() {
        return logFile;
    }

    public KnowledgeBase getmKbase() {
        return mKbase;
    }

    private final void setInsideFireAllRules(boolean insideFireAllRules) {
        this.insideFireAllRules = insideFireAllRules;
    }

    /*
     * startProcess.
     * 
     * @param processId
     * 
     * @return ProcessInstance
     */
    public ProcessInstance startProcess(String processId) {
        // The process methods from here on delegate straight to the session, without the session
        // lock, the scenario thread binding or any rule firing.
        return getMKsession().startProcess(processId);
    }

    /*
     * startProcess.
     * 
     * @param processId
     * 
     * @param parameters
     * 
     * @return ProcessInstance
     */
    public ProcessInstance startProcess(String processId, Map<String, Object> parameters) {
        return getMKsession().startProcess(processId, parameters);
    }

    /*
     * createProcessInstance.
     * 
     * @param processId
     * 
     * @param parameters
     * 
     * @return ProcessInstance
     */
    public ProcessInstance createProcessInstance(String processId, Map<String, Object> parameters) {
        return getMKsession().createProcessInstance(processId, parameters);
    }

    /*
     * startProcessInstance.
     * 
     * @param processInstanceId
     * 
     * @return ProcessInstance
     */
    public ProcessInstance startProcessInstance(long processInstanceId) {
        return getMKsession().startProcessInstance(processInstanceId);
    }

    /*
     * signalEvent.
     * 
     * @param type
     * 
     * @param event
     */
    public void signalEvent(String type, Object event) {
        getMKsession().signalEvent(type, event);
    }

    /*
     * signalEvent.
     * 
     * @param type
     * 
     * @param event
     * 
     * @param processInstanceId
     */
    public void signalEvent(String type, Object event, long processInstanceId) {
        getMKsession().signalEvent(type, event, processInstanceId);
    }

    /*
     * getProcessInstances.
     * 
     * @return Collection<ProcessInstance>
     */
    public Collection<ProcessInstance> getProcessInstances() {
        return getMKsession().getProcessInstances();
    }

    /*
     * getProcessInstance.
     * 
     * @param processInstanceId
     * 
     * @return ProcessInstance
     */
    public ProcessInstance getProcessInstance(long processInstanceId) {
        return getMKsession().getProcessInstance(processInstanceId);
    }

    /*
     * abortProcessInstance.
     * 
     * @param processInstanceId
     */
    public void abortProcessInstance(long processInstanceId) {
        getMKsession().abortProcessInstance(processInstanceId);
    }

    /*
     * getWorkItemManager.
     * 
     * @return WorkItemManager
     */
    public WorkItemManager getWorkItemManager() {
        return getMKsession().getWorkItemManager();
    }

    /**
     * Binds the scenario to the current thread and names the thread "T-Scenario-<scenario name>".
     * `resetScenarioThreadLocal` must follow to undo both.
     */
    private static void setScenarioThreadLocal(Scenario scenario) {
        ScenarioThreadLocal.setScenario(scenario);
        CurrentThreadName.set("T-Scenario-" + scenario.getScenarioName());
    }

    private static void resetScenarioThreadLocal() {
        ScenarioThreadLocal.resetScenario();
        CurrentThreadName.reset();
    }

    /*
     * getQueryResults.
     * 
     * @param query
     * 
     * @param arguments
     * 
     * @return QueryResults
     */

    @Override
    public QueryResults getQueryResults(String query, Object... arguments) {
        // Queries run on the session without taking its lock.
        return getMKsession().getQueryResults(query, arguments);
    }

    /*
     * openLiveQuery.
     * 
     * @param query
     * 
     * @param arguments
     * 
     * @param listener
     * 
     * @return LiveQuery
     */
    @Override
    public LiveQuery openLiveQuery(String query, Object[] arguments, ViewChangedEventListener listener) {
        return getMKsession().openLiveQuery(query, arguments, listener);
    }

    public KnowledgeBuilder getmKbuilder() {
        return mKbuilder;
    }

    protected void initmKbuilder() {
        // Replaces the builder, discarding any packages compiled into the previous one.
        this.mKbuilder = KnowledgeBuilderFactory.newKnowledgeBuilder();
    }

}
