package com.hp.uca.expert.orchestra;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.orchestra.route.ExtendedDestination;

import java.util.Map;
import java.util.NavigableSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Background thread that calls the orchestra join for each convergence item once its expiry time
 * has passed, earliest first.
 */
public class JoinTask implements  Runnable {
	
	/**
	 * Thread logger
	 */
	private Logger log = LoggerFactory.getLogger(JoinTask.class);
	private static final String JOIN_THREAD_NAME = "T-OrchestraJoin";
	
	private final static String EXCEPTION_RECEIVED_BY_JOIN_THREAD = 
			"Exception received by Join thread";
	/**
	 * Thread for the JoinTask
	 */
	private Thread joinThread = null;
	
	/**
	 * The list of the JoinTask 
	 */
	private NavigableSet<ConvergenceItem> joinList;
	
	/**
	 * The map of the JoinTask 
	 */
	private Map<String, ConvergenceItem> joinMap;
	
	/**
	 * Comparator for the JoinList
	 */
	private final PriorityJoinComparator comparator = new PriorityJoinComparator();
	/**
	 * Controls if the thread is running
	 */
	private boolean running;
	
	/**
	 * Controls if the join thread is interrupted by a requestStop
	 */
	private boolean interrupted;
	
	/**
	 * Wait time
	 */
	private ExpireTimer maxWait = null;
	
	/**
	 * Orchestra
	 */
	private final OrchestraAbstract orchestra;
	
	/**
	 * Constructor to create the JoinTask
	 * @param orchestra the orchestra
	 */
	public JoinTask(final OrchestraAbstract orchestra) {
		super();
		
		if (log.isTraceEnabled()) {
			LogHelper.method(log, "JoinThread(orchestra)");
		}
		
		joinThread = new Thread(null, this, JOIN_THREAD_NAME);

		this.orchestra = orchestra;
		
		// Sorted by the comparator, so headSet with a probe item yields every item that has
		// expired by now.
		joinList = new ConcurrentSkipListSet<ConvergenceItem>(comparator);
		
		// Keyed by destination string plus event UUID so an item can be found again to change its
		// expiry.
		joinMap = new ConcurrentHashMap<String, ConvergenceItem>(10);
		
		maxWait = new ExpireTimer();
	}

	
	/**
	 * Content of the JoinTask Thread
	 */
	@Override
	public void run() {
		
		if (log.isDebugEnabled()) {
			log.debug("Starting " + JOIN_THREAD_NAME);
		}
		this.running = true;
		this.interrupted = false;

		long nextWait = ExpireTimer.DEFAULT_WAIT;
		long now;
		long renew;
		ConvergenceItem currentConvItem = null;
		ConvergenceItem untilConvItem = new ConvergenceItem();
		
		while (this.running) {
			
			try {
				// The join thread waits up to nextWait; a notify wakes it up earlier
				synchronized (this.maxWait) {
					// maxWait doubles as the monitor; a notify on it wakes the thread before the
					// timeout.
					this.maxWait.wait(nextWait);
				}
			} catch (InterruptedException  e) {
				// in case a stop was requested, finish the run method as soon as possible
				if (this.interrupted) {
					// requestStop joins this very thread, so the InterruptedException raised there
					// ends the loop by clearing running.
					this.requestStop();
				}
			
			} catch (Throwable e) {
				final String message = 
						EXCEPTION_RECEIVED_BY_JOIN_THREAD 
						+ LogHelper.extractMessageFromThrowable(e);
				LogHelper.logErrorDebug(this.log, message, e);
			}
			
			// By default we reinit nextWait
			nextWait = ExpireTimer.DEFAULT_WAIT;

			if (!this.joinList.isEmpty()) {
				now = System.currentTimeMillis();
				untilConvItem.setMaxWait(now);
				// headSet is a live view: pollFirst on it also removes the item from joinList.
				NavigableSet<ConvergenceItem> listToJoin = this.joinList.headSet(untilConvItem, true);
				
				
				if(listToJoin != null){
					while (!listToJoin.isEmpty()) {
						currentConvItem = listToJoin.pollFirst();
						// Locks the item so a concurrent priority update cannot change its expiry
						// while it is joined.
						synchronized (currentConvItem) {
							this.orchestra.join(currentConvItem.getConvergenceScenario(), currentConvItem.getEventUUID());
							this.joinMap.remove(currentConvItem.getConvergenceScenario().toString()+currentConvItem.getEventUUID());
						}
					}
					now = System.currentTimeMillis();
			
					if (!this.joinList.isEmpty()) {
						renew = this.joinList.first().getMaxWait();
						// Sleep until the earliest remaining expiry, e.g. first expiry 15000 and
						// now 12000 gives a wait of 3000 ms.
						nextWait = renew - now;
						// in case now is already past the maxWait, nextWait would be
						// negative or zero, so set value to 1 ms
						if (nextWait <= 0) {
							// Object.wait(0) would wait with no timeout, so at least 1 ms is kept.
							nextWait = 1L;
						}
					}
				}
			}
			
			synchronized (this.maxWait) {
				maxWait.setWait(nextWait);
			}

		}
	}

