package com.hp.uca.expert.scenario.compress;

import com.hp.uca.common.queue.MonitoredQueue;
import com.hp.uca.common.statistics.PerformanceStatistics;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.alarm.AlarmAttributeValueChange;
import com.hp.uca.expert.alarm.AlarmDeletion;
import com.hp.uca.expert.alarm.AlarmStateChange;
import com.hp.uca.expert.alarm.internal.BeginSynchronization;
import com.hp.uca.expert.alarm.internal.EndSynchronization;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.scenario.ScenarioStatus;
import com.hp.uca.expert.scenario.ScenarioThreadLocal;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.x733alarm.AttributeChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jms.ObjectMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class allow to compress AlarmAttributeValueChange and AlarmStateChange.
 * The compression is global to the scenario.
 * 
 */
public class Compression implements Runnable {

	private static final String ANALYZING_COMPRESSION_FOR_ALARM = "Analyzing compression for alarm: ";

	private Logger log = LoggerFactory.getLogger(Compression.class);

	private static final String SCENARIO_THREAD_NAME_PREFIX = "T-Compress-";
	private static final String EXCEPTION_RECEIVED_BY_COMPRESSION_THREAD = "Exception received by Compression thread";
	private static final String OBJECT_MESSAGE_ARE_NOT_SUPPORTED_ONLY_ALARMS = "ObjectMessage are not supported. Only Alarms.";
	private static final long DEFAULT_COMPRESSION_PERIOD = 1000;
	private static final int SUB_SLEEP_TIME = 100;

	private ScenarioImpl scenario;

	private Thread compressionThread;

	private MonitoredQueue<Event> compressionQueue;

	private List<Event> compressedAlarms;

	private Map<String, AlarmAttributeValueChange> compressionMapAVC = new HashMap<>();
	private Map<String, AlarmStateChange> compressionMapSC = new HashMap<>();

	private PerformanceStatistics perfStats;

	private long lastFlushTimeStamp = System.currentTimeMillis();

	private long compressionPeriod = DEFAULT_COMPRESSION_PERIOD;
	private Long nbAVCReceived = 0L;
	private Long nbAVCCompressed = 0L;
	private Long nbSCReceived = 0L;
	private Long nbSCCompressed = 0L;

	private boolean running;

	/*
	 * Create the compression thread for the given scenario
	 */
	public Compression(ScenarioImpl scenarioImpl) {
		super();
		if (log.isTraceEnabled()) {
			LogHelper.method(log, "Compression()");
		}

		this.scenario = scenarioImpl;
		// The thread is only created here; run() executes once it is started, and requestStop()
		// joins this same thread.
		this.setCompressionThread(new Thread(null, this, SCENARIO_THREAD_NAME_PREFIX
				+ this.getScenario().getScenarioName()));

		this.setPerfStats(new PerformanceStatistics());
		this.setCompressedAlarms(new ArrayList<Event>());
		this.setCompressionQueue(new MonitoredQueue<Event>(getPerfStats()));

		// Override default compression period with value in scenario policies
		if (this.getScenario().getScenarioPolicies().getCompressionPeriod() != null) {
			// A period from the scenario policies replaces the 1000 ms default; it is read once,
			// so later policy changes have no effect on this instance.
			this.setCompressionPeriod(this.getScenario().getScenarioPolicies().getCompressionPeriod());
		}
	}

