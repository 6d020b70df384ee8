package com.hp.uca.expert.watchdog;

import com.hp.uca.common.callback.Callback;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;

import java.util.concurrent.atomic.AtomicInteger;

import org.drools.runtime.rule.FactHandle;

/**
 * A <code>WatchdogItem</code> is an item stored in the watchdog thread containing tasks
 * to be performed regularly (cleaning up action, firing rule engine, updating flags, ...).
 * If the task is non-recurrent, it is removed from the task list once it has been handled by the watchdog 
 * thread.
 */
public final class WatchdogItem {

	private static final String TOSTRING_FORMAT = "[id:%s][%s ms][desc: %s][rec: %s][type: %s][cancel: %s][objectWM: %s]";		 //$NON-NLS-1$
	
    /** Last item id attributed - must have a unique id for each watchdog item. */
    private static AtomicInteger currentItemId = new AtomicInteger(0);
    
	/** Target (expiration) time. */
	private long timeMs;
		
	/** Item id. */
	private int itemId;
	
	/** Delay between 2 expirations. */
	private long delay;
	
	/** Recurrent or not. */
	private boolean recurrent;
	
	/** If set to true: the item is canceled if the object couldn't be retrieved in the working memory. */
	private boolean cancelIfNotInWorkingMemory = true;
	
	/** 
	 * A reference to a callback to be invoked in the {@link WatchdogAction#callback} case.
	 */
	private Callback callback;	// ONLY WatchdogAction.callback!!!

	/** Object to update automatically to trigger the rule engine if it is expired. */
	private Object objectToUpdate;
	
	/** The fact handle of the object to update in working memory. */
	private FactHandle facthandle;

	/** The scenario. */
	private ScenarioImpl scenario;

	/** Short description of the item. */
	private String description;

	/** Type of action to perform on expiration. */
	private WatchdogAction watchdogAction;
	
	/**
	 * Constructor.
	 * 
	 * @param timeDelayMs time delay 
	 * @param objectToUpdate object to update if the item is triggered - not needed for {@link WatchdogAction#garbageCollection}, {@link WatchdogAction#asyncAction} or {@link WatchdogAction#callback}.
	 * @param facthandle fact handle of the object to update in working memory
	 * @param scenario scenario to trigger if the item is to fire the working memory
	 * @param recurrent recurrent item or not
	 * @param description short description of the item
	 * @param watchdogAction type of action for the item
	 */
	protected WatchdogItem(long timeDelayMs, Object objectToUpdate, FactHandle facthandle, 
			ScenarioImpl scenario, boolean recurrent,
			String description, WatchdogAction watchdogAction) {

	    // Ids come from a static counter shared by all items, so they are unique across every
	    // watchdog thread in the process, starting at 1.
	    this.itemId = currentItemId.incrementAndGet();
		this.delay = timeDelayMs;
		this.objectToUpdate = objectToUpdate;
		this.recurrent = recurrent;
		this.facthandle = facthandle;
		this.scenario = scenario;
		this.description = description;
		this.watchdogAction = watchdogAction;
				
		// compute the target time
		computeNewTime();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The second field prints the delay, not the target time, and the last prints only the
		// class name of the object to update, or null.
		return String.format(TOSTRING_FORMAT, this.getItemId(), this.getDelay(), 
				this.getDescription(), String.valueOf(this.isRecurrent()), this.getWatchdogAction(),
				this.isCancelIfNotInWorkingMemory(),
				this.objectToUpdate == null ? null : this.objectToUpdate.getClass().getName());

	}

	/**
	 * @return the target timer
	 */
	public long getTimeMs() {
		return timeMs;
	}
	
	/**
	 * @param timeDelayMs the new target timer
	 */
	private void setTimeMs(long timeDelayMs) {
		this.timeMs = timeDelayMs;
	}
	
	/**
	 * @return Recurrent or not
	 */
	public boolean isRecurrent() {
		return recurrent;
	}
	
	/**
	 * @param recurrent Recurrent or not
	 */
	public void setRecurrent(boolean recurrent) {
		this.recurrent = recurrent;
	}
	
	/**
	 * @return the object to update in case of expiration.
	 */
	public Object getObjectToUpdate() {
		return objectToUpdate;
	}
	
	/**
	 * Computes the time of the next firing time.
	 */
	public void computeNewTime() {
		// The next target is measured from now, not from the previous target, so a late pass
		// shifts every later firing; delay changes take effect only here.
		setTimeMs(System.currentTimeMillis() + getDelay());
	}
		
	/**
	 * @return the itemId
	 */
	public int getItemId() {
		return itemId;
	}
	
	/**
	 * @param itemId the itemId to set
	 */
	@Deprecated
	public void setItemId(int itemId) {
		// Changing the id breaks lookup and removal by the id returned from addItem, and may
		// collide with an id from the shared counter.
		this.itemId = itemId;
	}
	
	/**
	 * @return the delay
	 */
	public long getDelay() {
		return delay;
	}
	
	/**
	 * @param delay the delay to set
	 */
	public void setDelay(long delay) {
		this.delay = delay;
	}
	
	/**
	 * @return <code>true</code> if expired
	 */
	public boolean isExpired() {
		boolean ret = false;
		
		// Inclusive test: an item is expired from the exact millisecond of its target time. The
		// watchdog polls only once per second, so firing may lag by up to that much.
		if (System.currentTimeMillis() >= getTimeMs())
		{
			ret = true;
		}
		return ret;
	}
	
	/**
	 * @return the facthandle
	 */
	public FactHandle getFacthandle() {
		return facthandle;
	}
	
	/**
	 * @return the scenario
	 */
	public ScenarioImpl getScenario() {
		return scenario;
	}
	
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * @return the watchdogAction
	 */
	public WatchdogAction getWatchdogAction() {
		return watchdogAction;
	}	
	
	/**
	 * @return If set to true: the item is canceled if the object couldn't be retrieved in the working memory. No Exception are thrown. 
	 */
	public boolean isCancelIfNotInWorkingMemory() {
		return cancelIfNotInWorkingMemory;
	}

	/**
	 * @param cancelIfNotInWorkingMemory If set to true: the item is canceled if the object couldn't be retrieved in the working memory. No Exception are thrown.
	 */
	public void setCancelIfNotInWorkingMemory(boolean cancelIfNotInWorkingMemory) {
		this.cancelIfNotInWorkingMemory = cancelIfNotInWorkingMemory;
	}	
	
	/**
	 * @param callback the callback to set
	 */
	public void setCallback(Callback callback) {
		this.callback = callback;
	}
	
	/**
	 * @return the callback
	 */
	public Callback getCallback() {
		return callback;
	}
}
