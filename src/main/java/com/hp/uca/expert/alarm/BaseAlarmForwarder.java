package com.hp.uca.expert.alarm;

import com.hp.uca.common.queue.MonitoredQueue;
import com.hp.uca.common.statistics.PerformanceStatistics;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.exception.AlarmForwarderException;
import com.hp.uca.expert.alarm.internal.AlarmForwarders;
import com.hp.uca.expert.alarm.marshal.AlarmMarshallingHelper;
import com.hp.uca.expert.engine.Bootstrap;
import com.hp.uca.expert.marshal.MarshallingBundleInterface;
import com.hp.uca.expert.x733alarm.AlarmAttributeValueChangeInterface;
import com.hp.uca.expert.x733alarm.AlarmBaseInterface;
import com.hp.uca.expert.x733alarm.AlarmStateChangeInterface;
import com.hp.uca.expert.x733alarm.Alarms;
import com.hp.uca.expert.x733alarm.AttributeChange;
import com.hp.uca.expert.x733alarm.NetworkState;
import com.hp.uca.expert.x733alarm.OperatorState;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;
import com.hp.uca.expert.x733alarm.ProblemState;

import java.util.Collection;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.xml.bind.PropertyException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * <b>BaseAlarmForwarder</b> is the base implementation of an AlarmForwarder in
 * charge of forwarding and/or saving alarms to external target system.
 * <p>
 * <b>BaseAlarmForwarder</b> manages incoming alarms in a queue and maintains an
 * AlarmForwarder thread which publishes them periodically according to a
 * given compression period.
 */
public abstract class BaseAlarmForwarder implements AlarmForwarder, Runnable, ApplicationContextAware {

	// ---------------------------------------------------------------------------
	// -- Class Constants

	/**
	 * logger for the class
	 */
	private static final Logger log = LoggerFactory.getLogger(BaseAlarmForwarder.class);
	/**
	 * The forwarder name is appended to this prefix to name the thread.
	 */
	private static final String ALARMFORWARDER_THREAD_NAME_PREFIX = "T-Forwarder-";
	/**
	 * the default compression period for incoming alarms before being forwarded
	 * to the external system.
	 */
	public static final long DEFAULT_COMPRESSION_PERIOD = 1000L;
	private static final String EXCEPTION_RECEIVED_BY_ALARMFORWARDER_THREAD = "Exception received by AlarmForwarder thread";

	/**
	 * This is the bean name used in init to look up the registry when none was injected.
	 */
	private static final String ALARM_FORWARDERS_BEAN = "alarmForwarders";

	// ---------------------------------------------------------------------------
	// -- fields

	/**
	 * the Alarm Forwarder Thread.
	 */
	private Thread alarmForwarderThread;
	private PerformanceStatistics perfStats;
	private MonitoredQueue<AlarmBaseInterface> alarmForwarderQueue;

	/**
	 * the time stamp, in milliseconds, of the last alarm's queue flush to the
	 * external system.
	 */
	private long lastFlushTimeStamp = System.currentTimeMillis();
	/**
	 * the configured waiting time, in milliseconds, between two flushes of the
	 * alarm queue to the external system.
	 */
	private long compressionPeriod = DEFAULT_COMPRESSION_PERIOD;
	/**
	 * the waiting time, in milliseconds, set to a tenth of the compression
	 * period when the latter is changed.
	 */
	private long sleepTime = 100;

	private String name;

	/**
	 * when this flag boolean is set to {@code true}, the AlarmForwarder thread
	 * can run, otherwise, it is stopped.
	 */
	private boolean running = false;

	/**
	 * when this flag set true, the incoming alarms are cloned before being
	 * posted in the the AlarmForwarder queue.
	 */
	private boolean cloneNeeded = false;

	// ---------------------------------------------------------------------------
	// -- constructors

	/**
	 * <b>Default constructor.</b>
	 */
	protected BaseAlarmForwarder() {
	}

