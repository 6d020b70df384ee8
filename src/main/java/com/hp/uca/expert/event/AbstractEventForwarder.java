package com.hp.uca.expert.event;

import com.hp.uca.common.exception.UcaException;
import com.hp.uca.common.queue.MonitoredQueue;
import com.hp.uca.common.statistics.PerformanceStatistics;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.audit.Auditable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Root class for all Event Forwarder. <br>
 * An EventForwarder is an object that handles Events sent to UCA, it can forwards them to an internal queue,
 * to a file or to a database
 */
public abstract class AbstractEventForwarder implements EventForwarder, Runnable, Auditable {

	/** The log */
	private static final Logger	log						= LoggerFactory.getLogger(AbstractEventForwarder.class);

	/** Indicates if the thread is running */
	private boolean				running					= false;

	/** Thread handling the Forwarding */
	private Thread				forwarderThread;

	/** Queue of the events to forward */
	private MonitoredQueue<Event>			forwarderQueue;

	/** Forwarder name */
	private String name;
	
	/** Is the forwarder opened */
	private boolean opened=false;
	
	/** Sleep duration */
	private static final long SLEEP_TIME = 100;
	
	/** The bean for performance statistics. */
	private final PerformanceStatistics perfStats;
	
	/** The list of opened EventForwarders */
	private static final List<AbstractEventForwarder> instances = new ArrayList<AbstractEventForwarder>();

	/**
	 * Constructor specifying name
	 * @param name
	 */
	public AbstractEventForwarder(String name) {
		// Everything below runs during construction, so a subclass constructor runs only after the
		// thread and queue exist.
		super();
		// Initiate the Forwarder structure
		this.name = name;
		// Created before the queue, which records into these statistics.
		perfStats = new PerformanceStatistics();
		// The thread is created but not started; start() starts it. A Thread can be started only
		// once, so a second start throws.
		forwarderThread = new Thread(null, this, "T-Forwarder-" + name);
		// Uses getPerfStats(), which is final, so a subclass override cannot see uninitialized
		// state.
		forwarderQueue = new MonitoredQueue<Event>(getPerfStats());
		// Registered on construction, not on open, in a plain ArrayList with no synchronization;
		// only requestStop removes an entry.
		instances.add(this);
	}

	/**
	 * Get forwarder name
	 * @return
	 */
	protected final String getName() {
		return name;
	}

	/**
	 * Set forwarder name
	 * @param name
	 */
	protected final void setName(String name) {
		this.name = name;
	}

	/**
	 * Retrieves true if thread is running.
	 * 
	 * @return if the thread should run
	 */
	protected final boolean isRunning() {
		return running;
	}

	/**
	 * Sets the running property to true in order the thread can still loop.
	 * 
	 * @param running
	 *            flag if the thread is running.
	 */
	protected final void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * Gets the forwarderThread attribute.
	 * 
	 * @return the forwarderThread
	 */
	protected final Thread getForwarderThread() {
		return forwarderThread;
	}

	/**
	 * Sets the forwarderThread attribute value.
	 * 
	 * @param forwarderThread
	 *            the forwarderThread to set
	 */
	protected final void setForwarderThread(Thread forwarderThread) {
		this.forwarderThread = forwarderThread;
	}

	/**
	 * @return the Event Queue used to subscribe for Events to forward
	 */
	protected final MonitoredQueue<Event> getForwarderQueue() {
		return forwarderQueue;
	}

	/**
	 * @param forwarderQueue the Event Queue used to subscribe for Events to forward
	 */
	protected final void setForwarderQueue(MonitoredQueue<Event> forwarderQueue) {
		this.forwarderQueue = forwarderQueue;
	}

	/**
	 * Implements run logic of the Forwarder
	 * @throws UcaException
	 * @throws InterruptedException
	 */
	protected abstract void doRun() throws InterruptedException, UcaException;

	/**
	 * This method is called to open the target for forwarding
	 * @throws UcaException 
	 */
	protected void open() throws UcaException
	{
		// Subclasses that override this must call super.open() last, so the flag is only set once
		// their setup has succeeded.
		opened=true;
	}

