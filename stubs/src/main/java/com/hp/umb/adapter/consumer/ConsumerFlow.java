/* Stand-in for the maker's com.hp.umb adapter library (not available): a consumer flow reaching the collector of a target adapter flow in the JVM. */
package com.hp.umb.adapter.consumer;

import com.hp.uca.common.trace.LogHelper;
import com.hp.umb.adapter.ActionReply;
import com.hp.umb.adapter.ActionStatus;
import com.hp.umb.adapter.BaseAdapter;
import com.hp.umb.adapter.FlowStatus;
import com.hp.umb.adapter.Parameter;
import com.hp.umb.adapter.collector.BaseCollector;
import com.hp.umb.adapter.exceptions.AdapterNotActiveException;
import com.hp.umb.adapter.exceptions.AdapterNotFoundException;
import com.hp.umb.adapter.exceptions.CollectorException;
import com.hp.umb.adapter.exceptions.ConsumerFlowConfigurationException;
import com.hp.umb.adapter.exceptions.ConsumerFlowCreationException;
import com.hp.umb.adapter.exceptions.ConsumerFlowResyncException;
import com.hp.umb.adapter.exceptions.ConsumerFlowStartException;
import com.hp.umb.adapter.exceptions.ConsumerFlowStopException;
import com.hp.umb.adapter.exceptions.ProducerFlowNotFoundException;
import com.hp.umb.adapter.exceptions.ZookeeperConnectionException;
import com.hp.umb.config.Flow;
import com.hp.umb.config.FlowType;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A consumer flow to the collector of a target adapter's flow: while active, a thread hands what it pulls to the handler.
 */
public class ConsumerFlow implements ConsumerFlowInterface {
	private static final Logger LOG = LoggerFactory.getLogger(ConsumerFlow.class);

	private final BaseAdapter localAdapter;
	private final String flowIdentifier;
	private final String targetAdapterName;
	private final String targetFlowName;
	private final List<Parameter> parameters;
	private final ConsumerMessageSetHandlerInterface<Object> handler;
	private final boolean monitored;
	private volatile FlowStatus status = FlowStatus.INACTIVE;
	private volatile String statusExplanation = "Created";
	private volatile Thread puller;
	private FlowType type;
	private String serializerClass;
	private BaseCollector collector;

	@SuppressWarnings("unchecked")
	public ConsumerFlow(BaseAdapter adapter, String requesterId, String targetAdapterName, String targetFlowName,
			List<Parameter> parameters, ConsumerMessageHandlerGenericInterface<?> messageHandler, boolean monitored)
			throws ConsumerFlowCreationException {
		if (adapter == null || requesterId == null || targetFlowName == null) {
			throw new ConsumerFlowCreationException("Adapter, requester identifier and target flow are mandatory");
		}
		if (!(messageHandler instanceof ConsumerMessageSetHandlerInterface)) {
			throw new ConsumerFlowCreationException("Unsupported message handler: " + messageHandler);
		}
		this.localAdapter = adapter;
		this.flowIdentifier = requesterId;
		this.targetAdapterName = targetAdapterName;
		this.targetFlowName = targetFlowName;
		this.parameters = parameters == null ? Collections.<Parameter>emptyList() : parameters;
		this.handler = (ConsumerMessageSetHandlerInterface<Object>) messageHandler;
		this.monitored = monitored;
	}