	/**
	 * @return the thread
	 */
	public Thread getJoinThread() {
		return this.joinThread;
	}
	

	/**
	 * @param joinThread the thread to set
	 */
	public final void setJoinThread(Thread joinThread) {
		this.joinThread = joinThread;
	}

	/**
	 * Add a new event and its expire time to the joinList
	 * @param event the event
	 * @param expireTime
	 * @param destination
	 * @return true if the item was added to the joinList
	 */
	public boolean addInJoinList(Event event, long expireTime, ExtendedDestination destination) {
		if (log.isTraceEnabled()) {
			log.trace("addInJoinList event with UUID " 
					+ event.getEventUuid() 
					+ " for convergence scenario " 
					+ destination);
		}
		boolean ok = true;
		// maxWait of the item is the absolute expire time passed in, not a duration.
		ConvergenceItem convItem = new ConvergenceItem(event.getEventUuid(), expireTime, destination);
		ok = joinList.add(convItem);
		joinMap.put(destination.toString()+event.getEventUuid(), convItem);
		return ok;
	}
	
	/**
	 * updatePriorityInJoinList the event in the JoinList
	 * @param eventUUID
	 * @param expireTime
	 * @param destination
	 * @return a boolean ok
	 */
	public boolean updatePriorityInJoinList(UUID eventUUID, long expireTime, ExtendedDestination destination) {
		if (log.isTraceEnabled()) {
			log.trace("updatePriorityInJoinList event with UUID " 
					+ eventUUID 
					+ " for convergence scenario " 
					+ destination);
		}
		boolean ok = false;
		if(this.joinMap.containsKey(destination.toString()+eventUUID)){
			final ConvergenceItem convItemToUpdate = joinMap.get(destination.toString()+eventUUID);
			// Remove and re-add are needed because the sorted set does not reorder an item whose
			// key changes in place.
			synchronized(convItemToUpdate){
				if(this.joinList.contains(convItemToUpdate)){
					ok = this.joinList.remove(convItemToUpdate);
					convItemToUpdate.setMaxWait(expireTime);
					ok = joinList.add(convItemToUpdate);
				} else {
					ok = false;
				}
			}
		} else {
			ok = false;
		}
		return ok;
	}
		
	/**
	 * Request to stop the join thread
	 */
	public void requestStop() {
		if (this.log.isTraceEnabled()) {
			LogHelper.enter(this.log, "requestStop()");
		}
		
		// If this runs on the join thread itself, join would block forever; the interrupt set just
		// before makes join throw instead.
		this.joinThread.interrupt();
		
		// Let's wait the join thread being stopped
		try {
			this.joinThread.join();
		} catch (InterruptedException e) {
			this.running = false;
			this.log.info(JOIN_THREAD_NAME + " : Stop requested");
		}
		
		if (this.log.isTraceEnabled()) {
			LogHelper.exit(this.log, "requestStop()");
		}
	}
	
	//############################################################
	// GET and SET
	//############################################################
	
	/**
	 * @return the next timeout to wait until the next event */
	public ExpireTimer getMaxWait() {
		return this.maxWait;
	}

	/**
	 * @return the running
	 */
	public boolean isRunning() {
		return this.running;
	}

	/**
	 * @param running the running to set
	 */
	public final void setRunning(boolean running) {
		this.running = running;
	}
	
	/**
	 * @return the interrupted
	 */
	public final boolean isInterrupted() {
		return this.interrupted;
	}

	/**
	 * @param interrupted the interrupted to set
	 */
	public final void setInterrupted(boolean interrupted) {
		this.interrupted = interrupted;
	}
}
