package com.hp.uca.expert.vp.flow.internal;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.config.ActionFlow;
import com.hp.uca.expert.config.ActionParameter;
import com.hp.uca.expert.config.MediationFlow;
import com.hp.uca.expert.vp.flow.ActionFlowsType;
import com.hp.uca.expert.vp.flow.FlowStatus;
import com.hp.uca.expert.vp.flow.FlowTiming;
import com.hp.uca.expert.vp.flow.ValuePackMediationFlow;
import com.hp.uca.expert.vp.flow.db.AlarmFlow;
import com.hp.uca.expert.vp.flow.exception.ActionFlowNotConfiguredException;
import com.hp.uca.expert.vp.flow.exception.CreateFlowNotFullySupportedException;
import com.hp.uca.expert.vp.flow.exception.MediationFlowsNotConfiguredException;
import com.hp.uca.expert.vp.flow.exception.StatusFlowNotSupportedException;
import com.hp.uca.expert.vp.internal.ActiveValuePack;
import com.hp.uca.mediation.action.client.Action;
import com.hp.uca.mediation.action.client.ActionManager;
import com.hp.uca.mediation.action.exception.UcaActionException;
import com.hp.uca.mediation.action.exception.UcaActionInitializationException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Prepare and execute the mediation action flow
 */
public class ValuePackMediationAction {

	/**
	 * Status response meaning the mediation is available but does not support the status flow
	 */
	protected static final String TEMPORARY_ERROR_MESSAGE_BUT_MEDIATION_IS_AVAILABLE = "cvc-enumeration-valid: Value 'StatusFlow' is not facet-valid with respect to enumeration";
	
	/**
	 *  flow creation on a started value pack is refused. We need to stop and start.
	 */
	protected static final String TEMPORARY_ERROR_MESSAGE_BUT_FLOW_IS_OK = "An existing UtafFlow with the same name already exists";
	
	/**
	 * One mediation action flow failed
	 */
	protected static final String ACTION_FAILED = "One Mediation action Flow failed: ";
	/**
	 * The mediation flow action is not configured
	 */
	protected static final String MEDIATION_ACTION_FLOW_NOT_CONFIGURED = "The Mediation Action Flow is not configured for ";
	/**
	 * During the mediation action flow, a problem occurs
	 */
	protected static final String PROBLEM_DURING_MEDIATION_ACTION_FLOW = "Problem during Mediation action flow. see Action traces";
	/**
	 * The UCA Action registry is not configured
	 */
	protected static final String ACTION_REGISTRY_NOT_CORRECTLY_CONFIGURED = "The Action registry is not correctly configured. see Action traces";
	/**
	 * The Mediation flows are not configured
	 */
	protected static final String THE_MEDIATION_FLOWS_ARE_NOT_CONFIGURED_FOR_THIS_VALUE_PACK = "The Mediation flows are not configured for this ValuePack";

	/**
	 * Logger
	 */
	private static Logger log = LoggerFactory.getLogger(ValuePackMediationAction.class);

	/**
	 * Create flows that have a creation action and are automatically started
	 * 
	 * @param activeVe: the active value pack
	 * @param flowTiming: timing used to start the flows
	 */
	public static void createMediationFlowIfRequested(ActiveValuePack activeVe, FlowTiming flowTiming) {
		if (log.isTraceEnabled())
			LogHelper.enter(log, "createMediationFlowIfRequested()", activeVe.getNameVersion());

		// The flows are copied under the map's lock and then acted on outside it, so the slow stop
		// and start calls against the mediation never hold the lock; flows added or removed during
		// the loop are not seen by this pass.
		List<ValuePackMediationFlow> valuePackMediationFlowList = new ArrayList<>();

		// work on a copy of the flows
		synchronized (activeVe.getValuePackMediationFlows()) {
			for (ValuePackMediationFlow flow : activeVe.getValuePackMediationFlows().values()) {
				valuePackMediationFlowList.add(flow);
			}
		}
		if (log.isDebugEnabled())
			log.debug("Creating all mediation flows for Value Pack: " + activeVe.getNameVersion());
		for (ValuePackMediationFlow flow : valuePackMediationFlowList) {
			// Only flows with both a creation action and automatic start are touched; every other
			// flow keeps its current state.
			if (flow.isActionConfigured(ActionFlowsType.creation) && flow.isAutomaticallyStarted()) {
				// stop first to avoid error during a restart
				// where it cannot create a flow twice
				flow.stop();
				flow.start(flowTiming);
			}
		}

		if (log.isTraceEnabled())
			LogHelper.exit(log, "createMediationFlowIfRequested()");
	}

