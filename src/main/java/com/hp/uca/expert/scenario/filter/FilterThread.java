/*
 * Runs a per-scenario worker that takes events one at a time from its own monitored queue, passes
 * each through the scenario life cycle's enrichmentBeforeFilter and then callDoFilter, and
 * publishes any non-null result on the scenario's event queue. The constructor builds the thread
 * without starting it. run executes on that thread, and requestStop clears the running flag,
 * interrupts the thread and waits for it to end. The queue records into the same
 * PerformanceStatistics object held in perfStats.
 */
package com.hp.uca.expert.scenario.filter;

import com.hp.uca.common.queue.MonitoredQueue;
import com.hp.uca.common.statistics.PerformanceStatistics;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.scenario.ScenarioStatus;
import com.hp.uca.expert.scenario.ScenarioThreadLocal;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Filter thread object of expert module.
 */
public class FilterThread implements Runnable
{

	private Logger log = LoggerFactory.getLogger(FilterThread.class);
	
	private static final String SCENARIO_THREAD_NAME_PREFIX = "T-Filter-";

	private static final String EXCEPTION_RECEIVED_BY_FILTER_THREAD = "Exception received by Filter thread";
	
	private ScenarioImpl scenario;
	
	private Thread filterThread;
	
	private MonitoredQueue<Event> filterQueue;
	
	
	private PerformanceStatistics perfStats;
	
	/**
	 * Set at the start of run, and cleared by requestStop or by an interrupt. The loop checks it
	 * once per event.
	 */
	private boolean running;
	


	/**
	 * Constructor.
     */	
	public FilterThread(ScenarioImpl scenarioImpl){
		if(log.isTraceEnabled()) {
			LogHelper.method(log,"FilterThread()");
		}		
		this.scenario = scenarioImpl;	
		// The thread is named with the prefix plus the scenario name, for example "T-Filter-"
		// followed by the name. It is only created here, not started.
		setFilterThread(new Thread(null,this,SCENARIO_THREAD_NAME_PREFIX+getScenario().getScenarioName()));
		setPerfStats(new PerformanceStatistics());
		setFilterQueue(new MonitoredQueue<Event>(getPerfStats()));
	}

    
	@Override
	public void run() 
	{
		
		// Binds the scenario to this thread so that life-cycle code called below can find it
		// through ScenarioThreadLocal.
		ScenarioThreadLocal.setScenario(getScenario());
		
		if (log.isDebugEnabled()) log.debug("Starting Filter thread");
		
		this.setRunning(true);
		
		List<Event> eventToFilterList = null;
		while (running) {
			try {
				
				//Take the head of the queue
				eventToFilterList= getFilterQueue().subscribe(1,true);	
				//enrichment before filter
 					Event eventToFilter = getScenario().getLifeCycle().enrichmentBeforeFilter(eventToFilterList.get(0));
					// A null result from enrichment drops the event, which is only logged at debug
					// level.
					if (eventToFilter != null){	
						//call callDoFilter life cycle and get the Event to publish
						Event filteredEvent = getScenario().getLifeCycle().callDoFilter(eventToFilter);
						// A null result from callDoFilter drops the event without any log.
						if (filteredEvent != null) {
							getScenario().getEventQueue().publish(filteredEvent);
						}
					}
 					else
 					{
 						if (log.isDebugEnabled()) log.debug(String.format("The event [%s] has been canceled by the enrichmentBeforeFilter()", eventToFilterList.get(0).getIdentifier()));
 					} 

            } catch(InterruptedException e) {
                   // An interrupt while waiting ends the loop, and this is how requestStop
                   // unblocks the thread.
                   setRunning(false);
            } catch(Throwable t) {  
				// Any other Throwable marks the scenario Degraded, but the loop keeps running, so
				// one failing event does not stop filtering.
				String message = EXCEPTION_RECEIVED_BY_FILTER_THREAD
						+ LogHelper.extractMessageFromThrowable(t);
				LogHelper.logErrorDebug(log, message, t);
				getScenario().setStatusAndLogAndUpdateVPStatus(message, ScenarioStatus.Degraded);						
            }				
		}
	    if (log.isDebugEnabled()) log.debug("Stopping Filter thread");		
	}
	
	
	 public ScenarioImpl getScenario() {
		return scenario;
	}


	public void setScenario(ScenarioImpl scenario) {
		this.scenario = scenario;
	}


	public Thread getFilterThread()
	{
		return filterThread;
	}


	public void setFilterThread(Thread filterThread)
	{
		this.filterThread = filterThread;
	}


	public MonitoredQueue<Event> getFilterQueue()
	{
		return filterQueue;
	}


	public void setFilterQueue(MonitoredQueue<Event> filterQueue)
	{
		this.filterQueue = filterQueue;
	}


	public boolean isRunning()
	{
		return running;
	}


	public void setRunning(boolean running)
	{
		this.running = running;
	}

	public PerformanceStatistics getPerfStats()
	{
		return perfStats;
	}


	public void setPerfStats(PerformanceStatistics perfStats)
	{
		this.perfStats = perfStats;
	}

	
	public void requestStop() {
        if(log.isTraceEnabled()) {
                LogHelper.enter(log, "requestStop()");
        }
        setRunning(false);
        // The interrupt wakes a thread blocked in subscribe, and join then waits for run to
        // return. An interrupt of the caller during join is swallowed, so this method can return
        // before the thread ends.
        getFilterThread().interrupt();
        try {
           getFilterThread().join();
        } catch (InterruptedException e) {}
        if(log.isTraceEnabled()) {
                LogHelper.exit(log, "requestStop()");
        }
	}

}
