package com.hp.uca.expert.watchdog;

import com.hp.uca.common.callback.Callback;
import com.hp.uca.common.statistics.PerformanceStatistics;
import com.hp.uca.common.thread.MonitoredThread;
import com.hp.uca.common.thread.ThreadStatus;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.flag.TickFlag;
import com.hp.uca.expert.scenario.ScenarioStatus;
import com.hp.uca.expert.scenario.ScenarioThreadLocal;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.mediation.action.client.Action;
import com.hp.uca.mediation.action.client.ActionManager;
import com.hp.uca.mediation.action.client.ActionStatus;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.drools.ObjectFilter;
import org.drools.runtime.rule.FactHandle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The <code>WatchdogThread</code> is a watchdog thread for each scenario. This thread is responsible
 * for firing rules or asynchronous action completion events.
 */
public final class WatchdogThread extends MonitoredThread {

    /**
     * Prefix for failures caught at the top of the loop; these go to the scenario's exceptions
     * logger and degrade the scenario.
     */
    private static final String EXCEPTION_RECEIVED_BY_WATCHDOG_THREAD = "Exception received by Watchdog thread"; //$NON-NLS-1$

    private static final String EXCEPTION_RECEIVED_BY_WATCHDOG_THREAD_DURING_ACTION_CALLBACK =
            "Exception received by Watchdog thread during Action callback: "; //$NON-NLS-1$

    private static final String EXCEPTION_RECEIVED_BY_WATCHDOG_THREAD_DURING_CALLBACK =
            "Exception received by Watchdog thread during callback: "; //$NON-NLS-1$

    /** The sleep time in ms between each loop. */
    private static final int SLEEP_TIME = 1000;

    /**
     * Scenario-independent logger; rule and loop failures go to loggerForRulesExceptions instead.
     */
    private Logger log = LoggerFactory.getLogger(WatchdogThread.class);

    private Logger loggerForRulesExceptions;

    /** The thread name. */
    private static final String THREAD_NAME = "T-Watchdog-"; //$NON-NLS-1$

    /** List of active watchdog items. */
    private List<WatchdogItem> items = Collections.synchronizedList(new ArrayList<WatchdogItem>());

    /** List of expired watchdog items. */
    private List<WatchdogItem> expiredItems = new ArrayList<WatchdogItem>();

    /** The scenario to be updated. */
    private ScenarioImpl scenario;

    /** The value pack name. */
    private String valuepackName = null;

    /** Is this thread running. */
    private boolean running;

    /** Filter to extract event objects to be retracted. */
    private ObjectFilter eventsToretractFilter;

    /** Performance statistics. */
    private PerformanceStatistics performanceStatistics = new PerformanceStatistics();

    /**
     * Constructor.
     *
     * @param scenario
     *            The corresponding scenario
     */
    public WatchdogThread(ScenarioImpl scenario) {
        // The thread name carries the scenario name, so each scenario's watchdog can be told
        // apart.
        super(THREAD_NAME + scenario.getScenarioName());
        this.scenario = scenario;
        this.valuepackName = scenario.getValuePack().getNameVersion();
        setStatus(ThreadStatus.Running);

        if (log.isTraceEnabled()) {
            LogHelper.method(log, "WatchdogThread()"); //$NON-NLS-1$
        }
        // Logger named after the scenario with an ".exceptions" suffix, so loop failures can be
        // routed per scenario.
        loggerForRulesExceptions = LoggerFactory.getLogger(scenario.getScenarioName() + ".exceptions");
        eventsToretractFilter = new ObjectFilter() {
            @Override
            public boolean accept(Object object) {
                // Selects only events flagged as about to be retracted; garbage collection
                // retracts whatever this accepts.
                return (object instanceof Event) && ((Event) object).isAboutToBeRetracted();
            }
        };
    }