	public void run() {
		ScenarioThreadLocal.setScenario(getScenario());

		if (log.isDebugEnabled()) {
			log.debug("Starting Compression thread");
		}
		this.setRunning(true);

		int currentSize = 0;
		// The loop ends only when running is false or the thread is interrupted while sleeping or
		// waiting.
		while (this.running) {
			try {

				// Compress AlarmAttributeValueChange and AlarmStateChange
				// Must limit the number of messages retrieved, processed
				// otherwise flushCompressedAlarms() does not get called.
				currentSize = this.getCompressionQueue().getCurrentSize();
				if (currentSize > 0) {
					// Only the events counted before this call are taken, so a busy producer
					// cannot keep the loop from reaching the flush check below.
					this.doCompress(this.getCompressionQueue().subscribe(currentSize, false));
				} else {
					// With an empty queue, each pass sleeps 100 ms, so a flush can come up to
					// about one sleep later than the period alone allows.
					Thread.sleep(SUB_SLEEP_TIME);
				}

				// Flush all compressed alarms.
				if (this.isItTimeToFlush() && this.getCompressedAlarms().size() > 0) {
					this.flushCompressedAlarms();
				}

			} catch (InterruptedException interruptedException) {
				// An interrupt, as sent by requestStop(), ends the loop; events still held in
				// compressedAlarms are not flushed.
				this.setRunning(false);

			} catch (Throwable t) {
				String message = EXCEPTION_RECEIVED_BY_COMPRESSION_THREAD
						+ LogHelper.extractMessageFromThrowable(t);
				LogHelper.logErrorDebug(log, message, t);
				// Any other failure marks the scenario Degraded but keeps the loop running, so
				// later batches are still processed.
				getScenario().setStatusAndLogAndUpdateVPStatus(message, ScenarioStatus.Degraded);
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("Stopping Compression thread");
		}
	}

	/*
	 * compress events
	 */
	private void doCompress(List<Event> alarmsToCompress) {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "doCompress()");
		}

