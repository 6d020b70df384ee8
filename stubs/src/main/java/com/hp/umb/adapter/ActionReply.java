/* Stand-in for the maker's com.hp.umb adapter library (not available): the reply of a bus action or collector request. */
package com.hp.umb.adapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The reply of a bus action or of a collector request: status, explanation and output parameters.
 */
public class ActionReply implements Serializable {
	private static final long serialVersionUID = 1L;

	private final ActionQuery query;
	private ActionStatus status;
	private String statusExplanation;
	private List<Parameter> outputParameters = new ArrayList<Parameter>();

	public ActionReply(ActionQuery query) {
		this.query = query;
	}

	public ActionReply(ActionQuery query, ActionStatus status, String statusExplanation) {
		this(query);
		setStatusAndExplanation(status, statusExplanation);
	}

	public ActionReply(ActionStatus status, String statusExplanation) {
		this(null, status, statusExplanation);
	}

	public ActionStatus getStatus() {
		return status;
	}

	public void setStatus(ActionStatus status) {
		this.status = status;
	}

	public String getStatusExplanation() {
		return statusExplanation;
	}

	public void setStatusExplanation(String statusExplanation) {
		this.statusExplanation = statusExplanation;
	}

	public void setStatusAndExplanation(ActionStatus status, String statusExplanation) {
		this.status = status;
		this.statusExplanation = statusExplanation;
	}

	public List<Parameter> getOutputParameters() {
		return outputParameters;
	}

	public void setOutputParameters(List<Parameter> outputParameters) {
		this.outputParameters = outputParameters;
	}

	@Override
	public String toString() {
		return (query == null ? "" : query.getActionName() + ": ") + status + " " + statusExplanation + " " + outputParameters;
	}
}