    @Override
    public void run() {
        // Stores a reference to the scenario in the thread local
        ScenarioThreadLocal.setScenario(getScenario());

        if (log.isDebugEnabled()) {
            log.debug("Starting Watchdog thread");
        }

        setRunning(true);

        long nbofExpiredItems = 0l;

        // running is a plain field; the loop ends through interrupt() in requestStop or when
        // InterruptedException is caught.
        while (running)
        {
            // The catch-all for Throwable keeps the loop alive after any failure; the scenario
            // becomes Degraded but watchdog items keep being processed.
            try {
                // Sleeps for a while
                Thread.sleep(SLEEP_TIME);

                // Starts the performance measure
                performanceStatistics.startMeasure();

                // Extract current expired items
                extractCurrentExpiredWatchdogItems();

                // Recorded before processing so the finally block reports this pass's count even
                // if processing throws.
                nbofExpiredItems = expiredItems.size();

                // Manage the expired items
                for (WatchdogItem expired : expiredItems) { // for each expired item

                    // Verifies if the object associated with the watchdog item is in the working memory:
                    // if not, the item cannot be triggered and is then removed.
                    if (expired.isCancelIfNotInWorkingMemory()
                            && (null == expired.getScenario().getSession().getFactHandle(expired.getObjectToUpdate()))) {

                        if (log.isDebugEnabled()) {
                            log.debug("Object no more in WM, cancelling item: " + expired.getDescription());
                        }
                        // Dropped whatever its action or recurrence. This check runs by default,
                        // so items whose object to update is null need cancelIfNotInWorkingMemory
                        // set to false.
                        getItems().remove(expired);
                    } else { // attempt to trigger the item

                        // To avoid trouble, synchronizes on the session to ensure that both rule engine updating and
                        // watchdog thread are in mutual exclusion
                        synchronized (getScenario().getSession().getMKsession()) {
                            // Items removed by another thread after extraction are still handled
                            // in this pass, because expiredItems is a snapshot.
                            manageWatchdogItemExpiration(expired);
                        }
                    }
                }
            } catch (InterruptedException e) {
                // End of thread
                if (log.isInfoEnabled()) {
                    log.info("Watchdog thread has been interrupted. Stop it!");
                }
                // Sleep is the usual interruption point; clearing running makes the loop exit
                // after the finally block.
                setRunning(false);
            } catch (Throwable t) {
                String message = EXCEPTION_RECEIVED_BY_WATCHDOG_THREAD + LogHelper.extractMessageFromThrowable(t);
                LogHelper.logErrorDebug(loggerForRulesExceptions, message, t);
                // A failure stops the remaining expired items of this pass, but it does not end
                // the thread.
                getScenario().setStatusAndLogAndUpdateVPStatus(message, ScenarioStatus.Degraded);
            } finally {
                // Stops the performance measure
                performanceStatistics.finalizeMeasure(nbofExpiredItems);
            }
        }

        if (log.isDebugEnabled()) {
            log.debug("Stopping Watchdog thread");
        }
    }

