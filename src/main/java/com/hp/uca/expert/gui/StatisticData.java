/*
 * Builds a flat, ordered snapshot of runtime monitoring figures for display, each entry a
 * StatisticData record placing one value under a menu, a submenu and an optional group.
 * getAllStatistics reads the dispatcher and alarm collector from the Bootstrap singleton and the
 * action queue from the ActionManager singleton. It then walks every active value pack held by the
 * given manager and, within each, its running or degraded scenarios. Every figure is turned into
 * text with String.valueOf at the moment of the call, so later changes in the sources do not show
 * in the list. Records have no setters; their fields are set at construction.
 */
package com.hp.uca.expert.gui;

import com.hp.uca.expert.collector.alarm.AlarmCollector;
import com.hp.uca.expert.dispatcher.Dispatcher;
import com.hp.uca.expert.engine.Bootstrap;
import com.hp.uca.expert.scenario.ScenarioStatus;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.vp.internal.ActiveValuePack;
import com.hp.uca.expert.vp.internal.ValuePackManager;
import com.hp.uca.mediation.action.client.ActionManager;

import java.util.ArrayList;
import java.util.Collection;

/**
 * One display entry: where it sits in the menu tree (stackMenu, stackSubMenu, groupName), which
 * figure it is (variableId, plus aggregatedName when several entries share one id), how to show it
 * (variableType, graphType), and its value already rendered as text.
 */
public class StatisticData {
	/**
	 * Top navigation level; getAllStatistics fills it with "EXPERT" for engine-wide figures or
	 * with the value pack name for per-pack and per-scenario figures.
	 */
	String stackMenu;
	/**
	 * Second level: "APPLICATION", "ACTIONS", "VALUE_PACK", or a scenario name for that scenario's
	 * own figures.
	 */
	String stackSubMenu;
	
	/**
	 * Optional grouping inside the submenu; null for the per-pack figures and for the plain
	 * per-scenario flow percentage.
	 */
	String groupName;
	/**
	 * Key naming the figure; aggregate entries reuse one id across many records, so it is not
	 * unique on its own.
	 */
	String variableId;
	/**
	 * Set only by the eight-argument constructor and null otherwise; it tells apart the members of
	 * an aggregate, e.g. the value pack or scenario whose share one PERCENTBAR slice shows.
	 */
	String aggregatedName;
	StatisticDataType variableType;
	StatisticDataGraphType graphType;
	/**
	 * Always text: numbers, booleans and timestamps are converted before storage, so a consumer
	 * has to parse it according to variableType.
	 */
	String value;

	/**
	 * Constructor for a single, non-aggregated figure; the variableName parameter is stored as
	 * variableId and aggregatedName stays null.
	 */
	public StatisticData(String stackMenu, String stackSubMenu, String groupName,
			String variableName, StatisticDataType variableType,
			StatisticDataGraphType graphType, String value) {
		this.stackMenu = stackMenu;
		this.stackSubMenu = stackSubMenu;
		
		this.groupName = groupName;
		this.variableId = variableName;
		this.variableType = variableType;
		this.graphType = graphType;
		this.value = value;
	}
	
	/**
	 * Constructor for an entry that belongs to an aggregate: variableId names the shared figure
	 * and aggregatedName the member this record stands for.
	 */
	public StatisticData(String stackMenu, String stackSubMenu, String groupName, String variableId,
			String aggregatedName, StatisticDataType variableType,
			StatisticDataGraphType graphType, String value) {
		this.stackMenu = stackMenu;
		this.stackSubMenu = stackSubMenu;
		
		this.groupName = groupName;
		this.variableId = variableId;
		this.variableType = variableType;
		this.graphType = graphType;
		this.value = value;
		this.aggregatedName = aggregatedName; 
	}
	
	public String getStackMenu() {
		return stackMenu;
	}
	
	public String getStackSubMenu() {
		return stackSubMenu;
	}
	
	public String getGroupName() {
		return groupName;
	}

	public String getVariableId() {
		return variableId;
	}

	public StatisticDataType getVariableType() {
		return variableType;
	}

	public StatisticDataGraphType getGraphType() {
		return graphType;
	}

	public String getValue() {
		return value;
	}
	
	/**
	 * Null unless the record came from the eight-argument constructor.
	 */
	public String getAggregatedName() {
		return aggregatedName;
	}
	

