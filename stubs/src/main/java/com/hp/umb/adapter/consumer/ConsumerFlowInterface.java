/* Stand-in for the maker's com.hp.umb adapter library (not available): what a consumer flow offers its owner. */
package com.hp.umb.adapter.consumer;

import com.hp.umb.adapter.BaseAdapter;
import com.hp.umb.adapter.FlowStatus;
import com.hp.umb.adapter.exceptions.AdapterNotActiveException;
import com.hp.umb.adapter.exceptions.AdapterNotFoundException;
import com.hp.umb.adapter.exceptions.ConsumerFlowStartException;
import com.hp.umb.adapter.exceptions.ConsumerFlowStopException;
import com.hp.umb.adapter.exceptions.ProducerFlowNotFoundException;
import com.hp.umb.adapter.exceptions.ZookeeperConnectionException;

/**
 * A consumer flow: receives the messages of a producer and hands them to its message handler.
 */
public interface ConsumerFlowInterface {

	void startCollection() throws AdapterNotFoundException, ConsumerFlowStartException, ProducerFlowNotFoundException,
			ZookeeperConnectionException, AdapterNotActiveException;

	void stopCollection(String reason) throws AdapterNotFoundException, ConsumerFlowStopException, AdapterNotActiveException;

	String auditCollection() throws AdapterNotFoundException, AdapterNotActiveException;

	void destroy();

	FlowStatus getStatus();

	String getStatusExplanation();

	String getFlowIdentifier();

	BaseAdapter getLocalAdapter();
}