	/**
	 * This method is called to close the target for forwarding.
	 * It waits for all the messages in the queue to be flushed before closing the target
	 * @throws UcaException 
	 */
	protected void close() throws UcaException
	{
		// Starting from 0 means the first pass always sleeps at least once.
		int previousSize = 0;
		// Drains while the thread is still running: requestStop clears the running flag only after
		// this returns.
		int currentSize = getForwarderQueue().getCurrentSize();

		// Guarded so the string concatenation only happens when debug is on.
		if (log.isDebugEnabled()) {
			log.debug("Closing with " + currentSize + " msgs in queue.");
		}

		// while the queue is not empty
		while (currentSize > 0) {

			// if we made some progress, we can wait a bit more
			if (currentSize != previousSize) {
				// If the queue makes no progress during one 100 ms sleep, the next pass gives up.
				// Example: a size of 5, then 5 again, aborts with 5 items unsent.
				previousSize = currentSize;

				if (log.isDebugEnabled()) {
					// Debug trace of the pause before the queue size is read again.
					log.debug("Sleeps for " + SLEEP_TIME + " ms...");
				}

				// waits for some time
				try {
					// An interrupt here is ignored and the interrupt flag is cleared.
					Thread.sleep(SLEEP_TIME);
				} catch (InterruptedException e1) {
					// Not expected
				}

				// Resample the current size of the collection queue
				currentSize = getForwarderQueue().getCurrentSize();
				// if we did not made progress, we force the close
			} else {
				// The remaining events are left in the queue; they are not sent.
				log.warn("There is still " + currentSize
						+ " msgs in EventForwarder queue. Abort");
				// Forces the loop to exit.
				currentSize = 0;
			}
		}

		// Cleared so that a later start() calls open() again.
		opened=false;

	}

	/**
	 * Not synchronized. running is only set by the thread itself, so a second call before the
	 * thread runs tries to start it twice.
	 */
	public void start() throws UcaException {
		// An exception from open() stops start before the thread is launched.
		if (!opened)
			open();
		// isRunning() is false until run() sets it, so this check cannot catch a thread that has
		// been started but has not yet run.
		if (!isRunning())
			getForwarderThread().start();

	}

