package com.hp.uca.expert.orchestra;

import java.util.Comparator;

/**
 * This class implements the Comparator Java Interface. 
 * It provides the implementation to compare two {@link ConvergenceItem} elements.
 *
 */
public class PriorityJoinComparator implements Comparator<ConvergenceItem> {

	/**
	 * This method compares the maxWait values of two {@link ConvergenceItem} elements, then, for the same maxWait,
	 * their event UUIDs and destinations, so that two pending joins never count as one item. The probe item
	 * (no event UUID) comes after every item with the same maxWait.
	 * @param x
	 * @param y
	 * @return 
*			<ul>
*			<li><b>-1</b> if the left side has a <b>smaller</b> value (i.e. x < y)</li>
*			<li><b>0</b> if the left side == right side (i.e. x == y)</li>
*			<li><b>1</b> if the left side has a <b>larger</b> value (i.e. x > y)</li>
*			</ul>
	 */
	@Override
	public int compare(ConvergenceItem x, ConvergenceItem y) {
		// Items are ordered by ascending maxWait, so the earliest deadline comes first; comparing
		// values avoids the overflow that subtracting longs could cause.
		if (x.getMaxWait() < y.getMaxWait()){
			return -1;
		}
		if (x.getMaxWait() > y.getMaxWait()){
			return 1;
		}
		if (x.getEventUUID() == null || y.getEventUUID() == null) {
			return Boolean.compare(x.getEventUUID() == null, y.getEventUUID() == null);
		}
		int byEvent = x.getEventUUID().compareTo(y.getEventUUID());
		return byEvent != 0 ? byEvent : String.valueOf(x.getConvergenceScenario()).compareTo(String.valueOf(y.getConvergenceScenario()));
	}

}
