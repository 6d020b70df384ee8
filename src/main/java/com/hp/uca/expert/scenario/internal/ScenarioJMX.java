/*
 * Exposes one scenario to JMX management: attribute getters read counters, timestamps and rates
 * from the scenario's monitoring indicators, knowledge session, event queue, performance
 * statistics, watchdog and optional compression component, while operations reset counters, reload
 * rules, and retract or dump session content. The only state held is the wrapped scenario, which
 * must be supplied through the constructor or setScenario before any indicator or operation method
 * is called, since each of those dereferences it. Operations that touch rules or the session first
 * make the value pack's class loader current for the calling thread and put the previous one back
 * afterwards.
 */
package com.hp.uca.expert.scenario.internal;

import com.hp.uca.common.clazz.SwitchClassloader;
import com.hp.uca.common.misc.DateTimeUtil;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.jmxbean.ScenarioJMXMXBean;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.jmx.export.annotation.ManagedOperation;
import org.springframework.jmx.export.annotation.ManagedOperationParameter;
import org.springframework.jmx.export.annotation.ManagedOperationParameters;

public final class ScenarioJMX implements ScenarioJMXMXBean {

	/**
	 * Null after the no-arg constructor until setScenario is called; until then every indicator
	 * getter and operation throws NullPointerException.
	 */
	private ScenarioImpl scenario;

	/** logger. */
	private static Logger log = LoggerFactory.getLogger(ScenarioJMX.class);

	/**
	 * Leaves scenario null, so setScenario has to follow before the bean is queried.
	 */
	public ScenarioJMX() {
	}

	public ScenarioJMX(ScenarioImpl scenario) {
		this.scenario = scenario;
	}

	public ScenarioImpl getScenario() {
		return scenario;
	}

	public void setScenario(ScenarioImpl scenario) {
		this.scenario = scenario;
	}


	/**
	 * Percentage of events coming from the flow for this scenario.
	 */
	@Override
	@ManagedAttribute(description = "History indicator: Percentage of events for this scenario regarding input stream (value pack).")
	public String getFlowPercentage() {
		// The percentage arrives as a String already built by the monitoring indicators; nothing
		// is computed or formatted here.
		return scenario.getMonitoringIndicators().getFlowPercentage();
	}

    @Override
    public long getFilter_NumberOfRejectedEventsSinceStartup() {
        return scenario.getMonitoringIndicators().getRejectedEvents();
    }

	@Override
	@ManagedAttribute(description = "History indicator: Number of events that passed scenario filter.")
	public long getFilter_NumberOfPassedEventsSinceStartup() {
		return scenario.getMonitoringIndicators().getPassedEvents();
	}

	@Override
	@ManagedAttribute(description = "Real-time indicator: Timestamp of Last event that did not pass scenario filter.")
	public String getFilter_DateLastRejectedEvent() {
		// All four fact and event timestamp attributes use this same pattern, so they read alike;
		// the queue dates further down come preformatted from the event queue instead.
		return DateTimeUtil.toString(scenario.getMonitoringIndicators().getTimeOfLastRejectedEvent(), "yyyy-MM-dd HH:mm:ss.SSS Z");
	}

	@Override
	@ManagedAttribute(description = "Real-time indicator: Current number of facts in Engine (Knowledge session)")
    public long getWM_CurrentNumberOfFacts() {
		// Unlike the other WM counters, this value is taken from the session's current fact
		// handles at each read rather than from a stored counter in the monitoring indicators.
		return scenario.getSession().getFactHandles().size();
	}

	@Override
	@ManagedAttribute(description = "Real-time indicator: Timestamp of Last Fact injected in Engine (Knowledge session)")
	public String getWM_DateLastInjectedFact() {
		return DateTimeUtil.toString(scenario.getMonitoringIndicators().getTimeOfLastInjectedFact(), "yyyy-MM-dd HH:mm:ss.SSS Z");
	}

