/* Stand-in for the maker's com.hp.umb adapter library (not available): a bus action, run by name by the adapter that declares it. */
package com.hp.umb.adapter;

import com.hp.umb.adapter.exceptions.ActionExecutionException;
import com.hp.umb.adapter.exceptions.ActionInitializationException;

import java.io.Serializable;
import java.util.List;

/**
 * A bus action: a new instance is made for each request, initialized, then executed.
 */
public abstract class BaseAction implements Serializable {
	private static final long serialVersionUID = 1L;

	private ActionQuery actionQuery;

	void setActionQuery(ActionQuery actionQuery) {
		this.actionQuery = actionQuery;
	}

	public ActionQuery getActionQuery() {
		return actionQuery;
	}

	public String getActionName() {
		return actionQuery.getActionName();
	}

	public List<Parameter> getParameters() {
		return actionQuery.getInputParameters();
	}

	/** Reads the parameters before execution. */
	public abstract void onInitialization() throws ActionInitializationException;

	public abstract ActionReply execute() throws ActionExecutionException, InterruptedException;
}
