package com.hp.uca.expert.watchdog;

/**
 * Types of action to perform when a <code>WatchdogItem</code> is expired.
 */
public enum WatchdogAction {

	updateOnly,			// update an object in WM
	
	fireAllRules,		// fire rule engine
	
	asyncAction,		// check action status
	
	callback,			// user callback
	
	/**
	 * Retracts completed or failed actions marked ready to retract, plus events about to be
	 * retracted.
	 */
	garbageCollection	// garbage collection of action + alarms
}