	@Override
	@ManagedAttribute(description = "History indicator: Max peak of facts in Engine (Knowledge session) since startup.")
    public long getWM_MaxNumberOfFactsSinceStartup() {
		// A peak kept by the indicators, so it can stay above the current count from
		// getWM_CurrentNumberOfFacts after facts are retracted.
		return scenario.getMonitoringIndicators().getMaxNumberOfFacts();
	}

	@Override
	@ManagedAttribute(description = "History indicator: Number of facts injected in Engine since startup.")
    public long getWM_NumberOfFactsSinceStartup() {
		return scenario.getMonitoringIndicators().getInsertedFacts();
	}

	@Override
	@ManagedAttribute(description = "History indicator: Number of facts retracted from Engine since startup.")
	public long getWM_NumberOfRemovedFactsSinceStartup() {
		return scenario.getMonitoringIndicators().getRemovedFacts();
	}

	@Override
	@ManagedAttribute(description = "Real-time indicator: Timestamp of Last Fact retracted from Engine (Knowledge session).")
	public String getWM_DateLastRemovedFact() {
		return DateTimeUtil.toString(scenario.getMonitoringIndicators().getTimeOfLastRemovedFact(),
				"yyyy-MM-dd HH:mm:ss.SSS Z");
	}

	@Override
	@ManagedAttribute(description = "History indicator: Number of facts modified within Engine since startup.")
	public long getWM_NumberOfUpdatedFactsSinceStartup() {
		return scenario.getMonitoringIndicators().getModifiedFacts();
	}

	@Override
	@ManagedAttribute(description = "Real-time indicator: Timestamp of Last Fact modified within Engine (Knowledge session).")
	public String getWM_DateLastUpdatedFact() {
		return DateTimeUtil.toString(scenario.getMonitoringIndicators().getTimeOfLastModifiedFact(), "yyyy-MM-dd HH:mm:ss.SSS Z");
	}

	@Override
	@ManagedOperation(description = "Reset counters.")
	@ManagedOperationParameters({})
	public void resetCounters() {
		// Four separate stores are reset together: indicator counters, the scenario's rate
		// statistics, the event queue history, and the synchronization flag history list.
		scenario.getMonitoringIndicators().resetCounters();
		// Only the scenario's own performance rates are reset here; the watchdog rate and the
		// compression statistics are not touched by this operation.
		scenario.getPerfStats().resetRates();
		scenario.getEventQueue().resetQueueHistory();
		scenario.getSynchronizationFlagHistory().clear();
	}

	@Override
	@ManagedOperation(description = "Reload the scenario.")
	@ManagedOperationParameters({})
	public boolean reloadScenario() {
		boolean ret = false;

		// Change the Class loader used by the current thread.
		SwitchClassloader sw =  new SwitchClassloader(scenario.getValuePackImpl().getVpClassLoader());
		try {
			ret = scenario.reload();
		} finally {
			// Running in finally, the previous loader is restored even when reload throws, so the
			// JMX thread is not left on the value pack loader.
			sw.resume(); // Put back the previous Class loader.
		}
		// An exception from reload is not caught, so it reaches the JMX caller after the loader
		// has been restored, and no false is returned in that case.
		return ret;
	}

	@Override
	@ManagedOperation(description = "Reload a rules file of the scenario.")
	@ManagedOperationParameters({ @ManagedOperationParameter(name = "name", description = "le rules file to reload") })
	public boolean reloadRulesFile(String name) {
		boolean ret = false;
		// Change the Class loader used by the current thread.
		SwitchClassloader sw =  new SwitchClassloader(scenario.getValuePackImpl().getVpClassLoader());
		try {
			// The file name is passed through unchanged; the boolean result is whatever the
			// scenario reports for that file.
			ret = scenario.reloadRulesFile(name);
		} finally {
			sw.resume(); // Put back the previous Class loader.
		}
		return ret;
	}