    /**
     * Updates the model/working memory object and recomputes the new date if recurrent or removes the watchdog item
     * from the list of active items.
     *
     * @param expired
     *            the watchdog item which has expired
     * @throws InterruptedException
     */
    private void manageWatchdogItemExpiration(WatchdogItem expired) throws InterruptedException {

        if (log.isTraceEnabled()) {
            LogHelper.method(log, "manageWatchdogItemExpiration()", expired.toString());
        }
        // Looks the type of the watchdog item
        switch (expired.getWatchdogAction()) {

            // The fire flag is updated before firing so rules keyed on it can match in this same
            // fire.
            case fireAllRules: {
                // We reset the flag!
                expired.getScenario().getSession().update(expired.getScenario().getFireFlag());
                // Fires the rule engine if the synchronization policy permits it
                expired.getScenario().getSession().fireAllRulesIfSynchronizationPolicyPermits();
                break;
            }
            case updateOnly: {
                // A TickFlag gets its time refreshed before the working memory update, so rules
                // see the new time.
                if (expired.getObjectToUpdate() instanceof TickFlag) {
                    TickFlag tickFlag = (TickFlag) expired.getObjectToUpdate();
                    tickFlag.updateTime();
                }

                expired.getScenario().getSession().update(expired.getObjectToUpdate());

                break;
            }
            case asyncAction: {

                // Handles the actions executed since the last check: invokes their callbacks
                Action[] actions = ActionManager.getActionManager().extractExecutedActionAndClearList(
                        expired.getScenario().getScenarioFullName());

                // The list is cleared when it is extracted, so each executed action is handled
                // exactly once.
                if ((actions != null) && (actions.length > 0)) {

                    for (Action action : actions) {
                        if (action.getCallback() != null) {
                            try {
                                // Callback failures are logged and do not stop the working memory
                                // update and retract marking that follow.
                                action.getCallback().invoke();
                            } catch (IllegalArgumentException e) {
                                // Log exceptions
                                LogHelper.logErrorDebug(log, EXCEPTION_RECEIVED_BY_WATCHDOG_THREAD_DURING_ACTION_CALLBACK, e);
                            } catch (IllegalAccessException e) {
                                // Log
                                LogHelper.logErrorDebug(log, EXCEPTION_RECEIVED_BY_WATCHDOG_THREAD_DURING_ACTION_CALLBACK, e);
                            } catch (InvocationTargetException e) {
                                // Log
                                LogHelper.logErrorDebug(log, EXCEPTION_RECEIVED_BY_WATCHDOG_THREAD_DURING_ACTION_CALLBACK, e);
                            } catch (RuntimeException e) {
                                // Log
                                LogHelper.logErrorDebug(log, EXCEPTION_RECEIVED_BY_WATCHDOG_THREAD_DURING_ACTION_CALLBACK, e);
                            }
                        }
                        // First: Update the action in WM
                        expired.getScenario().getSession().update(action);

                        // And Second: Set the action to be retracted in WM
                        action.setReadyToRetract(true);

                        // Explanations over 30 characters that match a known message are reduced
                        // to a short fixed label, which keeps the failed-action indicator keys
                        // few; unmatched long texts stay as they are.
                        if (action.getActionStatus() == ActionStatus.Failed) {
                            expired.getScenario().getMonitoringIndicators().incrementFailedActions();
                            String filteredActionStatusExplanation = action.getActionStatusExplanation();
                            if (action.getActionStatusExplanation() != null
                                    && action.getActionStatusExplanation().length() > 30) {
                                if (action.getActionStatusExplanation().contains("Connection refused")) {
                                    filteredActionStatusExplanation = "Connection refused";
                                } else if (action.getActionStatusExplanation()
                                        .contains("The OUT message was not received within")) {
                                    filteredActionStatusExplanation = "The OUT message was not received due to Timeout";
                                } else if (action.getActionStatusExplanation().contains("No_Such_Entity")) {
                                    filteredActionStatusExplanation = "No_Such_Entity";
                                } else if (action.getActionStatusExplanation().contains("Common_Exception")) {
                                    filteredActionStatusExplanation = "Common_Exception";
                                }
                            } else {
                                filteredActionStatusExplanation = action.getActionStatusExplanation();
                            }
                            // This uses the thread's own scenario, not the item's scenario used
                            // elsewhere in this case.
                            scenario.getMonitoringIndicators().addNewFailedActionIndicator(
                                    filteredActionStatusExplanation, action.getActionResponseTime());

                            ActionManager.getActionManager().getActionThreadMonitoring().incrementFailedActions();
                            log.warn(action.toFormattedString());
                        }

                        if (log.isDebugEnabled()) {
                            log.debug("Action finished:" + action.getActionId());
                        }
                    }
                }
                break;
            }
            case garbageCollection: {    // garbage management of factHandle (Action WM, Alarm WM)
                // Retract all actions stored in the Working Memory if option is set

                if (expired.getScenario().getScenarioPolicies().isActionRetractedAutomaticallyWhenCompleted()) {
                    // The actions are copied to an array while holding the lock on the scenario's
                    // actions, so that it can be iterated in a stable way.
                    Action[] actionsOfScenario = new Action[0];
                    // locks on the list of actions to copy it in a array
                    synchronized (expired.getScenario().getActions()) {
                        actionsOfScenario = expired.getScenario().getActions().values().toArray(actionsOfScenario);
                        for (Action action : actionsOfScenario) {
                            // Only actions already marked ready to retract and in a final status
                            // are retracted; the asyncAction case is what sets the mark.
                            if (action.isReadyToRetract()
                                    && ((action.getActionStatus() == ActionStatus.Completed) || (action.getActionStatus() == ActionStatus.Failed))) {
                                expired.getScenario().getSession().retract(action);
                                if (log.isDebugEnabled()) {
                                    log.debug("Action retracted:" + action.getActionId());
                                }
                            }
                        }
                    }
                }

                // Retract all events stored in the Working Memory that are about to be retracted
                Collection<Object> alarmsToRetract = expired.getScenario().getSession().getObjects(eventsToretractFilter);
                // getObjects returns the matching objects first; retracting while iterating relies
                // on that collection not being a live view.
                for (Object alarm : alarmsToRetract) {

                    expired.getScenario().getSession().retract(alarm);
                    if (log.isDebugEnabled()) {
                        log.debug("Event retracted:" + ((Event)alarm).getIdentifier());
                    }

                }

                break;
            }
            case callback: {
                // If no callback was set, invoke() throws a NullPointerException here, which is
                // caught by the generic Exception clause and logged.
                Callback callback = expired.getCallback();
                try {
                    callback.invoke();
                } catch (IllegalArgumentException e) {
                    // Log exceptions
                    LogHelper.logErrorDebug(log, EXCEPTION_RECEIVED_BY_WATCHDOG_THREAD_DURING_CALLBACK, e);
                } catch (IllegalAccessException e) {
                    // Log
                    LogHelper.logErrorDebug(log, EXCEPTION_RECEIVED_BY_WATCHDOG_THREAD_DURING_CALLBACK, e);
                } catch (InvocationTargetException e) {
                    // Log
                    LogHelper.logErrorDebug(log, EXCEPTION_RECEIVED_BY_WATCHDOG_THREAD_DURING_CALLBACK, e);
                } catch (Exception e) {
                    // Log
                    LogHelper.logErrorDebug(log, EXCEPTION_RECEIVED_BY_WATCHDOG_THREAD_DURING_CALLBACK, e);
                }
                break;
            }
            // Unknown actions do nothing but still go through the recurrence handling below.
            default:
                break;
        }

        // compute new target timestamp or remove non recurrent expired item
        if (expired.isRecurrent()) {
            // recompute next watchdog trigger
            expired.computeNewTime();
        } else {
            // remove item
            getItems().remove(expired);
        }
    }