	/**
	 * Stop all the mediation flows of the value pack, ignoring failures
	 * 
	 * @param activeVe : the active value pack
	 */
	public static void deleteMediationFlowIfExists(ActiveValuePack activeVe) {
		if (log.isTraceEnabled())
			LogHelper.enter(log, "deleteMediationFlowIfExists()", activeVe.getNameVersion());

		List<ValuePackMediationFlow> valuePackMediationFlowList = new ArrayList<>();

		// work on a copy of the flows
		synchronized (activeVe.getValuePackMediationFlows()) {
			for (ValuePackMediationFlow flow : activeVe.getValuePackMediationFlows().values()) {
				valuePackMediationFlowList.add(flow);
			}
		}
		if (log.isDebugEnabled())
			log.debug("Deleting all mediation flows for Value Pack: " + activeVe.getNameVersion());
		// Each stop is wrapped on its own so that one failing flow does not prevent the remaining
		// flows from being stopped.
		for (ValuePackMediationFlow flow : valuePackMediationFlowList) {
			try {
				flow.stop();
			} catch (Exception e) {
				// some flows can be not existing, do not care
			}
		}

		if (log.isTraceEnabled())
			LogHelper.exit(log, "deleteMediationFlowIfExists()");
	}

	/**
	 * Send a flow action flows for creation, deletion, status and resynchronization (following the mediation policy)
	 * 
	 * @param activeVe : the active value pack
	 * @param actionFlowsType
	 * @return action results
	 */
	public static String sendGenericActionFlow(ActiveValuePack activeVe, ActionFlowsType actionFlowsType) {
		if (log.isTraceEnabled())
			LogHelper.enter(log, "sendGenericActionFlow()");
		String ret = "";

		try {
			List<ValuePackMediationFlow> valuePackMediationFlowList = new ArrayList<>();
			// work on a copy of the flows
			synchronized (activeVe.getValuePackMediationFlows()) {
				for (ValuePackMediationFlow flow : activeVe.getValuePackMediationFlows().values()) {
					valuePackMediationFlowList.add(flow);
				}
			}

			// An empty flow map is reported as the message text in the return value rather than as
			// an exception, and the finally block below still runs.
			if (valuePackMediationFlowList.isEmpty()) {
				throw new MediationFlowsNotConfiguredException(THE_MEDIATION_FLOWS_ARE_NOT_CONFIGURED_FOR_THIS_VALUE_PACK);
			}

			for (ValuePackMediationFlow flow : valuePackMediationFlowList) {
				String actionStatus = "";
				switch (actionFlowsType) {
				case deletion:
					actionStatus = flow.stop();
					break;
				case creation:
					actionStatus = flow.start();
					break;
				case status:
					actionStatus = flow.status();
					break;
				case resynchronization:
					// Only active flows are resynchronized on the mediation side; inactive flows
					// give an empty status.
					if (FlowStatus.Active.equals(flow.getFlowStatus()))
						actionStatus = flow.resynchronize();
					break;

				default:
					break;
				}
				// Results are joined with a separator line only between flows, so one flow gives
				// its status text alone and n flows give n-1 separators. A flow that is skipped
				// during resynchronization still adds an empty entry.
				ret += (ret.isEmpty() ? "" : "\n\n==================================================\n\n") + actionStatus;
			} // for all flows
		}

		catch (MediationFlowsNotConfiguredException e) {
			if (log.isDebugEnabled())
				log.debug(e.getLocalizedMessage());
			ret = e.getLocalizedMessage();
		} finally {
			// release the message map in any case
			ActionManager.getActionManager().extractExecutedActionAndClearList(activeVe.getNameVersion());
		}

		// need some resynchronization ?
		if (actionFlowsType.equals(ActionFlowsType.resynchronization)) {
			// Database alarm flows are resynchronized after the mediation flows, even when no
			// mediation flow is configured, because this block sits outside the try.
			synchronized (activeVe.getDbFlowsMap()) {
				for (AlarmFlow flow : activeVe.getDbFlowsMap().values()) {
					flow.resynchronize();
				}
			}
		}

		if (log.isTraceEnabled())
			LogHelper.exit(log, "sendGenericActionFlow()");
		return ret;
	}

	/**
	 * Prepare and execute the mediation flow action
	 * 
	 * @param activeVe
	 *            the active value pack
	 * @param actionFlowsType
	 * @param mediationFlow
	 * @return the action result
	 * @throws ActionFlowNotConfiguredException
	 * @throws UcaActionException
	 * @throws StatusFlowNotSupportedException
	 * @throws CreateFlowNotFullySupportedException
	 */
	public static Action prepareActionAndExecute(ActiveValuePack activeVe, ActionFlowsType actionFlowsType,
			MediationFlow mediationFlow)
					throws ActionFlowNotConfiguredException, UcaActionException, StatusFlowNotSupportedException, CreateFlowNotFullySupportedException {

		ActionFlow actionFlow = retrieveActionFlows(mediationFlow, actionFlowsType);

		Action action = prepareAction(activeVe, mediationFlow, actionFlow);
		// Execution is synchronous, so the status checks below read the final result of the
		// action.
		action.executeSync();

		// Analyze action results

		// status specific response
		if (actionFlowsType.equals(ActionFlowsType.status)) {
			// no status available on this mediation => standard behavior
			// need to report
			if (action.getActionStatusExplanation().contains(TEMPORARY_ERROR_MESSAGE_BUT_MEDIATION_IS_AVAILABLE)) {

				throw new StatusFlowNotSupportedException(action.toFormattedString());
			}
		}

		// creation specific
		if (actionFlowsType.equals(ActionFlowsType.creation)) {
			// the flow already exists on the mediation
			if (action.getActionStatusExplanation().contains(TEMPORARY_ERROR_MESSAGE_BUT_FLOW_IS_OK)
					|| action.getActionSubStatus().contains("FLOW_ALREADY_EXISTS")) {
				throw new CreateFlowNotFullySupportedException(action.toFormattedString());
			}
		}
		return action;
	}

