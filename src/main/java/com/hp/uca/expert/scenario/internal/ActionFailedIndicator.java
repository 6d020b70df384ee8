package com.hp.uca.expert.scenario.internal;

import com.hp.uca.common.misc.DateTimeUtil;

/**
 * Statistics about an action failed counter with the first and last
 * occurence timestamp.
 */
public class ActionFailedIndicator {

	/**
	 * A new indicator already counts the failure that created it, so the count starts at 1.
	 */
	private long occurence = 1;
	private long firstOccurence;
	private long lastOccurence;

	/**
	 * Constructor.
	 */
	public ActionFailedIndicator() {
		firstOccurence = System.currentTimeMillis();
		// First and last are equal until incrementOccurence is called.
		lastOccurence = firstOccurence;
	}

	/**
	 * Constructor.
	 * 
	 * @param firstOccurence first occurrence.
     */
	public ActionFailedIndicator(long firstOccurence) {
		this.firstOccurence = firstOccurence;
		this.lastOccurence = firstOccurence;
	}

	/**
	 * To human readable string.
	 * @return string
     */
	@Override
	public String toString() {
		return String.format(
				"[occurence: %-10s][first: %-20s][last: %-20s]", 
				getOccurence(),
				DateTimeUtil.toString(getFirstOccurence()),
				DateTimeUtil.toString(getLastOccurence()));
	}
	
	/**
	 * Increments the occurrence computation.
	 * 
	 * @param lastOccurence last occurrence.
     */
		public void incrementOccurence(long lastOccurence) {
			// The last timestamp is taken as given and not compared with the stored one, so it can
			// move backwards.
			occurence++;
			this.lastOccurence = lastOccurence;
		}
	
	/**
	 * Gets the number of occurrences.
	 * 
	 * @return number of occurrences.
     */
		public final long getOccurence() {
			return occurence;
		}
	
	/**
	 * Gets the first occurrence.
	 * 
	 * @return first occurrence.
     */
		public final long getFirstOccurence() {
			return firstOccurence;
		}
	
	/**
	 * Gets the last occurrence.
	 * 
	 * @return last occurrence.
     */
		public final long getLastOccurence() {
			return lastOccurence;
		}
	
		
}
