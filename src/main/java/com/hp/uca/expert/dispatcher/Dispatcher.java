package com.hp.uca.expert.dispatcher;

import com.hp.uca.common.queue.MonitoredQueue;
import com.hp.uca.common.statistics.PerformanceStatistics;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.alarm.AlarmAttributeValueChange;
import com.hp.uca.expert.alarm.AlarmCommon;
import com.hp.uca.expert.alarm.AlarmDeletion;
import com.hp.uca.expert.alarm.AlarmStateChange;
import com.hp.uca.expert.alarm.internal.BeginSynchronization;
import com.hp.uca.expert.alarm.internal.EndSynchronization;
import com.hp.uca.expert.constants.Constants;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.event.EventUtils;
import com.hp.uca.expert.marshal.GenericHelper;
import com.hp.uca.expert.scenario.ScenarioStatus;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.vp.exception.NoSuchValuePackException;
import com.hp.uca.expert.vp.exception.NoSuchValuePackMediationFlowException;
import com.hp.uca.expert.vp.flow.FlowType;
import com.hp.uca.expert.vp.flow.SynchronizationStatus;
import com.hp.uca.expert.vp.flow.ValuePackMediationFlow;
import com.hp.uca.expert.vp.flow.db.AlarmFlow;
import com.hp.uca.expert.vp.internal.ActiveValuePack;
import com.hp.uca.expert.vp.internal.ValuePackBase;
import com.hp.uca.expert.vp.internal.ValuePackManager;
import com.hp.uca.expert.vp.internal.ValuePackStatus;
import com.hp.uca.expert.x733alarm.AlarmBaseInterface;
import com.hp.uca.expert.x733alarm.Alarms;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.config.PropertiesFactoryBean;
import org.springframework.stereotype.Component;

/**
 * Provide Dispatcher UCA services.
 * 
 * <p>
 * The Dispatcher is responsible for:
 * <ul>
 * <li>Get events from the input Queue.</li>
 * <li>Broadcast events depending on their destination (Cf. Alarm
 * broadcasting) to the corresponding <i>eligible</i> Scenarios.</li>
 * </ul>
 * 
 * <p>
 * <b>Alarm broadcasting</b>
 * </p>
 * <p>
 * When an event names a target ValuePack, it is dispatched only to that
 * ValuePack; otherwise it is broadcasted to all active ValuePacks. Within a
 * ValuePack, failed scenarios and scenarios not eligible for broadcast do not
 * receive the event (synchronization messages excepted).
 */
@Component
public final class Dispatcher implements Runnable {

	private static final String EXCEPTION_RECEIVED_BY_DISPATCHER_THREAD = "Exception received by Dispatcher thread";

	/**
	 * Logger to trace messages.
	 */
	private static Logger log = LoggerFactory.getLogger(Dispatcher.class);

	/**
	 * Dispatcher name.
	 */
	private static final String DISPATCHER_THREAD_NAME = "T-Dispatcher";

	private static final String DEFAULT_LOG_ENABLED = "false";

	/**
	 * Store the number of alarms to process in one batch.
	 */
	private static final int ONE_ALARM = 1;

	/**
	 * The effective Thread.
	 */
	private Thread mThread;

	private static Logger collectorlogger = LoggerFactory
			.getLogger("UCAEBC.Collector");

	/**
	 * Enable/Disable logging of the received alarms.
	 */
	private boolean logEvents = false;

	/**
	 * Event Queue.
	 */
	private MonitoredQueue<Event> mEventQueue;

	/**
	 * Performance statistics (rate).
	 */
	private PerformanceStatistics perfStats = new PerformanceStatistics();

	/**
	 * Received deletion events counter.
	 */
	private long receivedDeletionEvents = 0L;

	/**
	 * Time of last received deletion event.
	 */
	private long timeOfLastDeletionEvent = System.currentTimeMillis();

	/**
	 * Received change events counter.
	 */
	private long receivedChangeEvents = 0L;

	/**
	 * Time of last received change event.
	 */
	private long timeOfLastChangeEvent = System.currentTimeMillis();

	private GenericHelper helper;

	@Autowired
	@Qualifier("appConfig")
	private PropertiesFactoryBean prop;

	private ValuePackManager valuePackManager;

	private int nbScenarioToDispatch = 0;

	private boolean running;

	/**
	 * Initialize Dispatcher.
	 */