	/**
	 * Requests the Forwarder Thread to stop
	 * 
	 * It releases all the resources.
	 */
	@PreDestroy
	public final void requestStop()
	{
		// Guarded so the entry trace is only written when tracing is enabled.
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "requestStop()");
		}

		// inner close of the Forwarder (wait for all the items to be forwarded )
		try {
			// Called before the loop is stopped so the thread can keep draining the queue while
			// close waits.
			close();
		} catch (UcaException e) {
			String message = "Exception received by EventForwarder thread"	+ LogHelper.extractMessageFromThrowable(e);
			// A failure in close is logged and does not stop the shutdown.
			LogHelper.logErrorDebug(log, message, e);
		}

		// Stops the loop after the current doRun returns. running is not volatile, so the thread
		// may not see the change promptly; the interrupt below is what reliably ends it.
		setRunning(false);

		// Wakes a doRun that is blocked on the queue; the resulting InterruptedException ends the
		// loop.
		getForwarderThread().interrupt();

		try {
			// If the thread was never started, join returns at once.
			getForwarderThread().join();
		} catch (InterruptedException e) {
		}

		// Done only after the join, so getInstances never loses a forwarder whose thread is still
		// running.
		instances.remove(this);
		
		if (log.isTraceEnabled()) {
			// Exit trace, matching the entry trace above.
			LogHelper.exit(log, "requestStop()");
		}

	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		if (log.isDebugEnabled()) {
			// Debug message naming the thread that is starting.
			log.debug("Starting Event Forwarder thread ["+ Thread.currentThread().getName() + "]");
		}

		// Set by the thread itself, so isRunning() stays false until this thread actually runs.
		setRunning(true);
		
		while (isRunning()) {
			try {
				// Called repeatedly. Only an interrupt ends the loop on its own; any other
				// throwable is logged and the next call follows at once.
				doRun();				
			} catch (InterruptedException e) {
				// Interrupted: stop the loop
				setRunning(false);
			} catch (Throwable t) {
				// Send the message to trace and continue the execution
				String message = "Exception received by EventForwarder thread"
						+ LogHelper.extractMessageFromThrowable(t);
				// Retries with no pause, so an error that keeps recurring fills the log at full
				// speed.
				LogHelper.logErrorDebug(log, message, t);
			}
		}

		if (log.isDebugEnabled()) {
			// The message says "File Alarm" for every subclass.
			log.debug("Stopping File Alarm Forwarder thread ["
					+ Thread.currentThread().getName() + "]");
		}
	}

	/**
	 * Pushes the event to the queue.
	 * Makes sure to clone events to avoid concurrent access, or corrupted messages
	 */
	public void push(Event event) throws UcaException {
		// Guarded so the entry trace is only written when tracing is enabled.
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "push(Event)");
		}

		if (log.isDebugEnabled()) {
			// Formatting runs only with debug on; toFormattedString is called on the original
			// event.
			log.debug(String.format(
					"Adding event to queue of Forwarder thread [%s]:%n%s",
					getForwarderThread().getName(), event.toFormattedString()));
		}
		// Holds the event that will be queued: the clone, or the original if cloning fails.
		Event e;
		// clone the event just in case it is managed in a Rule
		try {
			// Queues a copy, so later changes made by a rule to the original do not reach the
			// forwarder.
			e = event.clone();
		} catch (Exception ex) {
			// When cloning fails, the original is queued instead of dropping the event, so it
			// stays shared with the caller.
			e = event;
			if (log.isInfoEnabled())
				log.info("Cannot clone event:"+ex.getLocalizedMessage());
		}

		// Pushes a message to the queue
		getForwarderQueue().publish(e);

		// Exit trace, matching the entry trace above.
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "push(Event)");
		}
	}

	/**
	 * Pushes the events to the queue.
	 */
	public void push(Collection<? extends Event> collection) throws UcaException {
		if (log.isTraceEnabled()) {
			// Guarded so the entry trace is only written when tracing is enabled.
			LogHelper.enter(log, "push(Collection<? extends Event>)");
		}

		// Loops on collection of events
		for (Event e : collection) {
			// Each event is cloned and queued on its own, so an exception leaves the earlier ones
			// already queued.
			push(e);
		}

		if (log.isTraceEnabled()) {
			// Exit trace, matching the entry trace above.
			LogHelper.exit(log, "push(Collection<? extends Event>)");
		}
	}

	/**
	 * Retrieve the measures on the forwarding rate of the Event Forwarder.
	 * 
	 * @return the measures on the forwarding rate of the Event Forwarder.
	 */
	protected final PerformanceStatistics getPerfStats() {
		return perfStats;
	}

	/**
	 * Returns the audit result of the Event Forwarder
	 * @return audit string
	 */
	@Override
	public String getAudit() {
		StringBuilder ret = new StringBuilder();

		// newline comes from the Auditable interface.
		ret.append("Event Forwarder: " + getName() + newline);
		ret.append("==================================================" + newline);
		ret.append("Consolidated rate:   " + getPerfStats().getConsolidatedRate() + newline);
		ret.append("Highest rate:        " + getPerfStats().getHighestRate() + newline);
		ret.append("Last rate:           " + getPerfStats().getLastRate() + newline);
		ret.append("Longest Burst rate:  " + getPerfStats().getLongestBurstRate() + newline);
		ret.append("Number of Measures:  " + getPerfStats().getNbOfMeasure() + newline);
		ret.append("Start time:          " + getPerfStats().getTimeSinceStartup() + newline);
		ret.append("Activity percentage: " + getPerfStats().getActivityPercentage() + newline);
		ret.append("Number of received events (Queue total objects): " + getForwarderQueue().getTotalObjects() + newline);
		// The current size is read separately from the fields below, so the snapshot may be
		// inconsistent.
		ret.append("Queue size:                    " + getForwarderQueue().getCurrentSize() + newline);
		
		ret.append("Date of last publish:          " + getForwarderQueue().getDateLastPublish() + newline);
		ret.append("Queue date of last subscribe:  " + getForwarderQueue().getDateLastSubscribe() + newline);
		ret.append("Queue date of last time empty: " + getForwarderQueue().getDateLastZeroed() + newline);
		ret.append("Queue high water mark:         " + getForwarderQueue().getHighWaterMark() + " (last one on: " + getForwarderQueue().getDateLastHighWaterMark() + ")" + newline);
		ret.append("Queue high water mark increasing: " + getForwarderQueue().getHighWaterMarkStillIncreasing() + newline);
		ret.append("Queue number of times empty since last high water mark: " + getForwarderQueue().getNumberZeroedSinceLastHighWaterMark() + newline);
		ret.append("Queue total objects since last high water mark:         " + getForwarderQueue().getTotalObjectsSinceLastHighWaterMark() + newline);
		
		// Locks on the history list itself, so iterating it does not clash with the queue updating
		// it, assuming the queue uses the same lock.
		synchronized (getForwarderQueue().getSizeHistory())
		{
			ret.append("Queue History: " + (getForwarderQueue().getSizeHistory().isEmpty() ? "empty" : "") + newline);
			for (String s : getForwarderQueue().getSizeHistory())
			{
				ret.append("     " + s + newline);
			}
		}
		
        ret.append(newline);
		return ret.toString();
	}

	/**
	 * 
	 * @return the list of opened EventForwarders
	 */
	public static List<AbstractEventForwarder> getInstances(){
		// Returns the live, unsynchronized list; callers iterating it can clash with a constructor
		// or requestStop in another thread.
		return instances;
	}
}