	/**
	 * <b>Constructor</b> of an alarm forwarder.
	 * 
	 * @param name
	 *            the name of the alarm forwarder
	 * @param jaxbFragment
	 *            not used by this constructor
	 * @param compressionPeriod
	 *            the compression period, in milliseconds
	 */
	protected BaseAlarmForwarder(String name, Boolean jaxbFragment, long compressionPeriod)
			throws AlarmForwarderException {
		// The constructor stores the period directly, bypassing setCompressionPeriod, so a
		// negative value is kept as is and the sleep time stays at 100 ms.
		this.compressionPeriod = compressionPeriod;

		// The thread is created here but never started by this class; a subclass or caller must
		// start it.
		alarmForwarderThread = new Thread(null, this, ALARMFORWARDER_THREAD_NAME_PREFIX + name);
		this.name = name;
		perfStats = new PerformanceStatistics();
		// The queue records its activity in the same statistics object reported by toString.
		alarmForwarderQueue = new MonitoredQueue<AlarmBaseInterface>(getPerfStats());
	}

	/**
	 * <b>Constructor</b> of an alarm forwarder using the default compression
	 * period.
	 * 
	 * @param name
	 *            the name of the alarm forwarder
	 */
	protected BaseAlarmForwarder(String name) throws AlarmForwarderException {
		// The jaxbFragment argument is passed as false but is not used by the constructor it
		// calls.
		this(name, false, DEFAULT_COMPRESSION_PERIOD);
	}

	@PostConstruct
	public void init() {
		// An injected registry takes precedence; the lookup through the Bootstrap context is only
		// a fallback.
		if (alarmForwarders == null) {
			try {
				alarmForwarders = (AlarmForwarders) Bootstrap.getInstance().getValuePackManager().getApplicationContext().getBean(ALARM_FORWARDERS_BEAN);
			} catch (Exception e) {
				if (log.isInfoEnabled()) {
					log.info("Cannot find bean " + ALARM_FORWARDERS_BEAN, e);
				}
			}
		}
		if (alarmForwarders != null) {
			alarmForwarders.registerAlarmForwarder(this);
		}
	}

	// -----------------------------------------------------
	// -- Abstract methods

	/**
	 * thread run method call constantly until it is stopped.
	 * 
	 * @throws InterruptedException
	 *             if the thread is interrupted
	 */
	protected abstract void doRun() throws InterruptedException, AlarmForwarderException;

	/**
	 * flush a set of alarms to the external system.
	 * 
	 * @param alarmBufferToSend
	 *            the buffer of alarms to send
	 * @throws AlarmForwarderException
	 *             if an exception is raised during the forwarding of alarms
	 */
	protected abstract void flushAlarms(List<AlarmBaseInterface> alarmBufferToSend) throws AlarmForwarderException;

	/**
	 * convert an object into a String buffer .
	 * 
	 * @param o
	 *            the object to convert
	 * @return the corresponding string buffer
	 * @throws AlarmForwarderException
	 */
	protected abstract StringBuffer toStringBuffer(Object o) throws AlarmForwarderException;

	/**
	 * open the connection to the external system.
	 * 
	 * @throws AlarmForwarderException
	 *             if an exception occurred during the opening of the Alarm
	 *             Forwarder
	 */
	protected abstract void open() throws AlarmForwarderException;

	/**
	 * close the connection to the external system.
	 * 
	 * @throws AlarmForwarderException
	 *             if an exception occurred during the closing of the Alarm
	 *             Forwarder
	 */
	protected abstract void close() throws AlarmForwarderException;

	// ---------------------------------------------------------------------------
	// -- Public API methods