	@Override
	public synchronized void startCollection() throws AdapterNotFoundException, ConsumerFlowStartException,
			ProducerFlowNotFoundException, ZookeeperConnectionException, AdapterNotActiveException {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "startCollection()", flowIdentifier);
		}
		checkLocalAdapter();
		if (puller == null) {
			setStatus(FlowStatus.STARTING, "Starting");
			ActionReply reply;
			try {
				reply = open();
			} catch (AdapterNotFoundException | ProducerFlowNotFoundException e) {
				setStatus(FlowStatus.FAILED, e.getMessage());
				throw e;
			} catch (CollectorException e) {
				setStatus(FlowStatus.FAILED, e.getMessage());
				throw new ConsumerFlowStartException(e.getMessage(), e);
			}
			if (reply.getStatus() != ActionStatus.SUCCESS) {
				setStatus(FlowStatus.FAILED, reply.getStatusExplanation());
				throw new ConsumerFlowStartException(reply.getStatusExplanation());
			}
			puller = new Thread(this::deliver, "ConsumerFlow " + flowIdentifier);
			puller.setDaemon(true);
			puller.start();
			setStatus(FlowStatus.ACTIVE, reply.getStatusExplanation());
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "startCollection()", String.valueOf(status));
		}
	}

	@Override
	public synchronized void stopCollection(String reason) throws AdapterNotFoundException, ConsumerFlowStopException,
			AdapterNotActiveException {
		checkLocalAdapter();
		setStatus(FlowStatus.STOPPING, reason);
		stopPuller();
		ActionReply reply = close();
		if (reply.getStatus() != ActionStatus.SUCCESS) {
			setStatus(FlowStatus.FAILED, reply.getStatusExplanation());
			throw new ConsumerFlowStopException(reply.getStatusExplanation());
		}
		setStatus(FlowStatus.INACTIVE, reason + ": " + reply.getStatusExplanation());
	}

	/** Asks the collector to resynchronize the flow. */
	public synchronized void resyncCollection() throws AdapterNotFoundException, AdapterNotActiveException,
			ConsumerFlowResyncException {
		checkLocalAdapter();
		BaseAdapter.getAdapter(targetAdapterName);
		if (collector == null || puller == null) {
			throw new ConsumerFlowResyncException(flowIdentifier + " is not started");
		}
		ActionReply reply = collector.resynchCollection();
		if (reply.getStatus() != ActionStatus.SUCCESS) {
			throw new ConsumerFlowResyncException(reply.getStatusExplanation());
		}
		statusExplanation = reply.getStatusExplanation();
	}

	@Override
	public synchronized String auditCollection() throws AdapterNotFoundException, AdapterNotActiveException {
		checkLocalAdapter();
		StringBuilder ret = new StringBuilder(flowIdentifier).append(" -> ")
				.append(targetAdapterName == null ? "topic " : targetAdapterName + "/").append(targetFlowName)
				.append(": ").append(status).append(" : ").append(statusExplanation);
		if (serializerClass != null) {
			ret.append(String.format("%nSerializer=")).append(serializerClass);
		}
		for (Map.Entry<String, String> e : audit().entrySet()) {
			ret.append(String.format("%n%s=%s", e.getKey(), e.getValue()));
		}
		return ret.toString();
	}

	@Override
	public synchronized void destroy() {
		stopPuller();
		release();
		setStatus(FlowStatus.DESTROYED, "Destroyed");
	}

	/** Reaches the producer and starts its collection. */
	protected ActionReply open() throws AdapterNotFoundException, ProducerFlowNotFoundException, CollectorException {
		BaseAdapter target = BaseAdapter.getAdapter(targetAdapterName);
		Flow flow = target.getFlowDefinition(targetFlowName);
		if (flow == null) {
			throw new ProducerFlowNotFoundException("Flow " + targetFlowName + " not found on adapter " + targetAdapterName);
		}
		type = flow.getType();
		if (collector == null) {
			collector = target.openCollector(flow, flowIdentifier, parameters);
		}
		return collector.startCollection();
	}

	/** Stops the collection of the producer. */
	protected ActionReply close() throws AdapterNotFoundException {
		BaseAdapter.getAdapter(targetAdapterName);
		return collector == null ? new ActionReply(ActionStatus.SUCCESS, "Not started") : collector.stopCollection();
	}

	/** @return the audit of the producer side */
	protected Map<String, String> audit() throws AdapterNotFoundException {
		BaseAdapter.getAdapter(targetAdapterName);
		return collector == null ? Collections.<String, String>emptyMap() : collector.getCollectionAudit();
	}

	/** Waits for the next messages of the producer. */
	protected Collection<?> pull() throws InterruptedException {
		return collector.pull();
	}

	/** Releases the producer side: the collector of a dynamic flow is destroyed. */
	protected void release() {
		if (collector != null && type == FlowType.DYNAMIC) {
			try {
				collector.onDestruction();
			} catch (RuntimeException e) {
				LogHelper.logErrorDebug(LOG, flowIdentifier + ": collector destruction failed", e);
			}
		}
		collector = null;
	}

	@SuppressWarnings("unchecked")
	private void deliver() {
		try {
			while (puller == Thread.currentThread()) {
				Collection<?> messages = pull();
				MessageEvent<Object>[] events = new MessageEvent[messages.size()];
				int i = 0;
				for (Object m : messages) {
					events[i++] = new MessageEvent<Object>(m);
				}
				try {
					handler.onNewMessageSet(events);
				} catch (RuntimeException e) {
					LogHelper.logErrorDebug(LOG, flowIdentifier + ": message handler failed", e);
				}
			}
		} catch (InterruptedException e) {
			// the flow stops
		} catch (RuntimeException e) {
			if (puller == Thread.currentThread()) {
				LogHelper.logErrorDebug(LOG, flowIdentifier + ": collection failed", e);
				setStatus(FlowStatus.FAILED, "Collection failed: " + e.getMessage());
			}
		}
	}

	private void stopPuller() {
		Thread t = puller;
		puller = null;
		if (t != null) {
			t.interrupt();
		}
	}

	private void checkLocalAdapter() throws AdapterNotActiveException {
		if (!localAdapter.isActive()) {
			throw new AdapterNotActiveException("Adapter " + localAdapter.getClass().getName() + " is not active");
		}
	}

	private void setStatus(FlowStatus status, String statusExplanation) {
		this.status = status;
		this.statusExplanation = statusExplanation;
		if (monitored) {
			localAdapter.fireFlowStateChange(new ConsumerFlowStateEvent(this, status, statusExplanation));
		}
	}

	/** Sets the class serializing the messages of the flow; it must be loadable. */
	public void setSerializerClass(String serializerClass) throws ConsumerFlowConfigurationException {
		try {
			Class.forName(serializerClass, false, Thread.currentThread().getContextClassLoader());
		} catch (ClassNotFoundException e) {
			throw new ConsumerFlowConfigurationException("Serializer class not found: " + serializerClass, e);
		}
		this.serializerClass = serializerClass;
	}

	/** @return the type of the target flow, known once started */
	public FlowType getType() {
		return type;
	}

	@Override
	public BaseAdapter getLocalAdapter() {
		return localAdapter;
	}

	@Override
	public String getFlowIdentifier() {
		return flowIdentifier;
	}

	@Override
	public FlowStatus getStatus() {
		return status;
	}

	@Override
	public String getStatusExplanation() {
		return statusExplanation;
	}
}