    /**
     * Extracts the expired watchdog items.
     */
    private void extractCurrentExpiredWatchdogItems() {
        // Clears the list of expired items
        expiredItems.clear();

        // Synchronizes on the items
        synchronized (getItems()) {

            // Looks for all the expired items
            for (WatchdogItem w : getItems()) {
                // Each expiry is checked against the current clock for every item, and only while
                // holding the list lock.
                if (w.isExpired()) {
                    expiredItems.add(w);
                }
            }
        }
    }

    /**
     * Clears the items, stops the thread and waits for its end.
     */
    public void requestStop() {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "requestStop()"); //$NON-NLS-1$
        }
        // Items are cleared first so a pass already under way finds no more work after its
        // snapshot.
        getItems().clear();
        setRunning(false);
        // Wakes the thread from its sleep so it stops at once and not after up to a second.
        interrupt();

        try {
            // If called from the watchdog thread itself, join waits forever.
            join();
        } catch (InterruptedException e) {
            // Has to catch this exception
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "requestStop()"); //$NON-NLS-1$
        }

    }

    /**
     * Adds a new watchdog item and return the associated id.
     *
     * @param timeDelayMs
     *            the watch dog delay value in ms
     * @param objectToUpdate
     *            object that should be updated if the watch dog is expired (or FireAllRules). null for callback/asyncAction
     * @param factHandle
     *            the factHandle associated with the object. can be null
     * @param scenario
     *            reference to the scenario to call in the case of FireAllRules
     * @param recurrent
     *            if true the item is not removed automatically
     * @param description
     *            Description of the action (for tracing)
     * @param watchdogAction
     *            the kind of action used.
     * @param cancelIfNotInWorkingMemory
     *            true: no trigger if not present in WM
     * @param callback
     *            object to call back if expired and action = callback
     * @return the associated id of the created watchdog item
     */
    public int addItem(long timeDelayMs, Object objectToUpdate, FactHandle factHandle, ScenarioImpl scenario,
            boolean recurrent, String description, WatchdogAction watchdogAction, boolean cancelIfNotInWorkingMemory,
            Callback callback) {

        // The item's target time is fixed here from the current clock; the callback and cancel
        // flag are set before the item is listed, so the watchdog never sees it half-built.
        WatchdogItem item = new WatchdogItem(timeDelayMs, objectToUpdate, factHandle, scenario, recurrent,
                description, watchdogAction);
        item.setCallback(callback);

        item.setCancelIfNotInWorkingMemory(cancelIfNotInWorkingMemory);

        getItems().add(item);

        if (log.isTraceEnabled()) {
            LogHelper.method(log, "addItem()", item.toString()); //$NON-NLS-1$
        }

        return item.getItemId();
    }

    /**
     * Removes a watchdog item associated with a given id.
     *
     * @param itemId
     *            the id of the item to remove
     * @return <code>true</code> if removal was ok
     */
    public boolean removeItem(int itemId) {

        if (log.isTraceEnabled()) {
            LogHelper.method(log, "removeItem()", Integer.toString(itemId)); //$NON-NLS-1$
        }

        boolean itemRemoved = false;

        synchronized (getItems()) {
            // Removing and then breaking at once avoids a ConcurrentModificationException; the
            // lock keeps the watchdog's extraction out meanwhile.
            for (WatchdogItem watchdogItem : getItems()) {
                if (watchdogItem.getItemId() == itemId) {
                    getItems().remove(watchdogItem);
                    itemRemoved = true;
                    if (log.isDebugEnabled()) {
                        log.debug("Watchdog item removed: " + watchdogItem.toString());
                    }
                    break;
                }
            }
        }

        if (log.isDebugEnabled() && !itemRemoved) {
            log.debug("Watchdog item cannot be removed (item not found): " + Integer.toString(itemId));
        }
        return itemRemoved;
    }

    /**
     * Gets a watchdog item given its id.
     *
     * @param itemId
     *            the id of the item to get
     * @return the watchdog item, <code>null</code> if not found
     */
    public WatchdogItem getItem(int itemId) {
        WatchdogItem watchdogItem = null;

        synchronized (getItems()) {

            for (WatchdogItem w : getItems()) {
                if (w.getItemId() == itemId) {
                    watchdogItem = w;
                    break;
                }
            }
            return watchdogItem;
        }
    }

    /**
     * @param items
     *            the items to set
     */
    protected void setItems(List<WatchdogItem> items) {
        // Replacing the list bypasses the synchronized wrapper; the locks in this class use
        // whatever list is current.
        this.items = items;
    }

    /**
     * @return the items
     */
    public List<WatchdogItem> getItems() {
        return items;
    }

    /**
     * @return the running
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * @param running
     *            the running to set
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * @return the log
     */
    public Logger getLog() {
        return log;
    }

    /**
     * @return the scenario
     */
    public ScenarioImpl getScenario() {
        return scenario;
    }

    /**
     * @return the valuepackName
     */
    public String getValuepackName() {
        return valuepackName;
    }

    /**
     * @return the performanceStatistics
     */
    public final PerformanceStatistics getPerformanceStatistics() {
        return performanceStatistics;
    }

}