	/**
	 * body of the Alarm Forwarder thread: calls {@link #doRun()} repeatedly
	 * until the forwarder is stopped or interrupted.
	 */
	public void run() {
		if (log.isDebugEnabled()) {
			log.debug("Starting File Alarm Forwarder thread [" + Thread.currentThread().getName()
					+ "] with compression period of " + getCompressionPeriod() + "ms");
		}

		// The flag is set by the thread itself, so a requestStop that clears it before the thread
		// starts is undone here.
		setRunning(true);

		while (isRunning()) {
			try {
				doRun();

			} catch (InterruptedException e) {
				setRunning(false);
			} catch (Throwable t) {
				String message = EXCEPTION_RECEIVED_BY_ALARMFORWARDER_THREAD + LogHelper.extractMessageFromThrowable(t);
				LogHelper.logErrorDebug(log, message, t);
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("Stopping File Alarm Forwarder thread [" + Thread.currentThread().getName() + "]");
		}
	}

	/**
	 * checks an alarm and inserts it, cloned if needed, in the alarms queue of
	 * the AlarmForwarder.
	 * 
	 * @param alarm
	 *            the alarm to add to the queue
	 * @throws AlarmForwarderException
	 *             if the given alarm is not conform
	 */
	public synchronized void write(AlarmBaseInterface alarm) throws AlarmForwarderException {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "write(AlarmBaseInterface)");
		}
		if (log.isDebugEnabled()) {
			// toStringBuffer is only called when debug is enabled, so a failure to format an alarm
			// shows up here only at that log level.
			log.debug(String.format("Adding alarm to alarms queue of JMS Alarm Forwarder thread [%s]:%n%s",
					getAlarmForwarderThread().getName(), toStringBuffer(alarm)));
		}
		// Conformity is checked before any cloning or queuing, so a rejected alarm never reaches
		// the queue.
		checkConformity(alarm);
		if (isCloneNeeded()) {
			AlarmBaseInterface a;
			// If cloning fails, the original alarm object is queued instead, so the queue may then
			// share the caller's instance.
			try {
				a = (AlarmBaseInterface) alarm.clone();
			} catch (Exception e) {
				a = alarm;
				if (log.isInfoEnabled())
					log.info("Cannot clone alarm:" + e.getLocalizedMessage());
			}
			getAlarmForwarderQueue().publish(a);
		} else {
			getAlarmForwarderQueue().publish(alarm);
		}
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "write(AlarmBaseInterface)");
		}
	}

	private static void checkConformity(AlarmBaseInterface alarm) throws AlarmForwarderException {
		// Only state changes and attribute value changes are checked; any other alarm type is
		// always accepted.
		if (alarm instanceof AlarmStateChangeInterface) {
			checkStateChangesConformity((AlarmStateChangeInterface) alarm);
		} else if (alarm instanceof AlarmAttributeValueChangeInterface) {
			checkAttributeChangesConformity((AlarmAttributeValueChangeInterface) alarm);
		}
	}

	private static void checkStateChangesConformity(AlarmStateChangeInterface a) throws AlarmForwarderException {
		if (a.getAttributeChanges() == null) {
			throw new AlarmForwarderException("AlarmStateChange cannot have null attributeChanges");
		}
		// Both a null container and an empty change list are rejected, so at least one attribute
		// change is needed.
		if (a.getAttributeChanges().getAttributeChange().isEmpty()) {
			throw new AlarmForwarderException("AlarmStateChange cannot have empty attributeChanges");
		}
		for (AttributeChange ac : a.getAttributeChanges().getAttributeChange()) {
			try {
				// Names are matched ignoring case, but the new value must match an enum constant
				// name exactly. Any other attribute name is not checked, and a null new value
				// makes valueOf throw, which is reported as an invalid value.
				if ("networkState".equalsIgnoreCase(ac.getName())) {
					NetworkState.valueOf(ac.getNewValue());
				} else if ("operatorState".equalsIgnoreCase(ac.getName())) {
					OperatorState.valueOf(ac.getNewValue());
				} else if ("problemState".equalsIgnoreCase(ac.getName())) {
					ProblemState.valueOf(ac.getNewValue());
				}
			} catch (Exception e) {
				throw new AlarmForwarderException("AlarmStateChange.attributeChange " + ac.getName()
						+ " has invalid value " + ac.getNewValue());
			}
		}
	}

	private static void checkAttributeChangesConformity(AlarmAttributeValueChangeInterface a)
			throws AlarmForwarderException {
		if (a.getAttributeChanges() == null) {
			throw new AlarmForwarderException("AlarmAttributeValueChange cannot have null attributeChanges");
		}
		if (a.getAttributeChanges().getAttributeChange().isEmpty()) {
			throw new AlarmForwarderException("AlarmAttributeValueChange cannot have empty attributeChanges");
		}
		for (AttributeChange ac : a.getAttributeChanges().getAttributeChange()) {
			try {
				// Only perceivedSeverity is checked here; all other attribute changes pass as they
				// are.
				if ("perceivedSeverity".equalsIgnoreCase(ac.getName())) {
					PerceivedSeverity.valueOf(ac.getNewValue());
				}
			} catch (Exception e) {
				throw new AlarmForwarderException("AlarmAttributeValueChange.attributeChange " + ac.getName()
						+ " has invalid value " + ac.getNewValue());
			}
		}
	}

	/**
	 * inserts a set of alarms included in an Alarms container in the alarms
	 * queue of the AlarmForwarder.
	 * 
	 * @param alarms
	 *            the container of alarms to add to the queue
	 * @throws AlarmForwarderException
	 *             if one of the AlarmBaseInterface objects of the Alarms
	 *             container cannot be written
	 */
	public synchronized void write(Alarms alarms) throws AlarmForwarderException {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "write(Alarms)");
		}
		// Alarms are written one at a time, so if one fails the ones before it are already queued
		// and the rest are skipped. The same holds for the collection form.
		for (AlarmBaseInterface alarm : alarms
				.getAlarmDeletionInterfaceOrAlarmAttributeValueChangeInterfaceOrAlarmCreationInterface()) {
			// The call is to the synchronized single-alarm write on the same object, so the lock
			// is already held and a whole batch is queued without other writers in between.
			write(alarm);
		}
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "write(Alarms)");
		}
	}

	/**
	 * inserts a set of alarms in the alarms queue of the AlarmForwarder.
	 * 
	 * @param alarmCollection
	 *            the collection of alarms to add to the queue
	 * @throws AlarmForwarderException
	 *             if one of the given AlarmBaseInterface objects cannot be
	 *             written
	 */
	public synchronized void write(Collection<? extends AlarmBaseInterface> alarmCollection)
			throws AlarmForwarderException {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "write(Collection<? extends AlarmBaseInterface>)");
		}
		for (AlarmBaseInterface alarm : alarmCollection) {
			write(alarm);
		}
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "write(Collection<? extends AlarmBaseInterface>)");
		}
	}

	// ---------------------------------------------------------------------------
	// -- Helper methods

	/**
	 * return {@code true} if the compression period has elapsed since the last
	 * flush of the queue to the external system.
	 */
	protected final boolean isItTimeToFlush() {
		boolean ret = false;
		// The comparison is strict: with a last flush at 5000 and a period of 1000, a flush is due
		// only from 5001 ms on, never at exactly 6000.
		if (System.currentTimeMillis() > getLastFlushTimeStamp() + getCompressionPeriod()) {
			ret = true;
		}
		return ret;
	}

	@PreDestroy
	public final void requestStop() {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "requestStop()");
		}
		// Stop thread
		setRunning(false);

		// close() runs before the thread is interrupted and joined, so the connection is shut
		// while doRun may still be working; a failure to close is only logged, and stopping
		// carries on.
		try {
			close();
		} catch (AlarmForwarderException e) {
			String message = EXCEPTION_RECEIVED_BY_ALARMFORWARDER_THREAD + LogHelper.extractMessageFromThrowable(e);
			LogHelper.logErrorDebug(log, message, e);
		}

		// The interrupt wakes the thread if it is blocked, and the InterruptedException handler in
		// run() then also clears the running flag, so the loop ends even if doRun was past its own
		// running check.
		getAlarmForwarderThread().interrupt();

		// Wait for termination
		try {
			// join() blocks until run() returns. If requestStop is called on the forwarder thread
			// itself, this call never returns.
			getAlarmForwarderThread().join();
		} catch (InterruptedException e) {
			// do nothing if thread has been interrupted while waiting for its
			// termination
		}
		// Unregistering comes last, so the forwarder stays known to the registry until its thread
		// has ended.
		if (alarmForwarders != null) {
			alarmForwarders.unregisterAlarmForwarder(this);
		}
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "requestStop()");
		}
	}

	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();
		// The platform line separator is used for every line of the report.
		String newline = String.format("%n");

		ret.append("Consolidated rate:   " + getPerfStats().getConsolidatedRate() + newline);
		ret.append("Highest rate:        " + getPerfStats().getHighestRate() + newline);
		ret.append("Last rate:           " + getPerfStats().getLastRate() + newline);
		ret.append("Longest Burst rate:  " + getPerfStats().getLongestBurstRate() + newline);
		ret.append("Number of Measures:  " + getPerfStats().getNbOfMeasure() + newline);
		ret.append("Start time:          " + getPerfStats().getTimeSinceStartup() + newline);
		ret.append("Activity percentage: " + getPerfStats().getActivityPercentage() + newline);

		ret.append("Number of received events (Queue total objects): " + getAlarmForwarderQueue().getTotalObjects()
				+ newline);
		ret.append("Queue size:                    " + getAlarmForwarderQueue().getCurrentSize() + newline);
		ret.append("Date of last publish:          " + getAlarmForwarderQueue().getDateLastPublish() + newline);
		ret.append("Queue date of last subscribe:  " + getAlarmForwarderQueue().getDateLastSubscribe() + newline);
		ret.append("Queue date of last time empty: " + getAlarmForwarderQueue().getDateLastZeroed() + newline);
		ret.append("Queue high water mark:         " + getAlarmForwarderQueue().getHighWaterMark() + " (last one on: "
				+ getAlarmForwarderQueue().getDateLastHighWaterMark() + ")" + newline);
		ret.append("Queue high water mark increasing: " + getAlarmForwarderQueue().getHighWaterMarkStillIncreasing()
				+ newline);
		ret.append("Queue number of times empty since last high water mark: "
				+ getAlarmForwarderQueue().getNumberZeroedSinceLastHighWaterMark() + newline);
		ret.append("Queue total objects since last high water mark:         "
				+ getAlarmForwarderQueue().getTotalObjectsSinceLastHighWaterMark() + newline);
		// The queue's size history is locked while it is read so that it cannot change during the
		// loop.
		synchronized (getAlarmForwarderQueue().getSizeHistory()) {
			ret.append("Queue History: " + (getAlarmForwarderQueue().getSizeHistory().isEmpty() ? "empty" : "")
					+ newline);
			for (String s : getAlarmForwarderQueue().getSizeHistory()) {
				ret.append("     " + s + newline);
			}
		}
		return ret.toString();
	}

	// ---------------------------------------------------------------------------
	// -- accessors & mutators

	protected final long getSleepTime() {
		return sleepTime;
	}

	protected final void setSleepTime(long sleepTime) {
		this.sleepTime = sleepTime;
	}

	/**
	 * return the Thread of the alarm forwarder
	 */
	public final Thread getAlarmForwarderThread() {
		return alarmForwarderThread;
	}

	protected final void setAlarmForwarderThread(Thread alarmForwarderThread) {
		this.alarmForwarderThread = alarmForwarderThread;
	}

	/**
	 * return the performance statistics.
	 * 
	 * @return performance statistics
	 */
	public final PerformanceStatistics getPerfStats() {
		return perfStats;
	}

	protected final void setPerfStats(PerformanceStatistics perfStats) {
		this.perfStats = perfStats;
	}

	protected final MonitoredQueue<AlarmBaseInterface> getAlarmForwarderQueue() {
		return alarmForwarderQueue;
	}

	protected final void setAlarmForwarderQueue(MonitoredQueue<AlarmBaseInterface> alarmForwarderQueue) {
		this.alarmForwarderQueue = alarmForwarderQueue;
	}

	protected final boolean isRunning() {
		return running;
	}

	protected final void setRunning(boolean running) {
		this.running = running;
	}

	protected final long getLastFlushTimeStamp() {
		return lastFlushTimeStamp;
	}

	protected final void setLastFlushTimeStamp(long lastFlushTimeStamp) {
		this.lastFlushTimeStamp = lastFlushTimeStamp;
	}

	/**
	 * Return the compression period, in milliseconds, for the incoming alarms
	 * during which they are queued before being forwarded to the external
	 * system.
	 * 
	 * @return the configured compression period, in milliseconds.
	 */
	public final long getCompressionPeriod() {
		return compressionPeriod;
	}

	/**
	 * Set the compression period, in milliseconds, for the incoming alarms
	 * during which they are queued before being forwarded to the external
	 * system.
	 * 
	 * @param compressionPeriod
	 *            the configured compression period, in milliseconds
	 */
	public final void setCompressionPeriod(long compressionPeriod) {
		// Negative periods are stored as 0, so with a period of 0 every check of isItTimeToFlush
		// returns true once the clock has moved past the last flush time stamp.
		this.compressionPeriod = compressionPeriod < 0 ? 0 : compressionPeriod;
		// The sleep time is a tenth of the given period, so a period of 1000 ms gives 100 ms and a
		// period below 10 ms gives 0. It is derived from the argument as passed, not from the
		// clamped field.
		this.sleepTime = compressionPeriod / 10;
	}

	private String characterEncoding = "UTF-8";

	protected final String getCharacterEncoding() {
		return characterEncoding;
	}

	protected final void setCharacterEncoding(String characterEncoding) {
		this.characterEncoding = characterEncoding;
		try {
			// The encoding is applied to the marshallers already in the helper; replacing the
			// helper afterwards does not reapply it. The first failure stops the loop, so later
			// bundles keep their old encoding, while the field still holds the new value.
			for (MarshallingBundleInterface marshallingBundle : helper.getMarshallingBundleMap().values()) {
				marshallingBundle.getMarshaller().setProperty("jaxb.encoding", characterEncoding);
			}
		} catch (PropertyException e) {
			LogHelper.logErrorDebug(log, "Impossible to set the property: jaxb.encoding", e);

		}
	}

	/**
	 * 
	 * @return the value of the AlarmForwarder name attribute
	 */
	public final String getName() {
		return name;
	}

	protected final void setName(String name) {
		this.name = name;
	}

	/**
	 * This is declared before use in setCharacterEncoding only in field order; it is initialised
	 * when the object is built, so the setter always sees a helper unless one is set to null.
	 */
	private AlarmMarshallingHelper helper = new AlarmMarshallingHelper();

	public final AlarmMarshallingHelper getHelper() {
		return helper;
	}

	public final void setHelper(AlarmMarshallingHelper helper) {
		this.helper = helper;
	}

	protected ApplicationContext applicationContext;

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	/**
	 * This is filled by injection when the forwarder is a Spring bean; otherwise init looks it up
	 * by name.
	 */
	@Autowired
	private AlarmForwarders alarmForwarders;

	public boolean isCloneNeeded() {
		return cloneNeeded;
	}

	public void setCloneNeeded(boolean cloneNeeded) {
		this.cloneNeeded = cloneNeeded;
	}

}
