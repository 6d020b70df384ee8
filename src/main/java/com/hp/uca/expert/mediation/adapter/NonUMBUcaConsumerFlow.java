package com.hp.uca.expert.mediation.adapter;

import com.hp.uca.expert.vp.flow.AbstractFlow;
import com.hp.uca.expert.vp.flow.ActionFlowsType;
import com.hp.umb.adapter.BaseAdapter;
import com.hp.umb.adapter.consumer.ConsumerMessageHandlerGenericInterface;
import com.hp.umb.adapter.consumer.NonUMBConsumerFlow;
import com.hp.umb.adapter.exceptions.AdapterNotActiveException;
import com.hp.umb.adapter.exceptions.AdapterNotFoundException;
import com.hp.umb.adapter.exceptions.ConsumerFlowCreationException;
import com.hp.umb.adapter.exceptions.ConsumerFlowStartException;
import com.hp.umb.adapter.exceptions.ConsumerFlowStopException;
import com.hp.umb.adapter.exceptions.ProducerFlowNotFoundException;
import com.hp.umb.adapter.exceptions.ZookeeperConnectionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reference to the flow instantiating Java class, to be used by all scenario.
 */
public class NonUMBUcaConsumerFlow extends NonUMBConsumerFlow {

	static final Logger log = LoggerFactory.getLogger(NonUMBUcaConsumerFlow.class);

	public AbstractFlow getValuepackUMBExternalMediationFlow() {
		return valuepackUMBExternalMediationFlow;
	}

	/**
	 * This stays null unless the constructor receives a flow, and the start and stop methods
	 * dereference it without a check.
	 */
	private AbstractFlow valuepackUMBExternalMediationFlow = null;

	/**
	 * Constructs a new instance of a consumer flow.
	 * 
	 * @param valuepackUMBExternalMediationFlow
	 *            The valuepack UMB external mediation flow to be linked with.
	 * @param adapter
	 *            The UCA adapter with which this consumer flow is associated.
	 * @param requesterId
	 *            The identifier of the module requesting the creation of this
	 *            consumer flow.
	 * @param targetFlowName
	 *            The topic from which to consume.
	 * @param messageHandler
	 *            The handler of messages received by this consumer flow.
	 * @throws ConsumerFlowCreationException
	 *             In case of a problem during the creation of the consumer
	 *             flow.
	 */
	public NonUMBUcaConsumerFlow(
			AbstractFlow valuepackUMBExternalMediationFlow,
			BaseAdapter adapter, String requesterId, String targetFlowName,
			ConsumerMessageHandlerGenericInterface<?> messageHandler)
			throws ConsumerFlowCreationException {
		// The raw cast drops the handler's type argument so it fits the superclass constructor.
		super(adapter, requesterId, targetFlowName, (ConsumerMessageHandlerGenericInterface) messageHandler);

		this.valuepackUMBExternalMediationFlow = valuepackUMBExternalMediationFlow;
	}

	/**
	 * This method starts the Consumer Flow.
	 * <p>
	 * We override the method to get the Timestamp at start time.
	 * <p>
	 * Starting the flow results in the flow being able to receive data from its
	 * connected producer flow.
	 * 
	 * @throws AdapterNotFoundException
	 *             In case the adapter to which this consumer flow is linked was
	 *             not found through zookeeper (and cannot be obtained through
	 *             its name).
	 * @throws ConsumerFlowStartException
	 *             In case of a problem during the start of the consumer flow.
	 * @throws ProducerFlowNotFoundException
	 *             In case of the lack of an active associated producer flow.
	 * @throws ZookeeperConnectionException
	 *             In case zookeeper should be used but was not reachable. This
	 *             behavior is configuration dependent.
	 * @throws AdapterNotActiveException
	 *             In case the adapter is not active.
	 */
	@Override
	public void startCollection() throws AdapterNotFoundException,
			ConsumerFlowStartException, ProducerFlowNotFoundException,
			ZookeeperConnectionException, AdapterNotActiveException {
		// The base start must complete first: if it throws, neither status entry below is written.
		super.startCollection();

		
		// Update the lastActionStatus with status information
		valuepackUMBExternalMediationFlow.setTimeStampedLastActionStatus(
				ActionFlowsType.creation, getFlowIdentifier() + ": "
						+ getStatus() + " : " + getStatusExplanation());
		
		// The audit is taken after the creation status is written, so the status entry reflects
		// the flow's state just after starting.
		String auditString = super.auditCollection();

		// Update the flowStatus with detailed information
		valuepackUMBExternalMediationFlow.setTimeStampedLastActionStatus(
				ActionFlowsType.status, auditString);

	}

	/**
	 * Stop ActiveFlow.
	 */
	@Override
	public void stopCollection(String reason) throws AdapterNotFoundException,
			ConsumerFlowStopException, AdapterNotActiveException {
		// If the base stop throws, neither the deletion nor the status entry is recorded.
		super.stopCollection(reason);

		
		// Update the lastActionStatus with status information
		valuepackUMBExternalMediationFlow.setTimeStampedLastActionStatus(
				ActionFlowsType.deletion, getFlowIdentifier() + ": "
						+ getStatus() + " : " + getStatusExplanation());
		
		// The audit is read after stopping, so the status entry shows the stopped state.
		String auditString = super.auditCollection();

		// Update the flowStatus with detailed information
		valuepackUMBExternalMediationFlow.setTimeStampedLastActionStatus(
				ActionFlowsType.status, auditString);
	}
}