		for (Event event : alarmsToCompress) {
			// Only attribute changes and non-clearance state changes are merged; every other event
			// is queued unchanged, keeping its arrival order.
			if (event instanceof Alarm) {
				// publish received alarm
				this.getCompressedAlarms().add(event);
			} else if (event instanceof AlarmDeletion) {
				// publish received alarm deletion
				this.getCompressedAlarms().add(event);
			} else if (event instanceof AlarmStateChange) {
				if (log.isDebugEnabled()) {
					log.debug(ANALYZING_COMPRESSION_FOR_ALARM + event.getIdentifier());
				}
				// A clearance is queued as received and never becomes a merge reference, so later
				// state changes cannot fold into it.
				if (((AlarmStateChange) event).isValidClearanceAlarm()) {
					// clearance, publish without compression
					this.getCompressedAlarms().add(event);
				} else {
					this.compressSC((AlarmStateChange) event);
				}
			} else if (event instanceof AlarmAttributeValueChange) {
				if (log.isDebugEnabled()) {
					log.debug(ANALYZING_COMPRESSION_FOR_ALARM + event.getIdentifier());
				}
				this.compressAVC((AlarmAttributeValueChange) event);
			} else if (event instanceof BeginSynchronization) {
				this.getCompressedAlarms().add(event);
			} else if (event instanceof EndSynchronization) {
				this.getCompressedAlarms().add(event);
			} else if (event instanceof Event) {
				this.getCompressedAlarms().add(event);
			} else if (event instanceof ObjectMessage) {
				// The message is logged and dropped; nothing is forwarded for it.
				log.error(OBJECT_MESSAGE_ARE_NOT_SUPPORTED_ONLY_ALARMS);
				// on supprime le message
			}
		}

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "doCompress()");
		}
	}

	/*
	 * Compress AlarmAttributeValueChanges
	 */
	private void compressAVC(AlarmAttributeValueChange alarmAttributeValueChange) {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "compressAVC()", alarmAttributeValueChange.getIdentifier());
		}
		boolean compressed = false;
		
		// Retrieve compression map for the alarmAttributeValueChange
		AlarmAttributeValueChange referenceAlarm = (AlarmAttributeValueChange) this.getCompressionMapAVC().get(alarmAttributeValueChange.getIdentifier());

		// The first change for an identifier within a period is both stored as the reference and
		// queued. Later changes mutate that queued object, so the merged result is published at
		// the position of the first change.
		if (referenceAlarm == null) {
			// first AttributeValueChange for this alarm.
			// Put the alarmAttributeValueChange into the compression map as a reference.
			referenceAlarm = (AlarmAttributeValueChange) this.getCompressionMapAVC().put(
					alarmAttributeValueChange.getIdentifier(), alarmAttributeValueChange);
			this.getCompressedAlarms().add(alarmAttributeValueChange);
		} else {
			// Update the reference alarm based on alarmAttributeValueChange
			for (AttributeChange attributeChange : alarmAttributeValueChange.getAttributeChanges()
					.getAttributeChange()) {
				// Changes are appended, so an attribute changed twice in one period appears twice,
				// in arrival order.
				referenceAlarm.getAttributeChanges().getAttributeChange().add(attributeChange);
				// The time is taken from the newest change, but only when it carries at least one
				// attribute change; an empty change leaves the reference time as it was.
				referenceAlarm.setTimeInMilliseconds(alarmAttributeValueChange.getTimeInMilliseconds());
			}
			// do not put this alarm in list of compressed alarms = do not propagate to lifecycle
			compressed = true;
			// Example: three changes for one alarm in a period give nbAVCReceived 3 and
			// nbAVCCompressed 2, with one event published.
			this.nbAVCCompressed++;
		}

		this.nbAVCReceived++;
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "compressAVC()", String.valueOf(compressed));
		}
	}

	/*
	 * Compress AlarmStateChange
	 */
	private void compressSC(AlarmStateChange alarmStateChange) {

		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "compressSC()", alarmStateChange.getIdentifier());
		}
		boolean compressed = false;

		AlarmStateChange referenceAlarm = (AlarmStateChange) this.getCompressionMapSC().get(
				alarmStateChange.getIdentifier());

		// Same scheme as compressAVC(): the first state change per identifier is queued, and later
		// ones are merged into it until the next flush.
		if (referenceAlarm == null) {
			// no previous match, publish alarmStateChange.
			referenceAlarm = (AlarmStateChange) this.getCompressionMapSC().put(
					alarmStateChange.getIdentifier(), alarmStateChange);
			this.getCompressedAlarms().add(alarmStateChange);
		} else {
			// Update the reference alarm based on alarmStateChange
			for (AttributeChange attributeChange : alarmStateChange.getAttributeChanges().getAttributeChange()) {
				referenceAlarm.getAttributeChanges().getAttributeChange().add(attributeChange);
				referenceAlarm.setTimeInMilliseconds(alarmStateChange.getTimeInMilliseconds());
			}
			// do not put this alarm in list of compressed alarms = do not propagate to lifecycle
			compressed = true;
			this.nbSCCompressed++;
		}
		this.nbSCReceived++;
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "compressSC()", String.valueOf(compressed));
		}
	}

	/*
	 * Flush compressed events to the filter queue (lifecycle) or the event queue
	 */
	private void flushCompressedAlarms() {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "flushCompressedAlarms()");
		}
		// Events go to the filter queue when the scenario uses lifecycle, otherwise straight to
		// the event queue, in the order they were queued.
		for (Event event : this.getCompressedAlarms()) {
			if (this.getScenario().isUsingLifecycle()) {
				this.getScenario().getFilterThread().getFilterQueue().publish(event);
			} else {
				this.getScenario().getEventQueue().publish(event);
			}
		}

		// reset compression map
		this.getCompressedAlarms().clear();
		// Clearing the maps together with the list means changes arriving after a flush start new
		// references instead of being merged into events already published.
		this.getCompressionMapAVC().clear();
		this.getCompressionMapSC().clear();

		// reset time stamp of last flush
		this.setLastFlushTimeStamp(System.currentTimeMillis());
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "flushCompressedAlarms()");
		}
	}

	/*
	 * returns the result of the check if it's time to flush compressed alarms
	 */
	private boolean isItTimeToFlush() {
		boolean ret = false;
		// Strict comparison: with period 1000 and last flush at T, the first flush is at T+1001 or
		// later. The timestamp is reset only when a flush actually happens.
		if (System.currentTimeMillis() > this.getLastFlushTimeStamp() + this.getCompressionPeriod()) {
			ret = true;
		}
		return ret;
	}

	// get set

	public ScenarioImpl getScenario() {
		return scenario;
	}

	public void setScenario(ScenarioImpl scenario) {
		this.scenario = scenario;
	}

	public Thread getCompressionThread() {
		return compressionThread;
	}

	public void setCompressionThread(Thread compressionThread) {
		this.compressionThread = compressionThread;
	}

	public MonitoredQueue<Event> getCompressionQueue() {
		return compressionQueue;
	}

	public void setCompressionQueue(MonitoredQueue<Event> compressionQueue) {
		this.compressionQueue = compressionQueue;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public PerformanceStatistics getPerfStats() {
		return this.perfStats;
	}

	public void setPerfStats(PerformanceStatistics perfStats) {
		this.perfStats = perfStats;
	}

	public List<Event> getCompressedAlarms() {
		return compressedAlarms;
	}

	public void setCompressedAlarms(List<Event> compressedAlarms) {
		this.compressedAlarms = compressedAlarms;
	}

	public long getLastFlushTimeStamp() {
		return lastFlushTimeStamp;
	}

	public void setLastFlushTimeStamp(long lastFlushTimeStamp) {
		this.lastFlushTimeStamp = lastFlushTimeStamp;
	}

	public long getCompressionPeriod() {
		return this.compressionPeriod;
	}

	public void setCompressionPeriod(long compressionPeriod) {
		this.compressionPeriod = compressionPeriod;
	}

	/*
	 * Request the stop of this thread = set the running flag to false (so that the run method stop the main loop) and interrupt itself
	 */
	public void requestStop() {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "requestStop()");
		}
		// Ask stop when in sleep
		this.setRunning(false);
		// The interrupt wakes the thread from its sleep. Without it, the thread would finish its
		// current pass before seeing running set to false.
		this.getCompressionThread().interrupt();

		try {
			// Blocks until run() has returned.
			this.getCompressionThread().join();
		} catch (InterruptedException interruptedException) {
			// nothing to do, thread is exiting
		}
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "requestStop()");
		}
	}

	private Map<String, AlarmAttributeValueChange> getCompressionMapAVC() {
		return this.compressionMapAVC;
	}

	private Map<String, AlarmStateChange> getCompressionMapSC() {
		return this.compressionMapSC;
	}

	/**
	 * 
	 * @return the % of Alarms AttributeChange compressed / alarms AttributeChange received
	 */
	public long displayCompressionEfficiencyAVC() {
		// Avoids dividing by zero before any change is received.
		if (this.nbAVCReceived == 0L) {
			return 0L;
		}
		Double nbAVCReceivedDouble = new Double(this.nbAVCReceived);
		Double resAVC = this.nbAVCCompressed / nbAVCReceivedDouble;
		resAVC = 100.0 * resAVC;
		// The percentage is truncated, so 2 compressed out of 3 received gives 66.
		return resAVC.longValue();
	}
	
	/**
	 * 
	 * @return the % of Alarms StateChange compressed / alarms StateChange received
	 */
	public long displayCompressionEfficiencySC() {
		if (this.nbSCReceived == 0L) {
			return 0L;
		}
		Double nbSCReceivedDouble = new Double(this.nbSCReceived);
		Double resSC = this.nbSCCompressed / nbSCReceivedDouble;
		resSC = 100.0 * resSC;
		return resSC.longValue();
	}

	/**
	 *
	 * @return the number of AlarmAttributeVAlueChanges compressed
	 */
	public Long getNbAVCCompressed() {
		return nbAVCCompressed;
	}

	/**
	 *
	 * @return the number of AlarmAttributeVAlueChanges received by the underlying queue
	 */
	public Long getNbAVCReceived() {
		return nbAVCReceived;
	}

	/**
	 *
	 * @return the number of AlarmStateChanges received by the underlying queue
	 */
	public Long getNbSCReceived() {
		return nbSCReceived;
	}

	/**
	 *
	 * @return the number of AlarmStateChanges compressed
	 */
	public Long getNbSCCompressed() {
		return nbSCCompressed;
	}

	/**
	 * Clear compression statistics
	 */
	public void clearCompressionStats() {
		// Only the counters are reset; pending events and compression maps are kept.
		this.nbAVCCompressed = 0L;
		this.nbAVCReceived = 0L;
		this.nbSCCompressed = 0L;
		this.nbSCReceived = 0L;
	}

}