	/**
	 * Collects the statistics in a fixed order: dispatcher, collector, action queue, then for each
	 * value pack its own figures, its slice of the value pack distribution, and for each running
	 * or degraded scenario its distribution slice, filter, queue and working-memory figures. A new
	 * ArrayList is created on every call and handed to the caller. Results of the singleton
	 * getters are dereferenced without checks, so a null dispatcher, collector or action manager
	 * ends the call with a NullPointerException.
	 */
	public static Collection<StatisticData> getAllStatistics(
			ValuePackManager vpManager) {
		ArrayList<StatisticData> data = new ArrayList<StatisticData>();

		// Taken once and reused for every dispatcher figure below, so all of them come from the
		// same instance.
		Dispatcher dispatcher = Bootstrap.getInstance().getDispatcher();

		// groupName is a reused local: each block reassigns it before its first use, so moving an
		// entry across a block boundary changes the group it lands in.
		String groupName = "StatGroup_Dispatcher";
		// intValue drops the fraction of the rate, so a rate of 12.9 is reported as "12".
		data.add(new StatisticData("EXPERT", "APPLICATION", groupName,
				"Dispatcher_DispatcherRate", StatisticDataType.NUMERIC,
				StatisticDataGraphType.LINEGRAPH, String.valueOf(dispatcher
						.getPerfStats().getRate().intValue())));

		data.add(new StatisticData(
				"EXPERT",
				"APPLICATION",
				groupName,
				"Dispatcher_TotalChangeEvents",
				StatisticDataType.NUMERIC,
				StatisticDataGraphType.LINEGRAPH,
				String.valueOf(dispatcher.getReceivedChangeEvents())));

		data.add(new StatisticData(
				"EXPERT",
				"APPLICATION",
				groupName,
				"Dispatcher_TotalDeletionEvents",
				StatisticDataType.NUMERIC,
				StatisticDataGraphType.LINEGRAPH,
				String.valueOf(dispatcher.getReceivedDeletionEvents())));

		// Throughout this method DATE and BOOLEAN entries pair with NOGRAPH and NUMERIC entries
		// with LINEGRAPH; only the aggregate entries use PERCENTBAR.
		data.add(new StatisticData(
				"EXPERT",
				"APPLICATION",
				groupName,
				"Dispatcher_DateOfLastChangedevent",
				StatisticDataType.DATE,
				StatisticDataGraphType.NOGRAPH,
				String.valueOf(dispatcher.getTimeOfLastChangeEvent())));

		data.add(new StatisticData(
				"EXPERT",
				"APPLICATION",
				groupName,
				"Dispatcher_DateOfLastDeletionevent",
				StatisticDataType.DATE,
				StatisticDataGraphType.NOGRAPH,
				String.valueOf(dispatcher.getTimeOfLastDeletionEvent())));

		// Each queue figure is read by its own getMEventQueue call, so figures taken a moment
		// apart may not match exactly while the queue is in use.
		data.add(new StatisticData(
				"EXPERT",
				"APPLICATION",
				groupName,
				"Dispatcher_AlarmQueueSize",
				StatisticDataType.NUMERIC,
				StatisticDataGraphType.LINEGRAPH,
				String.valueOf(dispatcher.getMEventQueue().getCurrentSize())));

		data.add(new StatisticData(
				"EXPERT",
				"APPLICATION",
				groupName,
				"Dispatcher_AlarmQueueDateOfHWM",
				StatisticDataType.DATE,
				StatisticDataGraphType.NOGRAPH,
				String.valueOf(dispatcher.getMEventQueue()
						.getDateLastHighWaterMarkAsTimeStamp())));

		data.add(new StatisticData(
				"EXPERT",
				"APPLICATION",
				groupName,
				"Dispatcher_AlarmQueueDateOfLastPublish",
				StatisticDataType.DATE,
				StatisticDataGraphType.NOGRAPH,
				String.valueOf(dispatcher.getMEventQueue()
						.getDateLastPublishAsTimeStamp())));

		data.add(new StatisticData(
				"EXPERT",
				"APPLICATION",
				groupName,
				"Dispatcher_AlarmQueueDateOfLastSubscribe",
				StatisticDataType.DATE,
				StatisticDataGraphType.NOGRAPH,
				String.valueOf(dispatcher.getMEventQueue()
						.getDateLastSubscribeAsTimeStamp())));

		data.add(new StatisticData(
				"EXPERT",
				"APPLICATION",
				groupName,
				"Dispatcher_AlarmQueuelastTimeEmpty",
				StatisticDataType.DATE,
				StatisticDataGraphType.NOGRAPH,
				String.valueOf(dispatcher.getMEventQueue()
						.getDateLastZeroedAsTimeStamp())));

		data.add(new StatisticData(
				"EXPERT",
				"APPLICATION",
				groupName,
				"Dispatcher_AlarmQueueHWM",
				StatisticDataType.NUMERIC,
				StatisticDataGraphType.LINEGRAPH,
				String.valueOf(dispatcher.getMEventQueue().getHighWaterMark())));

		// String.valueOf renders a boolean as "true" or "false", or as "null" if the getter
		// returns a null Boolean object.
		data.add(new StatisticData(
				"EXPERT",
				"APPLICATION",
				groupName,
				"Dispatcher_AlarmQueueHWMIncreasing",
				StatisticDataType.BOOLEAN,
				StatisticDataGraphType.NOGRAPH,
				String.valueOf(dispatcher.getMEventQueue()
						.getHighWaterMarkStillIncreasing())));

		data.add(new StatisticData(
				"EXPERT",
				"APPLICATION",
				groupName,
				"Dispatcher_AlarmQueueNumberOfTimeEmptySinceLastHWM",
				StatisticDataType.NUMERIC,
				StatisticDataGraphType.LINEGRAPH,
				String.valueOf(dispatcher.getMEventQueue()
						.getNumberZeroedSinceLastHighWaterMark())));

		data.add(new StatisticData(
				"EXPERT",
				"APPLICATION",
				groupName,
				"Dispatcher_AlarmQueueTotalObjects",
				StatisticDataType.NUMERIC,
				StatisticDataGraphType.LINEGRAPH,
				String.valueOf(dispatcher.getMEventQueue().getTotalObjects())));

		data.add(new StatisticData(
				"EXPERT",
				"APPLICATION",
				groupName,
				"Dispatcher_AlarmQueueTotalObjectsSinceLastHWM",
				StatisticDataType.NUMERIC,
				StatisticDataGraphType.LINEGRAPH,
				String.valueOf(dispatcher.getMEventQueue()
						.getTotalObjectsSinceLastHighWaterMark())));
						
		// COLLECTOR ---------------------------------------------

		AlarmCollector collector = Bootstrap.getInstance().getalarmCollector();
		// Collector figures keep the same menu and submenu under a new group; each count is
		// followed by the time of the latest matching message or event.
		groupName = "StatGroup_Collector";

		data.add(new StatisticData(
				"EXPERT",
				"APPLICATION",
				groupName,
				"Collector_NumberOfReceivedMessages",
				StatisticDataType.NUMERIC,
				StatisticDataGraphType.LINEGRAPH,
				String.valueOf(collector.getReceivedMessages())));

		data.add(new StatisticData(
				"EXPERT",
				"APPLICATION",
				groupName,
				"Collector_DateOfLastMessageReceived",
				StatisticDataType.DATE,
				StatisticDataGraphType.NOGRAPH,
				String.valueOf(collector.getTimeOfLastReceivedMessage())));

		data.add(new StatisticData(
				"EXPERT",
				"APPLICATION",
				groupName,
				"Collector_NumberOfRejectedMessages",
				StatisticDataType.NUMERIC,
				StatisticDataGraphType.LINEGRAPH,
				String.valueOf(collector.getRejectedMessages())));

		data.add(new StatisticData(
				"EXPERT",
				"APPLICATION",
				groupName,
				"Collector_DateOfLastMessageRejected",
				StatisticDataType.DATE,
				StatisticDataGraphType.NOGRAPH,
				String.valueOf(collector.getTimeOfLastRejectedMessage())));

		data.add(new StatisticData(
				"EXPERT",
				"APPLICATION",
				groupName,
				"Collector_NumberOfReceivedEvents",
				StatisticDataType.NUMERIC,
				StatisticDataGraphType.LINEGRAPH,
				String.valueOf(collector.getReceivedEvents())));

		data.add(new StatisticData(
				"EXPERT",
				"APPLICATION",
				groupName,
				"Collector_DateOfLastEventReceived",
				StatisticDataType.DATE,
				StatisticDataGraphType.NOGRAPH,
				String.valueOf(collector.getTimeOfLastReceivedEvent())));

		data.add(new StatisticData(
				"EXPERT",
				"APPLICATION",
				groupName,
				"Collector_NumberOfRejectedEvents",
				StatisticDataType.NUMERIC,
				StatisticDataGraphType.LINEGRAPH,
				String.valueOf(collector.getRejectedEvents())));

		data.add(new StatisticData(
				"EXPERT",
				"APPLICATION",
				groupName,
				"Collector_DateOfLastEventRejected",
				StatisticDataType.DATE,
				StatisticDataGraphType.NOGRAPH,
				String.valueOf(collector.getTimeOfLastRejectedEvent())));

		// Reports the collector's current validation setting rather than a count.
		data.add(new StatisticData(
				"EXPERT",
				"APPLICATION",
				groupName,
				"Collector_EventValidationEnabled",
				StatisticDataType.BOOLEAN,
				StatisticDataGraphType.NOGRAPH,
				String.valueOf(collector.getDoValidation())));

		// ACTION MANAGER 
		ActionManager actionManager=ActionManager.getActionManager();

		// Action queue figures go under submenu "ACTIONS" instead of "APPLICATION" and read the
		// same kinds of queue values as the dispatcher's alarm queue.
		groupName = "StatGroup_ActionsQueue";
		
		// getTodo is called afresh for each figure, as with the dispatcher queue.
		data.add(new StatisticData(
				"EXPERT",
				"ACTIONS",
				groupName,
				"ActionsQueue_CurrentSize",
				StatisticDataType.NUMERIC,
				StatisticDataGraphType.LINEGRAPH,
				String.valueOf(actionManager.getTodo().getCurrentSize())));
		
		data.add(new StatisticData(
				"EXPERT",
				"ACTIONS",
				groupName,
				"ActionsQueue_DateOfHWM",
				StatisticDataType.DATE,
				StatisticDataGraphType.NOGRAPH,
				String.valueOf(actionManager.getTodo()
						.getDateLastHighWaterMarkAsTimeStamp())));

		data.add(new StatisticData(
				"EXPERT",
				"ACTIONS",
				groupName,
				"ActionsQueue_DateOfLastPublish",
				StatisticDataType.DATE,
				StatisticDataGraphType.NOGRAPH,
				String.valueOf(actionManager.getTodo()
						.getDateLastPublishAsTimeStamp())));

		data.add(new StatisticData(
				"EXPERT",
				"ACTIONS",
				groupName,
				"ActionsQueue_DateOfLastSubscribe",
				StatisticDataType.DATE,
				StatisticDataGraphType.NOGRAPH,
				String.valueOf(actionManager.getTodo()
						.getDateLastSubscribeAsTimeStamp())));

		data.add(new StatisticData(
				"EXPERT",
				"ACTIONS",
				groupName,
				"ActionsQueue_LastTimeEmpty",
				StatisticDataType.DATE,
				StatisticDataGraphType.NOGRAPH,
				String.valueOf(actionManager.getTodo()
						.getDateLastZeroedAsTimeStamp())));

		data.add(new StatisticData(
				"EXPERT",
				"ACTIONS",
				groupName,
				"ActionsQueue_HighWaterMark",
				StatisticDataType.NUMERIC,
				StatisticDataGraphType.LINEGRAPH,
				String.valueOf(actionManager.getTodo().getHighWaterMark())));

		data.add(new StatisticData(
				"EXPERT",
				"ACTIONS",
				groupName,
				"ActionsQueue_HighWaterMarkIncreasing",
				StatisticDataType.BOOLEAN,
				StatisticDataGraphType.NOGRAPH,
				String.valueOf(actionManager.getTodo()
						.getHighWaterMarkStillIncreasing())));

		data.add(new StatisticData(
				"EXPERT",
				"ACTIONS",
				groupName,
				"ActionsQueue_NumberOfTimeEmptySinceLastHWM",
				StatisticDataType.NUMERIC,
				StatisticDataGraphType.LINEGRAPH,
				String.valueOf(actionManager.getTodo()
						.getNumberZeroedSinceLastHighWaterMark())));

		// Labelled TotalObjectsSinceStartup here, while the dispatcher and scenario entries built
		// from the same getter are labelled TotalObjects.
		data.add(new StatisticData(
				"EXPERT",
				"ACTIONS",
				groupName,
				"ActionsQueue_TotalObjectsSinceStartup",
				StatisticDataType.NUMERIC,
				StatisticDataGraphType.LINEGRAPH,
				String.valueOf(actionManager.getTodo().getTotalObjects())));

		data.add(new StatisticData(
				"EXPERT",
				"ACTIONS",
				groupName,
				"ActionsQueue_TotalObjectsSinceLastHWM",
				StatisticDataType.NUMERIC,
				StatisticDataGraphType.LINEGRAPH,
				String.valueOf(actionManager.getTodo()
						.getTotalObjectsSinceLastHighWaterMark())));

		// ---------------------------------------------------------------------

		synchronized (vpManager.getActiveValuePackMap()) {
			// The loop runs inside a block synchronized on the active value pack map, so code that
			// also synchronizes on that map object cannot change it while keys are walked and each
			// pack is looked up again by name.
			for (String vpName : vpManager.getActiveValuePackMap().keySet()) {
				ActiveValuePack activeValuepack = vpManager
						.getActiveValuePackMap().get(vpName);
				// A key mapped to null is skipped, so that pack contributes no entries at all.
				if (activeValuepack != null) {
					// ---------------- Value pack statistics ---------------
					data.add(new StatisticData(
							vpName,
							"VALUE_PACK",
							null,
							"VALUEPACK_NumberOfReceivedEventsSinceStartup",
							StatisticDataType.NUMERIC,
							StatisticDataGraphType.LINEGRAPH,
							String.valueOf(activeValuepack.getReceivedEvents())));

					data.add(new StatisticData(
							vpName,
							"VALUE_PACK",
							null,
							"VALUEPACK_DateOfLastReceivedEvent",
							StatisticDataType.DATE,
							StatisticDataGraphType.NOGRAPH,
							String.valueOf(activeValuepack
									.getDateLastReceivedEvent())));

					// The pack's flow percentage is emitted twice: here under its own menu as a
					// line graph, and right after as one slice of the "EXPERT"/"APPLICATION" value
					// pack distribution, with the pack name as aggregatedName.
					data.add(new StatisticData(
							vpName,
							"VALUE_PACK",
							null,
							"VALUEPACK_FlowPercentage",
							StatisticDataType.NUMERIC,
							StatisticDataGraphType.LINEGRAPH,
							String.valueOf(activeValuepack
									.getFlowPercentageAsDouble())));

					// APPLICATION / ValuePackDistribution stats
					data.add(new StatisticData(
							"EXPERT",
							"APPLICATION",
							"StatGroup_ValuePackDistribution",
							"VALUEPACK_FlowPercentage",
							vpName,
							StatisticDataType.AGREGATE,
							StatisticDataGraphType.PERCENTBAR,
							String.valueOf(activeValuepack
									.getFlowPercentageAsDouble())));

					// ---------------- Scenarios statistics ------------------
					for (ScenarioImpl scenario : activeValuepack.getScenarios()) {
						// Skip scenarios that are neither running nor degraded
						if ((scenario.getStatus() != ScenarioStatus.Running)
								&& (scenario.getStatus() != ScenarioStatus.Degraded))
							continue;

						// VALUE_PACK / ScenarioDistribution stats
						data.add(new StatisticData(
								vpName,
								"VALUE_PACK",
								"StatGroup_ScenarioDistribution",
								"SCENARIO_FlowPercentage",
								scenario.getScenarioName(), 
								StatisticDataType.AGREGATE,
								StatisticDataGraphType.PERCENTBAR,
								String.valueOf(scenario
								.getMonitoringIndicators()
								.getFlowPercentageAsDouble())));

					
						// -------------- Scenario Statistics ---------------
						data.add(new StatisticData(
								vpName,
								scenario.getScenarioName(),
								null,
								"SCENARIO_FlowPercentage",
								StatisticDataType.NUMERIC,
								StatisticDataGraphType.LINEGRAPH,
								String.valueOf(scenario
										.getMonitoringIndicators()
										.getFlowPercentageAsDouble())));

						// Scenario entries are reached only for scenarios whose status is Running
						// or Degraded; others get no distribution slice and no figures. Filter
						// figures use the literal group "StatGroup_Filter" rather than groupName,
						// so the reassignments below do not affect them.
						data.add(new StatisticData(
								vpName,
								scenario.getScenarioName(),
								"StatGroup_Filter",
								"SCENARIO_DateOfLastRejectedEvent",
								StatisticDataType.DATE,
								StatisticDataGraphType.NOGRAPH,
								String.valueOf(scenario
										.getMonitoringIndicators()
										.getTimeOfLastRejectedEvent())));

						data.add(new StatisticData(
								vpName,
								scenario.getScenarioName(),
								"StatGroup_Filter",
								"SCENARIO_NumberOfRejectedEvents",
								StatisticDataType.NUMERIC,
								StatisticDataGraphType.LINEGRAPH,
								String.valueOf(scenario
										.getMonitoringIndicators()
										.getRejectedEvents())));

						data.add(new StatisticData(
								vpName,
								scenario.getScenarioName(),
								"StatGroup_Filter",
								"SCENARIO_NumberOfPassedEvents",
								StatisticDataType.NUMERIC,
								StatisticDataGraphType.LINEGRAPH,
								String.valueOf(scenario
										.getMonitoringIndicators()
										.getPassedEvents())));

						// Set on every scenario iteration, so the value left from the previous
						// scenario ("StatGroup_WorkingMemory") or from the action block never
						// reaches the queue entries.
						groupName = "StatGroup_ScenarioQueue";

						// Queue figures come from the scenario's own event queue and follow the
						// same pattern as the dispatcher and action queues.
						data.add(new StatisticData(
								vpName,
								scenario.getScenarioName(),
								groupName,
								"SCENARIO_Size",
								StatisticDataType.NUMERIC,
								StatisticDataGraphType.LINEGRAPH,
								String.valueOf(scenario.getEventQueue()
										.getCurrentSize())));

						data.add(new StatisticData(
								vpName,
								scenario.getScenarioName(),
								groupName,
								"SCENARIO_DateOfHWM",
								StatisticDataType.DATE,
								StatisticDataGraphType.NOGRAPH,
								String.valueOf(scenario.getEventQueue()
										.getDateLastHighWaterMarkAsTimeStamp())));

						data.add(new StatisticData(
								vpName,
								scenario.getScenarioName(),
								groupName,
								"SCENARIO_DateOfLastPublish",
								StatisticDataType.DATE,
								StatisticDataGraphType.NOGRAPH,
								String.valueOf(scenario.getEventQueue()
										.getDateLastPublishAsTimeStamp())));

						data.add(new StatisticData(
								vpName,
								scenario.getScenarioName(),
								groupName,
								"SCENARIO_DateOfLastSubscribe",
								StatisticDataType.DATE,
								StatisticDataGraphType.NOGRAPH,
								String.valueOf(scenario.getEventQueue()
										.getDateLastSubscribeAsTimeStamp())));

						data.add(new StatisticData(
								vpName,
								scenario.getScenarioName(),
								groupName,
								"SCENARIO_LastTimeEmpty",
								StatisticDataType.DATE,
								StatisticDataGraphType.NOGRAPH,
								String.valueOf(scenario.getEventQueue()
										.getDateLastZeroedAsTimeStamp())));

						data.add(new StatisticData(
								vpName,
								scenario.getScenarioName(),
								groupName,
								"SCENARIO_HighWaterMark",
								StatisticDataType.NUMERIC,
								StatisticDataGraphType.LINEGRAPH,
								String.valueOf(scenario.getEventQueue()
										.getHighWaterMark())));

						data.add(new StatisticData(
								vpName,
								scenario.getScenarioName(),
								groupName,
								"SCENARIO_HighWaterMarkIncreasing",
								StatisticDataType.BOOLEAN,
								StatisticDataGraphType.NOGRAPH,
								String.valueOf(scenario.getEventQueue()
										.getHighWaterMarkStillIncreasing())));

						data.add(new StatisticData(
								vpName,
								scenario.getScenarioName(),
								groupName,
								"SCENARIO_NumberOfTimeEmptySinceLastHWM",
								StatisticDataType.NUMERIC,
								StatisticDataGraphType.LINEGRAPH,
								String.valueOf(scenario.getEventQueue()
										.getNumberZeroedSinceLastHighWaterMark())));

						data.add(new StatisticData(
								vpName,
								scenario.getScenarioName(),
								groupName,
								"SCENARIO_TotalObjects",
								StatisticDataType.NUMERIC,
								StatisticDataGraphType.LINEGRAPH,
								String.valueOf(scenario.getEventQueue()
										.getTotalObjects())));

						data.add(new StatisticData(
								vpName,
								scenario.getScenarioName(),
								groupName,
								"SCENARIO_TotalObjectsSinceLastHWM",
								StatisticDataType.NUMERIC,
								StatisticDataGraphType.LINEGRAPH,
								String.valueOf(scenario.getEventQueue()
										.getTotalObjectsSinceLastHighWaterMark())));

						// Switched again before the working-memory entries; the queue figures
						// above must be emitted before this line or they would be filed under the
						// wrong group.
						groupName = "StatGroup_WorkingMemory";
						// The current fact count is the size of what getFactHandles returns for
						// the scenario's session at this moment.
						data.add(new StatisticData(
								vpName,
								scenario.getScenarioName(),
								groupName,
								"SCENARIO_CurrentNumberOfFacts",
								StatisticDataType.NUMERIC,
								StatisticDataGraphType.LINEGRAPH,
								String.valueOf(scenario.getSession()
										.getFactHandles().size())));

						// total modifications per second
						data.add(new StatisticData(
								vpName,
								scenario.getScenarioName(),
								groupName,
								"SCENARIO_InsertUpdateRetractRate",
								StatisticDataType.NUMERIC,
								StatisticDataGraphType.LINEGRAPH,
								String.valueOf(scenario.getPerfStats()
										.getConsolidatedRate().getObjectRate())));

						// The maximum and the inserted, retracted and updated totals come from the
						// scenario's monitoring indicators rather than from the session.
						data.add(new StatisticData(
								vpName,
								scenario.getScenarioName(),
								groupName,
								"SCENARIO_MaxNbOfFactsInWM",
								StatisticDataType.NUMERIC,
								StatisticDataGraphType.LINEGRAPH,
								String.valueOf(scenario
										.getMonitoringIndicators()
										.getMaxNumberOfFacts())));

						data.add(new StatisticData(
								vpName,
								scenario.getScenarioName(),
								groupName,
								"SCENARIO_NbOfFactsInsertedSinceStarup",
								StatisticDataType.NUMERIC,
								StatisticDataGraphType.LINEGRAPH,
								String.valueOf(scenario
										.getMonitoringIndicators()
										.getInsertedFacts())));

						data.add(new StatisticData(
								vpName,
								scenario.getScenarioName(),
								groupName,
								"SCENARIO_NbOfFactsRetractedSinceStarup",
								StatisticDataType.NUMERIC,
								StatisticDataGraphType.LINEGRAPH,
								String.valueOf(scenario
										.getMonitoringIndicators()
										.getRemovedFacts())));

						data.add(new StatisticData(
								vpName,
								scenario.getScenarioName(),
								groupName,
								"SCENARIO_NbOfFactsUpdatedSinceStarup",
								StatisticDataType.NUMERIC,
								StatisticDataGraphType.LINEGRAPH,
								String.valueOf(scenario
										.getMonitoringIndicators()
										.getModifiedFacts())));

						// The inserted, retracted and updated dates read the injected, removed and
						// modified getters of the monitoring indicators respectively.
						data.add(new StatisticData(
								vpName,
								scenario.getScenarioName(),
								groupName,
								"SCENARIO_DateOfLastInsertedFact",
								StatisticDataType.DATE,
								StatisticDataGraphType.NOGRAPH,
								String.valueOf(scenario
										.getMonitoringIndicators()
										.getTimeOfLastInjectedFact())));

						data.add(new StatisticData(
								vpName,
								scenario.getScenarioName(),
								groupName,
								"SCENARIO_DateOfLastRetractedFact",
								StatisticDataType.DATE,
								StatisticDataGraphType.NOGRAPH,
								String.valueOf(scenario
										.getMonitoringIndicators()
										.getTimeOfLastRemovedFact())));

						data.add(new StatisticData(
								vpName,
								scenario.getScenarioName(),
								groupName,
								"SCENARIO_DateOfLastUpdatedFact",
								StatisticDataType.DATE,
								StatisticDataGraphType.NOGRAPH,
								String.valueOf(scenario
										.getMonitoringIndicators()
										.getTimeOfLastModifiedFact())));

						// add Mediation Synchronization Flag
						// in GUI monitoring
						data.add(new StatisticData(vpName,
								scenario.getScenarioName(), groupName,
								"SCENARIO_MediationSynchronizationFlag",
								StatisticDataType.BOOLEAN,
								StatisticDataGraphType.NOGRAPH,
								String.valueOf(scenario
										.getSynchronizationFlag())));

					}
				}

			}
		}
		// If no value pack is active, or every mapped pack is null, the list ends with the action
		// queue figures.
		return data;
	}
}
