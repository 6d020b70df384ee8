package com.hp.uca.expert.scenario.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Counters: injected facts, removed facts, etc.
 */
public final class MonitoringIndicators {

	private static final int ONE_HUNDRED = 100;
	
	private long  rejectedEvents = 0;
	private long timeOfLastRejectedEvent = System.currentTimeMillis();

	private long  insertedFacts = 0;
	private long timeOfLastInjectedFact = System.currentTimeMillis();

	private long maxNumberOfFacts = 0;	
	
	private long  removedFacts = 0;
	private long timeOfLastRemovedFact = System.currentTimeMillis();	
	
	private long  modifiedFacts = 0;
	private long timeOfLastModifiedFact = System.currentTimeMillis();	

	private long failedActions = 0;
	/**
	 * Keyed by failure explanation; a synchronized map so separate threads can record failures.
	 */
	private Map<String, ActionFailedIndicator> actionFailedIndicatorMap = Collections.synchronizedMap(new HashMap<String, ActionFailedIndicator>());
	private ScenarioImpl scenario;

	/**
	 * Constructor.
	 * @param scenario The scenario to which this instance attaches.
     */
	public MonitoringIndicators(ScenarioImpl scenario) {
		setScenario(scenario);		
	}

	/**
	 * Adds a new failed action indicator
	 *
	 * @param explanation explanation
	 * @param timestamp timestamp
     */
	public void addNewFailedActionIndicator(String explanation, long timestamp) {
		// The get and put are two separate calls on the map, so two threads can each create an
		// indicator for the same new explanation and one count is lost.
		ActionFailedIndicator actionFailedIndicator = getActionFailedIndicatorMap().get(explanation);
		if (actionFailedIndicator == null) {
			actionFailedIndicator = new ActionFailedIndicator(timestamp);
			getActionFailedIndicatorMap().put(explanation, actionFailedIndicator);
		}
		else {
			actionFailedIndicator.incrementOccurence(timestamp);
		}
	}
	
	/**
	 * Resets the counters, so that they only reflect the
	 * information about the last "run". 	 
	 */
	public void resetCounters() {
		// Clears counters and sets their times to now; the failed action indicator map is not
		// cleared here.
		rejectedEvents = 0;
		timeOfLastRejectedEvent = System.currentTimeMillis();
		insertedFacts = 0;
		timeOfLastInjectedFact = System.currentTimeMillis();
		removedFacts = 0;
		timeOfLastRemovedFact = System.currentTimeMillis();
		modifiedFacts = 0;
		timeOfLastModifiedFact = System.currentTimeMillis();
		maxNumberOfFacts = 0;
		failedActions = 0;
	}
	
	/**
	 * Increments the injected facts computation.
	 */
	public void incrementInjectedFacts() {
		insertedFacts++;
		timeOfLastInjectedFact = System.currentTimeMillis();
		// Tracks the peak fact count seen at insert or remove time, not a continuous maximum.
		long nb = getScenario().getSession().getFactHandles().size();
		if (nb > maxNumberOfFacts) {
			maxNumberOfFacts = nb;
		}
	}

	/**
	 * Increments the removed facts computation.
	 */
	public void incrementRemovedFacts() {
		removedFacts++;
		timeOfLastRemovedFact = System.currentTimeMillis();
		long nb = getScenario().getSession().getFactHandles().size();
		if (nb > maxNumberOfFacts) {
			maxNumberOfFacts = nb;
		}		
	}
	
	/**
	 * Increments the modified facts computation.
	 */
	public void incrementModifiedFacts() {
		modifiedFacts++;
		timeOfLastModifiedFact = System.currentTimeMillis();
	}
	
	/**
	 * Increments the rejected facts computation.
	 */
	public void incrementRejectedFacts() {
		rejectedEvents++;
		timeOfLastRejectedEvent = System.currentTimeMillis();
	}

	/**
	 * Gets the rate of computation of processed facts.
	 * @return flow percentage.
     */
	public String getFlowPercentage() {
		
		double flowPercent = getFlowPercentageAsDouble();
		
		// Tests for an exact 0.0 bit pattern, which covers both an empty queue and a rate of
		// exactly zero; both read as no event received.
		if(Double.doubleToRawLongBits(flowPercent) != 0) {
			return flowPercent +  "%";
		}
		else {
			return "No Event received";	
		}

	}
	
