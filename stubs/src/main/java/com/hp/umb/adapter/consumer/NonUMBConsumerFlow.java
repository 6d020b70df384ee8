/* Stand-in for the maker's com.hp.umb adapter library (not available): a consumer flow reading a named topic written in the same JVM. */
package com.hp.umb.adapter.consumer;

import com.hp.umb.adapter.ActionReply;
import com.hp.umb.adapter.ActionStatus;
import com.hp.umb.adapter.BaseAdapter;
import com.hp.umb.adapter.exceptions.ConsumerFlowCreationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A consumer flow reading a named topic: it hands on each message {@link #publish(String, Object)} writes while it is active.
 */
public class NonUMBConsumerFlow extends ConsumerFlow {

	private static final Map<String, Set<NonUMBConsumerFlow>> TOPICS = new ConcurrentHashMap<String, Set<NonUMBConsumerFlow>>();

	private final String topic;
	private final BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();
	private final AtomicLong receivedMessages = new AtomicLong();

	public NonUMBConsumerFlow(BaseAdapter adapter, String requesterId, String targetFlowName,
			ConsumerMessageHandlerGenericInterface<?> messageHandler) throws ConsumerFlowCreationException {
		super(adapter, requesterId, null, targetFlowName, null, messageHandler, true);
		this.topic = targetFlowName;
	}

	/** Writes a message to a topic; returns the number of active flows reading it. */
	public static int publish(String topic, Object message) {
		Set<NonUMBConsumerFlow> flows = TOPICS.get(topic);
		if (flows == null) {
			return 0;
		}
		for (NonUMBConsumerFlow f : flows) {
			f.received.add(message);
		}
		return flows.size();
	}

	@Override
	protected ActionReply open() {
		TOPICS.computeIfAbsent(topic, t -> new CopyOnWriteArraySet<NonUMBConsumerFlow>()).add(this);
		return new ActionReply(ActionStatus.SUCCESS, "Reading topic " + topic);
	}

	@Override
	protected ActionReply close() {
		release();
		return new ActionReply(ActionStatus.SUCCESS, "Topic " + topic + " no longer read");
	}

	@Override
	protected Map<String, String> audit() {
		Map<String, String> ret = new HashMap<String, String>();
		ret.put("ReceivedMessages", String.valueOf(receivedMessages.get()));
		ret.put("QueueSize", String.valueOf(received.size()));
		return ret;
	}

	@Override
	protected Collection<?> pull() throws InterruptedException {
		List<Object> ret = new ArrayList<Object>();
		ret.add(received.take());
		received.drainTo(ret);
		receivedMessages.addAndGet(ret.size());
		return ret;
	}

	@Override
	protected void release() {
		Set<NonUMBConsumerFlow> flows = TOPICS.get(topic);
		if (flows != null) {
			flows.remove(this);
		}
	}
}
