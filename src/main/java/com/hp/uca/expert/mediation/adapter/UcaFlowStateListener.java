/*
 * Listens for consumer flow state changes. When the flow is a UcaConsumerFlow or a
 * NonUMBUcaConsumerFlow, it maps the adapter FlowStatus to the value pack FlowStatus and sets it,
 * with the event's explanation, on the value pack mediation flow held by that flow. Events for any
 * other flow type are only logged at debug.
 */
package com.hp.uca.expert.mediation.adapter;

import com.hp.uca.expert.vp.flow.FlowStatus;
import com.hp.uca.expert.vp.flow.internal.ValuePackUMBExternalMediationFlowImpl;
import com.hp.uca.expert.vp.flow.internal.ValuePackUMBMediationFlowImpl;
import com.hp.umb.adapter.consumer.ConsumerFlowStateEvent;
import com.hp.umb.adapter.consumer.ConsumerFlowStatusListenerInterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Propagates consumer flow state changes to the value pack mediation flow status
 *
 */

public class UcaFlowStateListener implements
		ConsumerFlowStatusListenerInterface {

	final static Logger log = LoggerFactory
			.getLogger(UcaFlowStateListener.class);

	@Override
	public void onFlowStateChange(ConsumerFlowStateEvent event) {
		log.debug(event.toString());
		// Widening to Object first lets instanceof compile whatever type getFlow declares.
		if ((Object) event.getFlow() instanceof UcaConsumerFlow) {
			UcaConsumerFlow flow = (UcaConsumerFlow) (Object) event.getFlow();
			ValuePackUMBMediationFlowImpl ucaMediationflow = flow
					.getValuepackMediationFlow();
			FlowStatus flowStatus = mapToUCAFlowStatus(event.getStatus());
			// If no value pack mediation flow is attached, the status change is dropped.
			if (ucaMediationflow != null) {
				ucaMediationflow.setFlowStatus(flowStatus,
						event.getStatusExplanation());
			}
		} else if ((Object) event.getFlow() instanceof NonUMBUcaConsumerFlow) {
			NonUMBUcaConsumerFlow flow = (NonUMBUcaConsumerFlow) (Object) event.getFlow();
			ValuePackUMBExternalMediationFlowImpl mediationFlow = (ValuePackUMBExternalMediationFlowImpl) flow
					.getValuepackUMBExternalMediationFlow();
			FlowStatus flowStatus = mapToUCAFlowStatus(event.getStatus());
			// Same update as the UcaConsumerFlow branch, applied to the external mediation flow.
			if (mediationFlow != null) {
				mediationFlow.setFlowStatus(flowStatus,
						event.getStatusExplanation());
			}
		}
	}
	
	
	/**
	 * Both INACTIVE and DESTROYED become Inactive; a status with no case leaves null, and that
	 * null is passed on to setFlowStatus.
	 */
	private FlowStatus mapToUCAFlowStatus(
			com.hp.umb.adapter.FlowStatus status) {
		FlowStatus rt = null;
		switch (status) {
		case ACTIVE:
			rt = FlowStatus.Active;
			break;
		case INACTIVE:
			rt = FlowStatus.Inactive;
			break;
		case DESTROYED:
			rt = FlowStatus.Inactive;
			break;
		case FAILED:
			rt = FlowStatus.Failed;
			break;
		case STARTING:
			rt = FlowStatus.Starting;
			break;
		case STOPPING:
			rt = FlowStatus.Stopping;
			break;
		case FAILOVER:
			rt = FlowStatus.Failover;
			break;
		case UNKNOWN:
			rt = FlowStatus.Unknown;
			break;
		default:
			break;
		}

		return rt;

	}

}
