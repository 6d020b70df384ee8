package com.hp.uca.expert.lifecycle.common;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.config.EventProcessingMode;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.filter.TopFilterType;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.internal.ScenarioDescription;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.vp.internal.ActiveValuePack;
import com.hp.uca.expert.vp.internal.DeployedValuePack;

import java.util.List;

import org.drools.runtime.rule.FactHandle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstraction of the processing of events.
 * This class is meant to be subclassed depending on the desired behaviour.
 */
@SuppressWarnings("serial")
public abstract class LifeCycle implements LifeCycleExtensionInterface {
	
	private ScenarioImpl scenario = null; 
	
	private DeployedValuePack valuePack = null;

	private final Logger log = LoggerFactory.getLogger(LifeCycle.class); 
	
    /**
     * Creates an instance of the lifecycle inside a Scenario.
     */
    public LifeCycle(Scenario scenario) {
    	if (log.isTraceEnabled()) LogHelper.enter(log, "LifeCycle()");
    	
    	// The downcast means any Scenario passed in must be a ScenarioImpl, else a
    	// ClassCastException ends construction; the scenario must be set before the value pack is
    	// read from it.
    	setScenario((ScenarioImpl) scenario);
    	setValuePack(getScenario().getValuePackImpl());
    	
    	if (log.isTraceEnabled()) LogHelper.exit(log, "LifeCycle()");    	
    }
       
    // The default (dummy) implementations of the extension points.

    public Event enrichmentBeforeFilter(Event event) {
    	// Returns the event parameter by default.
        return event;
    }

    public Event doFilter(Event event) {
    	// Perform the default filters
    	Event passingEvent = filterEventUsingFilterFiles(event);
    	return passingEvent;
    }

    public Event enrichmentAfterFilter(Event event) {
        return event;
    }

    public void doLifecycleProcessing(Event event) {
    	// An event is flagged as received during resynchronization only when the scenario's
    	// synchronization flag is false.
    	if (scenario.getSynchronizationFlag()) {
    		event.setReceivedDuringResynchronization(false);
    	} else {
    		event.setReceivedDuringResynchronization(true);
    	}
    	// Default: Insert the validated event into working memory (without filter).
    	insertEventInWorkingMemory(event);
    }
    
    /**
     * Default method for the onEventCreationProcess() extension point.
     * @return The event, unchanged.
     */
    public Event onEventCreationProcess(Event event) {    	
        if (log.isTraceEnabled()) {
        	LogHelper.method(log, "onEventCreationProcess()");
        }
    	return event;
    }
    
    public Event onEventDeletionProcess(Event event) {    	
        if (log.isTraceEnabled()) {
        	LogHelper.method(log, "onEventDeletionProcess()");
        }
    	return event;
    }
    
    public Event onEventHasChangedProcess(Event event) {    	
        if (log.isTraceEnabled()) {
        	LogHelper.method(log, "onEventHasChangedProcess()");
        }
    	return event;
    }
    
    /**
     * Inserts an Event to the session associated to the Scenario of
     * the working memory, without filtering it.
     * <p>
     * @param event The Event to insert in the working memory.
     * @return The Event handler within the working memory.
     */
    public final FactHandle insertEventInWorkingMemory(Event event) {
    	
    	// This bypasses the filter chain entirely, so callers must have filtered the event
    	// themselves if filtering is wanted.
    	return getScenario().processAnyAlarmWithoutFilter(event);
    }

    /**
     * Updates an Event in the session associated to the Scenario of
     * the working memory.
     * <p>
     * <b>Important</b>: All declared rules involving that event/class type will be
     * re-evaluated.
     * @param event The working event.
     */
    public final FactHandle updateEventInWorkingMemory(Event event) {
    	
    	// The event must already be in the session; every rule on its type is re-evaluated.
    	return getScenario().getSession().update(event);    	   
    }
    
    /**
     * Retracts an Event from the working memory.
     * <p>
     * <b>Important</b>: All declared rules involving that event/class type will be
     * re-evaluated.
     * @param event The event to remove from working memory.
     */
    public final void retractEventFromWorkingMemory(Event event) {

    	getScenario().getSession().retract(event);    	   
    } 
    
	/**
	 * An intermediate call to doFilter to extend the behavior of the Scenario.
	 * @return The event to propagate to the scenario, or NULL if the method must block its propagation.
	 */
	public final Event callDoFilter(Event event) {

		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "callDoFilter()", 
					(event == null ? null : event.getIdentifier()));
		}

		// Stays null for a null event, so a null input is counted as rejected below rather than
		// passed to doFilter.
		Event filteredEvent = null;

		// Call the internal doFilter() method
		if (event != null) {
			// Filtering
			filteredEvent = doFilter(event);
		}
		
		if (filteredEvent != null) {
			// Only events that pass the filter are tagged with this scenario's name and its value
			// pack name and version.
			filteredEvent.getSourceScenarios().add(getScenario().getScenarioName());
			filteredEvent.getSourceScenariosDescription().add(new ScenarioDescription(
					getValuePack().getName(),
					getValuePack().getVersion(),
					getScenario().getScenarioName()));
			
			if (log.isDebugEnabled()) {
				log.debug("[Passing Filter]: Event id [" + filteredEvent.getIdentifier() + "]");
			}			
		} else {
			if (log.isDebugEnabled()) {
				if (event == null) {
					log.debug("[Blocked by Filter]: Null Event");
				} else {
					log.debug("[Blocked by Filter]: Event id [" + event.getIdentifier() + "]");
				}
			}	
			// Every blocked event, including a null one, increments the rejected-facts indicator
			// exactly once per call.
			scenario.getMonitoringIndicators().incrementRejectedFacts();
		}

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "callDoFilter()", 
					(filteredEvent == null ? null : filteredEvent.getIdentifier()));
		}
		return filteredEvent;
	}	
	
	/**
	 * Uses the filter files.
	 * @param event
	 * @return The filtered event that passed the filters, or NULL otherwise.
	 */
	protected final Event filterEventUsingFilterFiles(Event event) {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "filterEventUsingFilterFiles()");
		}
		Event ret = null;
		// With no filters configured, every event is blocked, because ret stays null.
		if (scenario.getFilters() != null) {
			List<TopFilterType> listFilter = scenario.getFilters().matches(event);
			// An event passes when at least one filter matches; the names of all matching filters
			// are recorded on the event, not just the first one.
			if (!listFilter.isEmpty()) {
				for (TopFilterType filt : listFilter) {
					event.getPassingFilters().add(filt.getName());
				}
				ret = event;
			}
		}
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "filterEventUsingFilterFiles()", ret == null ? "null" : ret.getIdentifier());
		}
		return ret;
	}
	
	/**
	 * Fetch the eventProcessingMode from the scenario's policy.
	 * @return The eventProcessingMode.
	 */
	public final EventProcessingMode getScenarioProcessingMode() {
		return scenario.getScenarioPolicies().getProcessingMode();
	}
	
	public final ScenarioImpl getScenario() {
		return scenario;
	}

	private final void setScenario(ScenarioImpl scenario) {
		this.scenario = scenario;
	}

	public final DeployedValuePack getValuePack() {
		return valuePack;
	}

	/**
	 * Accepts only an ActiveValuePack, while the field and getter use the wider DeployedValuePack
	 * type.
	 */
	private final void setValuePack(ActiveValuePack valuePack) {
		this.valuePack = valuePack;
	}	
}
