package com.hp.uca.expert.mediation.adapter;

import com.hp.uca.expert.vp.flow.ActionFlowsType;
import com.hp.uca.expert.vp.flow.internal.ValuePackUMBMediationFlowImpl;
import com.hp.umb.adapter.BaseAdapter;
import com.hp.umb.adapter.Parameter;
import com.hp.umb.adapter.consumer.ConsumerFlow;
import com.hp.umb.adapter.consumer.ConsumerMessageHandlerGenericInterface;
import com.hp.umb.adapter.exceptions.AdapterNotActiveException;
import com.hp.umb.adapter.exceptions.AdapterNotFoundException;
import com.hp.umb.adapter.exceptions.ConsumerFlowCreationException;
import com.hp.umb.adapter.exceptions.ConsumerFlowStartException;
import com.hp.umb.adapter.exceptions.ConsumerFlowStopException;
import com.hp.umb.adapter.exceptions.ProducerFlowNotFoundException;
import com.hp.umb.adapter.exceptions.ZookeeperConnectionException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reference to the flow instantiating Java class, to be used by all scenario.
 */
public class UcaConsumerFlow extends ConsumerFlow {
	/**
	 * Application Logger
	 */
	static final Logger log = LoggerFactory.getLogger(UcaConsumerFlow.class);
	
	/**
	 * Must be non-null before start or stop, since both write status entries to it.
	 */
	private ValuePackUMBMediationFlowImpl valuepackMediationFlow = null;

	/**
	 * Constructs a new instance of a consumer flow.
	 * @param valuepackMediationFlow 
	 *            The valuepack mediation flow to be linked with.
	 * @param adapter
	 *            The UCA adapter with which this consumer flow is associated.
	 * @param requesterId
	 *            The identifier of the module requesting the creation of this
	 *            consumer flow.
	 * @param targetAdapterName
	 *            The name of the adapter of the producer flow to which to
	 *            connect.
	 * @param messageHandler
	 *            The handler of messages received by this consumer flow.
	 * @throws ConsumerFlowCreationException
	 *             In case of a problem during the creation of the consumer
	 *             flow.
	 */
	public UcaConsumerFlow(ValuePackUMBMediationFlowImpl valuepackMediationFlow, BaseAdapter adapter, String requesterId,
			String targetAdapterName, String targetflowName,
			List<Parameter> parameters, ConsumerMessageHandlerGenericInterface<?> messageHandler,
			boolean monitored) throws ConsumerFlowCreationException {
		// The raw cast drops the handler's type argument to match the superclass constructor.
		super(adapter, requesterId, targetAdapterName, targetflowName,
				parameters, (ConsumerMessageHandlerGenericInterface) messageHandler, monitored);
		
		this.valuepackMediationFlow = valuepackMediationFlow;
	}

	/**
	 * Get the mediation flow linked to this UCA Consumer flow
	 * @return the mediation flow linked to this UCA Consumer flow
	 */
	public ValuePackUMBMediationFlowImpl getValuepackMediationFlow() {
		return valuepackMediationFlow;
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
		// Nothing is recorded if the base start throws; the creation entry comes before the audit.
		super.startCollection();
		
		// Update the lastActionStatus with status information
		valuepackMediationFlow.setTimeStampedLastActionStatus(ActionFlowsType.creation, getFlowIdentifier() + ": " + getStatus() + " : " + getStatusExplanation());		
		
		String auditString = super.auditCollection();
		
		// Update the flowStatus with detailed information.
		valuepackMediationFlow.setTimeStampedLastActionStatus(ActionFlowsType.status, auditString);
	}
	
	/**
	 * Stop ActiveFlow.
	 */
	@Override
	public void stopCollection(String reason) throws AdapterNotFoundException,
			ConsumerFlowStopException, AdapterNotActiveException {
		// The deletion entry and the audit are written only after a successful base stop.
		super.stopCollection(reason);

		// Update the lastActionStatus with status information
		valuepackMediationFlow.setTimeStampedLastActionStatus(ActionFlowsType.deletion, getFlowIdentifier() + ": " + getStatus() + " : " + getStatusExplanation());		
		
		String auditString = super.auditCollection();
		
		// Update the flowStatus with detailed information.
		valuepackMediationFlow.setTimeStampedLastActionStatus(ActionFlowsType.status, auditString);
	}
}