	/**
	 * Gets the rate of computation of processed facts.
	 * @return flow percentage.
     */	
	public double getFlowPercentageAsDouble()
	{
		double flowPercent = 0;
		// With a filter thread and life cycle in use, the rate is measured at the filter queue;
		// otherwise at the event queue.
		if(scenario.getFilterThread() != null && scenario.isUsingLifecycle())
		{
			if (scenario.getFilterThread().getFilterQueue().getTotalObjects() != 0) {
				// Example: 200 events queued with 50 rejected gives 150 / 200 * 100 = 75.0.
				flowPercent = (getPassedEvents() / (double)scenario.getFilterThread().getFilterQueue().getTotalObjects())*ONE_HUNDRED;
			}				
		}
		else
		{
			if (getScenario().getEventQueue().getTotalObjects() != 0) {
				flowPercent = (getPassedEvents() / (double)getScenario().getEventQueue().getTotalObjects())*ONE_HUNDRED;
			}					
		}
		return flowPercent;
	}

	/**
	 * Gets the time of last injected facts.
	 * @return time of last injected fact.
	 */
	public long getTimeOfLastInjectedFact() {
		return timeOfLastInjectedFact;
	}
	
	/**
	 * Gets the number of inserted facts.
	 * @return inserted facts.
	 */
	public long getInsertedFacts() {
		return insertedFacts;
	}

	/**
	 * Gets the number of passed events.
	 * @return passed events.
	 */
	public long getPassedEvents() {
		long ret = 0;
		if(scenario.getFilterThread() != null && scenario.isUsingLifecycle())
		{
				// Passed is counted as total queued minus rejected, so it goes negative if
				// rejections outnumber the queue total, for example after the queue statistics are
				// reset and the counters are not.
				ret = scenario.getFilterThread().getFilterQueue().getTotalObjects() - rejectedEvents;				
		}
		else
		{
				ret = (scenario.getEventQueue().getTotalObjects() - rejectedEvents) ;					
		}		
		return ret;
	}
	
	/**
	 * Gets the time of last rejected events.
	 * @return time of last rejected event.
	 */
	public long getTimeOfLastRejectedEvent() {
		return timeOfLastRejectedEvent;
	}

	/**
	 * Gets the number of rejected events.
	 * @return rejected events.
	 */
	public long getRejectedEvents() {
		return rejectedEvents;
	}	

	/**
	 * Gets the max number of facts.
	 * @return max facts.
	 */
	public long getMaxNumberOfFacts() {
		return maxNumberOfFacts;
	}

	/**
	 * Gets the number of removed facts.
	 * @return removed facts.
	 */
	public long getRemovedFacts() {
		return removedFacts;
	}

	/**
	 * Gets the number of modified facts.
	 * @return modified facts.
	 */
	public long getModifiedFacts() {
		return modifiedFacts;
	}

	/**
	 * Gets the time of the removed facts.
	 * @return timestamp.
	 */
	public long getTimeOfLastRemovedFact() {
		return timeOfLastRemovedFact;
	}
	
	/**
	 * Gets the time of the modified facts.
	 * @return timestamp.
	 */
	public long getTimeOfLastModifiedFact() {
		return timeOfLastModifiedFact;
	}

	/**
	 * Gets the scenario.
	 *
	 * @return Scenario.
     */
	private ScenarioImpl getScenario() {
		return scenario;
	}

	/**
	 * Sets the scenario.
	 * @param scenario Scenario.
     */
	private void setScenario(ScenarioImpl scenario) {
		this.scenario = scenario;
	}

	/**
	 * Gets the failed actions.
	 * @return failed action.
     */
	public long getFailedActions() {
		return failedActions;
	}
	
	/**
	 * Increments failed actions.
	 */
	public void incrementFailedActions() {
		failedActions++;
	}
	
	/**
	 * Resets failed action.
	 */
	public void resetFailedActions() {
		failedActions = 0;
	}

	/**
	 * Gets the failed action indicator map.
	 * @return the map.
     */
	public final Map<String, ActionFailedIndicator> getActionFailedIndicatorMap() {
		return actionFailedIndicatorMap;
	}

}