	/**
	 * Prepare the action
	 * 
	 * @param activeVe
	 * @param mediationFlow
	 * @param actionFlow
	 * @return the prepared action
	 * @throws UcaActionInitializationException
	 */
	private static Action prepareAction(ActiveValuePack activeVe, MediationFlow mediationFlow, ActionFlow actionFlow)
			throws UcaActionInitializationException {
		if (log.isTraceEnabled())
			LogHelper.enter(log, "prepareAction()", activeVe.getNameVersion());

		Action action = new Action(mediationFlow.getActionReference());

		action.setTargetScenario(activeVe.getNameVersion());
		// add all parameters
		for (ActionParameter actionParameter : actionFlow.getActionParameter()) {
			action.addCommand(actionParameter.getKey(), actionParameter.getValue());
		}
		// need to add identifying parameters for callbacks
		action.addCommand(mediationFlow.getFlowNameKey(), activeVe.getNameVersion() + "##" + mediationFlow.getName());

		if (log.isTraceEnabled())
			LogHelper.exit(log, "prepareAction()");

		return action;
	}

	/**
	 * Retrieve the right action flow
	 * 
	 * @param mediationFlow
	 * @param actionFlowsType
	 * @return the Mediation Flows (or throw an exception)
	 * @throws ActionFlowNotConfiguredException
	 */
	private static ActionFlow retrieveActionFlows(MediationFlow mediationFlow, ActionFlowsType actionFlowsType)
			throws ActionFlowNotConfiguredException {
		if (log.isTraceEnabled())
			LogHelper.enter(log, "retrieveActionFlows()");

		ActionFlow actionFlow = null;

		switch (actionFlowsType) {
		case creation:
			actionFlow = mediationFlow.getFlowCreation();
			break;
		case deletion:
			actionFlow = mediationFlow.getFlowDeletion();
			break;
		case resynchronization:
			actionFlow = mediationFlow.getFlowResynchronization();
			break;
		case status:
			actionFlow = mediationFlow.getFlowStatus();
			break;

		default:
			break;
		}

		// A missing action for the requested phase, including an action flow type that matches
		// none of the cases above, is reported as an exception naming both the flow and the phase.
		if (actionFlow == null) {
			throw new ActionFlowNotConfiguredException("The \"" + mediationFlow.getName() + "\" mediation flow is not configured for the phase " + actionFlowsType, actionFlowsType);

		}

		if (log.isTraceEnabled())
			LogHelper.exit(log, "retrieveActionFlows()");
		return actionFlow;
	}

	/**
	 * Does they have some dynamic mediation flows
	 * 
	 * @param activeVe the active value pack
	 * @return true if there is a creation flow
	 */
	public static boolean isSomeDynamicFlows(ActiveValuePack activeVe) {
		boolean ret = false;
		if (log.isTraceEnabled())
			LogHelper.enter(log, "isSomeDynamicFlows()");
		try {
			synchronized (activeVe.getValuePackMediationFlows()) {
				// The map is checked under its lock, so the empty check and the scan see the same
				// contents. No configured flows gives false, the same as having flows without a
				// creation action.
				if (activeVe.getValuePackMediationFlows().isEmpty()) {
					throw new MediationFlowsNotConfiguredException(THE_MEDIATION_FLOWS_ARE_NOT_CONFIGURED_FOR_THIS_VALUE_PACK);
				}

				for (ValuePackMediationFlow flow : activeVe.getValuePackMediationFlows().values()) {
					// The value pack counts as dynamic as soon as one flow has a creation action.
					if (flow.isActionConfigured(ActionFlowsType.creation)) {
						ret = true;
						// one creation flow is enough
						break;
					}
				}
			}

		} catch (MediationFlowsNotConfiguredException e) {
			// nothing with no mediation
			ret = false;
		}
		if (log.isTraceEnabled())
			LogHelper.exit(log, "isSomeDynamicFlows()", String.valueOf(ret));
		return ret;
	}
}