	@PostConstruct
	public void init() {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "init()");
		}

		Properties props = null;

		// By default logEvents flag is set to false
		logEvents = Boolean.valueOf(Dispatcher.DEFAULT_LOG_ENABLED);

		// Without readable properties, event logging stays disabled.
		try {
			props = prop.getObject();
			logEvents = Boolean.valueOf(props.getProperty(
					Constants.COLLECTOR_LOGGER_ENABLED, DEFAULT_LOG_ENABLED));
		} catch (IOException e) {
			log.error("Cannot retrieve properties", e);
		}

		// Queue and thread are only created here; start() and enqueueEvent() require init() to
		// have run.
		setMEventQueue(new MonitoredQueue<Event>(getPerfStats()));
		mThread = new Thread(null, this, DISPATCHER_THREAD_NAME);

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "init()");
		}
	}

	/**
	 * Start the Dispatcher thread, pausing for each ValuePack still starting.
	 * 
	 * @throws InterruptedException
	 */
	public void start() throws InterruptedException {
		for (ValuePackBase vp : valuePackManager.getAllValuePackMap()
				.values()) {
			if (log.isDebugEnabled()) {
				log.debug("Dispatcher: vp=" + vp.getNameVersion()
						+ "  status:" + vp.getStatus());
			}

			// Waits 500 ms once per ValuePack still Starting or Unknown; the status is not checked
			// again, so the thread may start while a ValuePack is still starting.
			if (vp.getStatus().equals(ValuePackStatus.Starting)
					|| vp.getStatus().equals(ValuePackStatus.Unknown)) {
				if (log.isDebugEnabled()) {
					log.debug("Dispatcher: waiting for valuepack startup");
				}
				Thread.sleep(500L);
			}
		}

		mThread.start();
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "init()");
		}
	}

	/**
	 * Run method.
	 * 
	 */
	@Override
	public void run() {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "run()");
		}

		if (log.isDebugEnabled()) {
			log.debug(" Dispatcher Thread : START");
		}

		Event alarm = null;
		ActiveValuePack vp = null;
		List<Event> objects = null;

		String targetValuePackString = null;
		String valuePackNameVersion = null;
		String flowName = null;
		String[] VPNameAndFlow;

		setRunning(true); // for controlled exit

		while (running) {
			try {

				if (log.isTraceEnabled()) {
					log.trace(" Dispatcher is waiting for alarm");
				}

				// Waiting for an alarm to process
				objects = mEventQueue.subscribe(ONE_ALARM, true);

				// Get last alarm from the list
				alarm = objects.get(0);

				vp = null;
				targetValuePackString = alarm.getTargetValuePack();

				// The target names "valuepack/flow" as split by EventUtils; an unknown ValuePack
				// falls through to broadcasting below with flowName unset.
				if (targetValuePackString != null) {
					try {

						VPNameAndFlow = EventUtils
								.splitValuePackNameAndFlowName(targetValuePackString);
						flowName = VPNameAndFlow[1];
						valuePackNameVersion = VPNameAndFlow[0];

						vp = valuePackManager
								.getActiveValuePack(valuePackNameVersion);

						if (log.isTraceEnabled()) {
							log.trace("TargetValuePack found, dispatching only to ValuePack: "
									+ vp.getNameVersion());
						}

						// The count must be set before dispatching, because dispatchToValuePack
						// decrements it per receiving scenario and hands the original event to
						// whichever scenario brings it to zero; every earlier one gets a clone.
						nbScenarioToDispatch = computeNumberOfScenarioTodispatch(
								vp, alarm);
						dispatchToValuePack(alarm, vp, flowName);

					} catch (NoSuchValuePackException e) {
						// do not print anything: will attempt to broadcast alarm later
					}
				}
				if (vp == null) { // no target value pack or targetValuePack
									// not found
					if (log.isDebugEnabled()) {
						log.debug("No TargetValuePack found, broadcasting to all ValuePacks: "
								+ targetValuePackString);
					}
					// Locking the active map keeps the count and the loop over the same set of
					// ValuePacks, so the total computed here matches the scenarios actually
					// reached and the original event goes to the last of them.
					synchronized (valuePackManager.getActiveValuePackMap()) {
						nbScenarioToDispatch = computeNumberOfScenarioTodispatch(
								valuePackManager.getActiveValuePackMap()
										.values(), alarm);
						for (ActiveValuePack valuePack : valuePackManager
								.getActiveValuePackMap().values()) {
							dispatchToValuePack(alarm, valuePack);
						}
					}
				}
			} catch (InterruptedException e) {
				// Called when stopping, ends the loop
				if (log.isInfoEnabled()) {
					log.info("Dispatcher thread has been interrupted. Stop it!");
				}
				setRunning(false);
			} catch (Throwable t) {
				String message = EXCEPTION_RECEIVED_BY_DISPATCHER_THREAD
						+ LogHelper.extractMessageFromThrowable(t);
				LogHelper.logErrorDebug(log, message, t);
			}

		}
		if (log.isDebugEnabled()) {
			log.debug(" Dispatcher Thread : STOP (interruption)");
		}

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "run()");
		}
	}

	/**
	 * Compute the number of scenarios of a ValuePack the event is dispatched
	 * to.
	 * 
	 * @param valuePack
	 *            the value pack
	 * @param alarm
	 *            the event
	 * @return the number of scenarios
	 */
	private static int computeNumberOfScenarioTodispatch(
			ActiveValuePack valuePack, Event alarm) {
		int ret = 0;

		if (alarm instanceof BeginSynchronization
				|| alarm instanceof EndSynchronization) {
			// Sync messages are dispatched only to active scenarios
			ret = valuePack.getActiveScenarios().size();

		} else {
			// all other messages are dispatched only to eligible scenarios
			ret = valuePack.getNumberOfEligibleScenarios();
		}
		return ret;
	}

	/**
	 * Compute the number of scenarios of several ValuePacks the event is
	 * dispatched to.
	 * 
	 * @param valuePacks
	 *            the value packs
	 * @param alarm
	 *            the event
	 * @return the number of scenarios
	 */
	private static int computeNumberOfScenarioTodispatch(
			Collection<ActiveValuePack> valuePacks, Event alarm) {
		int ret = 0;

		for (ActiveValuePack activeValuePack : valuePacks) {
			ret += computeNumberOfScenarioTodispatch(activeValuePack, alarm);
		}

		return ret;
	}

	/**
	 * Tell whether events of the given flow may be dispatched.
	 * 
	 * @param alarm
	 *            the event
	 * @param vp
	 *            the value pack
	 * @param flowName
	 *            the flow name
	 * @return false for a dynamic flow that is not synchronizing nor
	 *         synchronized
	 */
	private static boolean isValuePackMediationFlowSynchronisingOrSynchronized(
			Event alarm, ActiveValuePack vp, String flowName) {
		try {
			ValuePackMediationFlow valuePackMediationFlow = vp
					.getValuePackMediationFlow(flowName);
			// Non-dynamic flows always pass; dynamic flows pass once they are Synchronizing or
			// Synchronized.
			return valuePackMediationFlow.getFlowType() != FlowType.Dynamic
					|| valuePackMediationFlow.getSynchronizationStatus() != SynchronizationStatus.None;
		} catch (NoSuchValuePackMediationFlowException e) {
			// legacy db flows ==> always true
			return true;
		}
	}

	/**
	 * Set the synchronization status of the mediation flow, or of the db flow
	 * when no mediation flow matches.
	 * 
	 * @param synchronizationStatus
	 *            the status to set
	 * @param vp
	 *            the value pack
	 * @param flowName
	 *            the flow name
	 * @param alarm
	 *            the synchronization event
	 */
	private static void setValuePackMediationFlowSynchronizationStatus(
			SynchronizationStatus synchronizationStatus, ActiveValuePack vp,
			String flowName, Event alarm) {
		try {
			log.debug("setting flow '" + flowName + "' status to: "
					+ synchronizationStatus);
			vp.getValuePackMediationFlow(flowName).setSynchronizationStatus(
					synchronizationStatus);
		} catch (NoSuchValuePackMediationFlowException e) {
			// Falls back to the db flow; a missing entry or one of another type ends in the
			// warning below instead of failing the dispatch.
			try {
				((AlarmFlow) vp.getDbFlowsMap().get(flowName))
						.setSynchronizationStatus(synchronizationStatus);
			} catch (Exception e1) {
				if (log.isWarnEnabled()) {
					log.warn(String
							.format("Received "
									+ (synchronizationStatus
											.equals(SynchronizationStatus.Synchronizing) ? "begin"
											: "end")
									+ " synchronization message for value pack [%s] and flow [%s] that does not match any existing flow",
									vp.getNameVersion(),
									alarm.getTargetValuePack()));
				}
			}
		}
	}

	/**
	 * Dispatch an event to a ValuePack without flow.
	 * 
	 * @param alarm
	 *            the event
	 * @param vp
	 *            the value pack
	 */
	private void dispatchToValuePack(Event alarm, ActiveValuePack vp) {
		dispatchToValuePack(alarm, vp, null);
	}

	/**
	 * Dispatch an event to the scenarios of a ValuePack.
	 * 
	 * @param alarm
	 *            the event
	 * @param vp
	 *            the value pack
	 * @param flowName
	 *            the flow name, may be null
	 */

	private void dispatchToValuePack(Event alarm, ActiveValuePack vp,
			String flowName) {
		if (log.isTraceEnabled()) {
			LogHelper.enter(
					log,
					"dispatchToValuePack()",
					String.format("[%s][%s]", "",
							vp.getNameVersion()));
		}

		if (log.isDebugEnabled()) {
			if (alarm instanceof BeginSynchronization) {
				log.debug(String.format("dispatchToValuePack() [%s][%s][%s]",
						"BeginSynchronization", vp.getNameVersion(), flowName));
			} else if (alarm instanceof EndSynchronization) {
				log.debug(String.format("dispatchToValuePack() [%s][%s][%s]",
						"EndSynchronization", vp.getNameVersion(), flowName));
			} else if (alarm instanceof AlarmAttributeValueChange) {
				log.debug(String.format(
						"dispatchToValuePack() [%s][%s][%s][%s]",
						alarm.getIdentifier(), vp.getNameVersion(), flowName,
						alarm.getClass().getCanonicalName()));
			} else if (alarm instanceof AlarmStateChange) {
				log.debug(String.format(
						"dispatchToValuePack() [%s][%s][%s][%s]",
						alarm.getIdentifier(), vp.getNameVersion(), flowName,
						alarm.getClass().getCanonicalName()));
			} else if (alarm instanceof Alarm) {
				log.debug(String.format(
						"dispatchToValuePack() [%s][%s][%s][%s]",
						alarm.getIdentifier(), vp.getNameVersion(), flowName,
						alarm.getClass().getCanonicalName()));
			} else {
				log.debug(String.format(
						"dispatchToValuePack() [%s][%s][%s][%s]",
						alarm.getIdentifier(), vp.getNameVersion(), flowName,
						alarm.getClass().getCanonicalName()));
			}
		}

		boolean dispatchMessage = true;

		// The synchronization status is updated before the eligibility check below, so a begin
		// message on a dynamic flow turns it to Synchronizing and is itself dispatched rather than
		// discarded.
		if (alarm instanceof BeginSynchronization) {
			setValuePackMediationFlowSynchronizationStatus(
					SynchronizationStatus.Synchronizing, vp, flowName, alarm);
		} else if (alarm instanceof EndSynchronization) {
			// this is a sync point
			setValuePackMediationFlowSynchronizationStatus(
					SynchronizationStatus.Synchronized, vp, flowName, alarm);
			EndSynchronization e = (EndSynchronization) alarm;
			// The end message carries the status of every mediation flow of the ValuePack, not
			// only the flow it names.
			for (ValuePackMediationFlow flow : vp.getValuePackMediationFlows()
					.values()) {
				e.setFlowStatus(flow.getName(), flow.getFlowStatus());
			}
		}

		// Events of a dynamic flow whose status is still None reach no scenario of this ValuePack.
		if (!isValuePackMediationFlowSynchronisingOrSynchronized(alarm, vp,
				flowName)) {
			dispatchMessage = false;
		}

		if (dispatchMessage) {
			vp.setCounters(alarm);

			Event alarmToProcess = null;
			for (ScenarioImpl scen : vp.getScenarios()) {
				if (scen.getStatus() != ScenarioStatus.Failed) {
					// Synchronization messages bypass the broadcast eligibility policy, matching
					// the active-scenario count used for them in
					// computeNumberOfScenarioTodispatch.
					if (scen.getScenarioPolicies().isEligibleForBroadcast()
							|| alarm instanceof BeginSynchronization
							|| alarm instanceof EndSynchronization) {
						// the last scenario gets the original event, the
						// others a copy
						nbScenarioToDispatch--;
						if (nbScenarioToDispatch > 0) {
							// onCloneMessage returns null when cloning is not supported, and that
							// null is then enqueued.
							alarmToProcess = onCloneMessage(alarm);
						} else {
							alarmToProcess = alarm;
						}
						setLastEventReceivedFirstDependingonTheFlow(alarm,
								scen, flowName);
						scen.enqueueEvent(alarmToProcess);
					}
				} else {
					if (log.isDebugEnabled()) {
						log.debug(String
								.format("Discarding dispatching [%s] to Failed scenario [%s]",
										alarm.getIdentifier(),
										scen.getScenarioFullName()));
					}
				}
			}
		} else {
			if (log.isDebugEnabled()) {
				log.debug(String.format(
						"Discarding alarm dispatching [%s] to ValuePack [%s]",
						alarm.getIdentifier(), vp.getNameVersion()));
			}
		}

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "dispatchToValuePack()",
					String.valueOf(dispatchMessage));
		}
	}

	/**
	 * Set the last-event-received-first flag of the event from the mediation
	 * flow, or from the db flow when no mediation flow matches.
	 * 
	 * @param alarm
	 *            the event
	 * @param scen
	 *            the scenario
	 * @param flowName
	 *            the flow name
	 */

	private static void setLastEventReceivedFirstDependingonTheFlow(
			Event alarm, ScenarioImpl scen, String flowName) {
		ValuePackMediationFlow valuePackMediationFlow = null;
		try {
			valuePackMediationFlow = scen.getValuePackImpl()
					.getValuePackMediationFlow(flowName);
		} catch (NoSuchValuePackMediationFlowException e) {
			// no mediation flow: the db flows are checked below
		}
		// When neither a mediation flow nor a db flow matches, the flag on the event is left as it
		// was.
		if (valuePackMediationFlow != null) {
			alarm.setLastEventReceivedFirst(valuePackMediationFlow
					.isLastEventReceivedFirstDuringResynchronization());
		} else {
			AlarmFlow dbFlow = (AlarmFlow) scen.getValuePackImpl()
					.getDbFlowsMap().get(flowName);
			if (dbFlow != null) {
				alarm.setLastEventReceivedFirst(dbFlow
						.isLastEventReceivedFirstDuringResynchronization());
			}
		}
	}

	/**
	 * Stop the Dispatcher thread.
	 */
	@PreDestroy
	public void stop() {
		LogHelper.enter(log, "stop()");
		if (log.isDebugEnabled()) {
			log.debug("Stopping Dispatcher thread");
		}

		// Interrupts the blocking subscribe so run() leaves its loop; running is not cleared here.
		mThread.interrupt();

		LogHelper.exit(log, "stop()");
	}

	/**
	 * Clone an event.
	 * 
	 * @param alarm
	 *            the event
	 * @return the copy, or null if the event cannot be cloned
	 */
	public static Event onCloneMessage(Event alarm) {
		LogHelper.enter(log, "onCloneMessage()");
		Event copy = null;
		try {

			copy = alarm.clone();

		} catch (CloneNotSupportedException e) {
			log.error(e.toString());
		}
		LogHelper.exit(log, "onCloneMessage()");
		return copy;
	}

	/**
	 * Enqueue an alarm.
	 * 
	 * @param a
	 *            the alarm
	 */
	@Deprecated
	public void enqueueAlarm(AlarmCommon a) {
		LogHelper.enter(log, "enqueueAlarm(AlarmCommon)");
		enqueueEvent(a);
		LogHelper.exit(log, "enqueueAlarm(AlarmCommon)");
	}

	/**
	 * Enqueue an event.
	 * 
	 * @param a
	 *            the event
	 */
	public void enqueueEvent(Event a) {
		LogHelper.enter(log, "enqueueEvent()");

		// Counters are updated on the calling thread, before the event is queued.
		updateMonitoringIndicators(a);
		mEventQueue.publish(a);

		LogHelper.exit(log, "enqueueEvent()");
	}

	/**
	 * Enqueue every alarm of the given set.
	 * 
	 * @param alarms
	 *            the alarms
	 */
	public void enqueueAlarms(Alarms alarms) {
		LogHelper.enter(log, "enqueueAlarms()");
		for (Iterator<AlarmBaseInterface> ii = alarms.getAlarmDeletionInterfaceOrAlarmAttributeValueChangeInterfaceOrAlarmCreationInterface()
				.iterator(); ii.hasNext();) {
			Event alarm = ii.next();

			updateMonitoringIndicators(alarm);
			mEventQueue.publish(alarm);
		}
		LogHelper.exit(log, "enqueueAlarms()");
	}

	/**
	 * updateMonitoringIndicators.
	 * 
	 * @param a
	 *            alarm
	 */
	private void updateMonitoringIndicators(Event a) {
		LogHelper.enter(log, "updateMonitoringIndicators()");

		// Only change and deletion events are counted; creations and synchronization messages are
		// not.
		if ((a instanceof AlarmAttributeValueChange)
				|| (a instanceof AlarmStateChange)) {
			receivedChangeEvents++;
			timeOfLastChangeEvent = System.currentTimeMillis();
		} else if (a instanceof AlarmDeletion) {
			receivedDeletionEvents++;
			timeOfLastDeletionEvent = System.currentTimeMillis();
		}

		LogHelper.exit(log, "updateMonitoringIndicators()");
	}

	/**
	 * Reset the counters.
	 */
	public void resetCounters() {
		receivedDeletionEvents = 0;
		timeOfLastDeletionEvent = System.currentTimeMillis();
		receivedChangeEvents = 0;
		timeOfLastChangeEvent = System.currentTimeMillis();
		LogHelper.method(log, "resetCounters()");
	}

	/**
	 * Set Performance statistics.
	 * 
	 * @param perfStats
	 */
	public void setPerfStats(PerformanceStatistics perfStats) {
		this.perfStats = perfStats;
		LogHelper.method(log, "setPerfStats()");
	}

	/**
	 * Get performance statistics.
	 * 
	 * @return
	 */
	public PerformanceStatistics getPerfStats() {
		LogHelper.method(log, "getPerfStats()");
		return perfStats;
	}

	/**
	 * Return Monitored Queue.
	 * 
	 * @return
	 */
	public MonitoredQueue<Event> getMEventQueue() {
		LogHelper.method(log, "getMEventQueue()");
		return mEventQueue;
	}

	/**
	 * Set Monitored Queue.
	 * 
	 * @param eventQueue
	 */
	public void setMEventQueue(MonitoredQueue<Event> eventQueue) {
		this.mEventQueue = eventQueue;
		LogHelper.method(log, "setMEventQueue()");
	}

	/**
	 * Gets the received deletion events.
	 * 
	 * @return the receivedDeletionEvents
	 */
	public long getReceivedDeletionEvents() {
		LogHelper.method(log, "getReceivedDeletionEvents()");
		return receivedDeletionEvents;
	}

	/**
	 * Gets the time of last deletion event's receipt.
	 * 
	 * @return the timeOfLastDeletionEvent
	 */
	public long getTimeOfLastDeletionEvent() {
		LogHelper.method(log, "getTimeOfLastDeletionEvent()");
		return timeOfLastDeletionEvent;
	}

	/**
	 * Get received change events.
	 * 
	 * @return the receivedChangeEvents
	 */
	public long getReceivedChangeEvents() {
		LogHelper.method(log, "getReceivedChangeEvents()");
		return receivedChangeEvents;
	}

	/**
	 * Get time of last change event's receipt.
	 * 
	 * @return the timeOfLastChangeEvent
	 */
	public long getTimeOfLastChangeEvent() {
		LogHelper.method(log, "getTimeOfLastChangeEvent()");
		return timeOfLastChangeEvent;

	}

	/**
	 * Provide access to the Generic Helper.
	 * 
	 * @return the helper
	 */
	public final GenericHelper getHelper() {
		return helper;
	}

	/**
	 * Set the Generic Helper.
	 * 
	 * @param helper
	 *            the helper to set
	 */
	public final void setHelper(GenericHelper helper) {
		this.helper = helper;
	}

	public ValuePackManager getValuePackManager() {
		return valuePackManager;
	}

	public void setValuePackManager(ValuePackManager valuePackManager) {
		this.valuePackManager = valuePackManager;
	}

	public boolean isLogEvents() {
		return logEvents;
	}

	public void setLogEvents(boolean logEvents) {
		this.logEvents = logEvents;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}
}
