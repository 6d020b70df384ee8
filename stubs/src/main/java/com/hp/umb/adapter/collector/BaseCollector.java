/* Stand-in for the maker's com.hp.umb adapter library (not available): the producer side of a flow, whose pull() feeds the consumer flows. */
package com.hp.umb.adapter.collector;

import com.hp.uca.common.trace.LogHelper;
import com.hp.umb.adapter.ActionReply;
import com.hp.umb.adapter.Parameter;
import com.hp.umb.adapter.exceptions.CollectorException;
import com.hp.umb.config.Flow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The producer side of a flow: consumer flows start, stop, resynchronize and audit it, and hand on what it pulls.
 */
public abstract class BaseCollector {
	private static final Logger LOG = LoggerFactory.getLogger(BaseCollector.class);

	private String flowName;
	private String flowIdentifier;
	private String requesterId;
	private final Map<String, List<String>> parameters = new HashMap<String, List<String>>();

	/** Makes and initializes the collector of a flow for the consumer flow requesterId. */
	public static BaseCollector newCollector(Flow flow, String flowIdentifier, String requesterId, List<Parameter> params)
			throws CollectorException {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "newCollector()", flow.getName(), flowIdentifier);
		}
		BaseCollector c;
		try {
			c = (BaseCollector) Class.forName(flow.getCollectorClass(), true, Thread.currentThread().getContextClassLoader())
					.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new CollectorException("Cannot create collector " + flow.getCollectorClass() + " of flow " + flow.getName(), e);
		}
		c.flowName = flow.getName();
		c.flowIdentifier = flowIdentifier;
		c.requesterId = requesterId;
		for (Parameter p : params) {
			List<String> values = c.parameters.get(p.getKey());
			if (values == null) {
				values = new ArrayList<String>();
				c.parameters.put(p.getKey(), values);
			}
			values.add(p.getValueAsString());
		}
		c.onInitialization();
		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "newCollector()", flowIdentifier);
		}
		return c;
	}

	public String getFlowName() {
		return flowName;
	}

	public String getFlowIdentifier() {
		return flowIdentifier;
	}

	public String getRequesterId() {
		return requesterId;
	}

	/** @return the consumer parameters: values by key */
	public Map<String, List<String>> getParameters() {
		return parameters;
	}

	public abstract void onInitialization() throws CollectorException;

	public abstract ActionReply startCollection();

	public abstract ActionReply stopCollection();

	public abstract ActionReply resynchCollection();

	public abstract Map<String, String> getCollectionAudit();

	/** Waits for the next messages for the consumer flow. */
	public abstract Collection<?> pull() throws InterruptedException;

	public abstract void onDestruction();
}