	@Override
	@ManagedOperation(description = "Retract all Facts.")
	@ManagedOperationParameters({})
	public void retractAll() {
		// Trace output is guarded by isTraceEnabled, so LogHelper is not called at all when trace
		// logging is off.
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "retractAll()");
		}
		// The session call runs with the value pack's class loader current, as in the reload
		// operations.
		SwitchClassloader sw =  new SwitchClassloader(scenario.getValuePackImpl().getVpClassLoader());
		getScenario().getSession().retractAll();
		sw.resume(); // Put back the previous Class loader.
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "retractAll()");
		}
	}

	@Override
	public void retractFailedActions() {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "retractFailedActions()");
		}
		SwitchClassloader sw =  new SwitchClassloader(scenario.getValuePackImpl().getVpClassLoader());
		// Delegates to the session's retractFailedActions; the count of failed actions is read
		// separately through getActions_Failed.
		getScenario().getSession().retractFailedActions();
		sw.resume(); // Put back the previous Class loader.
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "retractFailedActions()");
		}
	}

	@Override
	@ManagedOperation(description = "Dump Session in traces.")
	@ManagedOperationParameters({})
	public void dumpSession() {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "dumpSession()");
		}
		SwitchClassloader sw =  new SwitchClassloader(scenario.getValuePackImpl().getVpClassLoader());
		// Output goes to the traces through the session; nothing is returned to the JMX caller.
		getScenario().getSession().dump();
		sw.resume(); // Put back the previous Class loader.
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "dumpSession()");
		}
    }

    @Override
    public void dumpFailedActions() {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "dumpFailedActions()");
        }
        SwitchClassloader sw =  new SwitchClassloader(scenario.getValuePackImpl().getVpClassLoader());
        getScenario().getSession().dumpFailedActions();
        sw.resume(); // Put back the previous Class loader.
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "dumpFailedActions()");
        }
    }

    @Override
	@ManagedAttribute(description = "Is logging of rules activated.")
	public boolean isLogRules() {
		return scenario.isLogRules();
	}

	@Override
	@ManagedAttribute(description = "Change logging of rules.")
	public void setLogRules(boolean logRules) {
		// Writes straight through to the scenario, so isLogRules reads the new value back at once.
		scenario.setLogRules(logRules);
	}

	@Override
    public List<String> getWM_MediationSynchronizationHistory() {
		// resetCounters empties this history through the same scenario getter.
		return scenario.getSynchronizationFlagHistory();
	}

	@Override
    public boolean getWM_MediationSynchronizationFlag() {
		return scenario.getSynchronizationFlag();
	}

	@Override
    public void setWM_MediationSynchronizationFlag(boolean value) {
		// Writes straight through to the scenario; getWM_MediationSynchronizationFlag reads the
		// same flag back.
		scenario.setSynchronizationFlag(value);
	}

	@Override
	@ManagedAttribute(description = "Statistics of Performance")
	public Double getWM_InsertUpdateRetractRate() {
		// Reads the consolidated object rate of the scenario's performance statistics, which
		// resetCounters resets through resetRates.
		return scenario.getPerfStats().getConsolidatedRate().getObjectRate();
	}

	@Override
	@ManagedAttribute(description = "Statistics of Performance")
	public Double getWM_Watchdog_ExpiredItemRate() {
		// Taken from the watchdog thread's own statistics, which resetCounters does not reset.
		return scenario.getWatchdogThread().getPerformanceStatistics().getConsolidatedRate().getObjectRate();
	}

	@Override
	public int getQueue_CurrentSize() {
		// The queue attributes all delegate to the event queue; its date values are already
		// strings, unlike the timestamps above that are formatted here.
		return scenario.getEventQueue().getCurrentSize();
	}

	@Override
	public String getQueue_DateLastHighWaterMark() {
		return scenario.getEventQueue().getDateLastHighWaterMark();
	}

	@Override
	public String getQueue_DateLastPublish() {
		return scenario.getEventQueue().getDateLastPublish();
	}

	@Override
	public String getQueue_DateLastSubscribe() {
		return scenario.getEventQueue().getDateLastSubscribe();
	}

	@Override
	public String getQueue_DateLastZeroed() {
		return scenario.getEventQueue().getDateLastZeroed();
	}

	@Override
	public int getQueue_HighWaterMark() {
		return scenario.getEventQueue().getHighWaterMark();
	}

	@Override
	public boolean getQueue_HighWaterMarkStillIncreasing() {
		return scenario.getEventQueue().getHighWaterMarkStillIncreasing();
	}

	@Override
	public long getQueue_NumberZeroedSinceLastHighWaterMark() {
		return scenario.getEventQueue().getNumberZeroedSinceLastHighWaterMark();
	}

	@Override
	public List<String> getQueue_SizeHistory() {
		// resetCounters calls resetQueueHistory on this same queue.
		return scenario.getEventQueue().getSizeHistory();
	}

	@Override
	public long getQueue_TotalObjects() {
		return scenario.getEventQueue().getTotalObjects();
	}

	@Override
	public long getQueue_TotalObjectsSinceLastHighWaterMark() {
		return scenario.getEventQueue().getTotalObjectsSinceLastHighWaterMark();
	}

	@Override
	public String getStatus() {
		// The status object is exposed through its toString form so that JMX clients receive a
		// plain String.
		return scenario.getStatus().toString();
	}

	@Override
	public String getStatusExplanation() {
		return scenario.getStatusExplanation();
	}

	@Override
	public List<String> getStatusHistory() {
		return scenario.getStatusHistory();
	}

	@Override
	public void resetStatus() {
		// Delegates to the scenario; the status history is read separately through
		// getStatusHistory.
		scenario.resetStatus();
	}
	
	@Override
	public long getActions_Failed() {
	    return scenario.getMonitoringIndicators().getFailedActions();
	}

	@Override
	public Long getCompression_AVC_EfficiencyPercentage() {
		// Compression is optional: when the scenario has none, each compression attribute returns
		// null instead of a number, which is why these getters return Long or Double rather than
		// primitives.
		if(scenario.getCompression()==null) {
			return null;
		} else {
			return scenario.getCompression().displayCompressionEfficiencyAVC();
		}
	}

	@Override
	public Long getCompression_SC_EfficiencyPercentage() {
		if(scenario.getCompression()==null) {
			return null;
		} else {
			return scenario.getCompression().displayCompressionEfficiencySC();
		}
	}

	@Override
	public Long getCompression_AVC_Compressed() {
		if(scenario.getCompression()==null) {
			return null;
		} else {
			return scenario.getCompression().getNbAVCCompressed();
		}
	}

	@Override
	public Long getCompression_SC_Compressed() {
		if(scenario.getCompression()==null) {
			return null;
		} else {
			return scenario.getCompression().getNbSCCompressed();
		}
	}

	@Override
	public Long getCompression_AVC_Received() {
		if(scenario.getCompression()==null) {
			return null;
		} else {
			return scenario.getCompression().getNbAVCReceived();
		}
	}

	@Override
	public Long getCompression_SC_Received() {
		if(scenario.getCompression()==null) {
			return null;
		} else {
			return scenario.getCompression().getNbSCReceived();
		}
	}
	/* (non-Javadoc)
	 * @see com.hp.uca.expert.jmxbean.ScenarioJMXMXBean#getCompressionRate()
	 */
	@Override
	public Double getCompressionRate() {
		// Same null rule as the other compression attributes; otherwise the consolidated object
		// rate of the compression component's own performance statistics.
		if(scenario.getCompression()==null) {
			return null;
		} else {
			return scenario.getCompression().getPerfStats().getConsolidatedRate().getObjectRate();
		}
	}

	
	/* (non-Javadoc)
	 * @see com.hp.uca.expert.jmxbean.ScenarioJMXMXBean#clearCompressionStats()
	 */
	@Override
	public void clearCompressionStats() {
		// With no compression component there are no statistics to clear, so the call does
		// nothing; resetCounters never clears these.
		if(scenario.getCompression()!=null) {
			scenario.getCompression().clearCompressionStats();
		}
	}
}
