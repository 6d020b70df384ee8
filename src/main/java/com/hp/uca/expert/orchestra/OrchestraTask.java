package com.hp.uca.expert.orchestra;

import com.hp.uca.common.queue.MonitoredQueue;
import com.hp.uca.common.statistics.PerformanceStatistics;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.event.Event;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is the thread which handles the orchestra routing mechanism by publishing queued events.
 */
public class OrchestraTask implements Runnable {
    private Logger log = LoggerFactory.getLogger(OrchestraTask.class);
    
    static final private String ORCHESTRA_THREAD_NAME = "T-Orchestra";
    static final private String EXCEPTION_RECEIVED_BY_ORCHESTRA_THREAD ="Exception received by Orchestra thread";

    private final Thread orchestraThread;

    /**
     * input queue to receive {@link Event} to deliver to the next scenarios.
     */
    private MonitoredQueue<Event> orchestraQueue;
    
    /** Task statistics */
    private final PerformanceStatistics perfStats;
    
    /** running indicator */
    private boolean running;
    
    private final OrchestraAbstract orchestra;
    
    /**
     * Constructor that builds the {@link Runnable} to be used for this
     * Orchestra thread.
     *
     */
    public OrchestraTask(OrchestraAbstract orchestra) {
        
        // log trace check is less expensive for single method name
        if (log.isTraceEnabled()){
            LogHelper.method(log,"OrchestraThread()");
        }

        this.orchestra = orchestra;
        // the thread is created here but not started
        orchestraThread = new Thread(null, this, ORCHESTRA_THREAD_NAME);
        
        perfStats = new PerformanceStatistics();
        // The queue shares perfStats so the queue's activity is counted in this task's statistics.
        orchestraQueue = new MonitoredQueue<Event>(perfStats);
    }

    @Override
    public void run() {
        
        if (log.isDebugEnabled()) {
            log.debug("Starting "+ORCHESTRA_THREAD_NAME);
        }

        running = true;
        List<Event> eventToOrchestraList  = new ArrayList<Event>(1);
        
        while (running){
            try {
                // Waits for one event at a time; the second argument presumably blocks until an
                // event arrives.
                eventToOrchestraList = orchestraQueue.subscribe(1, true);
                
                // Null events and a null orchestra are skipped so the loop keeps running.
                if (orchestra != null && eventToOrchestraList.get(0) != null){
                    orchestra.publish(eventToOrchestraList.get(0));
                }
            }catch (InterruptedException e) {
                // An interrupt while waiting leads to requestStop being called from inside the
                // thread itself.
                requestStop();
            }catch (Throwable t) {
                String message = EXCEPTION_RECEIVED_BY_ORCHESTRA_THREAD
                        + LogHelper.extractMessageFromThrowable(t);
                LogHelper.logErrorDebug(log, message, t);
            }
        }
    }

    /**
     * Get the OrchestraThread Thread
     * 
     * @return
     */
    public Thread getOrchestraThread() {
        return orchestraThread;
    }

    /**
     * Get the Orchestra queue
     * 
     * @return
     */
    public MonitoredQueue<Event> getOrchestraQueue() {
        return orchestraQueue;
    }

    /**
     * Set the Orchestra queue
     * 
     * @param orchestraQueue
     */
    public final void setOrchestraQueue(MonitoredQueue<Event> orchestraQueue) {
        this.orchestraQueue = orchestraQueue;
    }

    /**
     * check if the task is running
     * 
     * @return <b>true</b> if the task is running
     */
    public boolean isRunning() {
        return running;
    }
    
    public final void setRunning(boolean running){
    	this.running = running;
    }
    
    /**
     * @return the perfStats
     */
    public PerformanceStatistics getPerfStats() {
        return perfStats;
    }

    /**
     * Request the task to stop
     */
    public void requestStop() {
        
        if (log.isTraceEnabled()){
            LogHelper.enter(log, "requestStop()");
        }
        
        JoinTask joinTask = orchestra.getJoinTask();
        
        if ((joinTask != null) && (joinTask.isRunning())){
        	// The join task is flagged first so it stops as well as the orchestra thread.
        	joinTask.setInterrupted(true);
        }
        // signal the thread to stop
        orchestraThread.interrupt();

        // and wait for it to stop
        try {
            // When called from the orchestra thread itself, join waits on the current thread; only
            // an interrupt ends it, and only then is running set to false.
            orchestraThread.join();
        }catch (InterruptedException e) {
            running = false;
            log.info("T-Orchestra : Stop requested");
        }
        
        if (log.isTraceEnabled()){
            LogHelper.exit(log, "requestStop()");
        }
    }
}
