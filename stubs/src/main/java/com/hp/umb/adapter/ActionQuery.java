/* Stand-in for the maker's com.hp.umb adapter library (not available): the request a bus action runs for. */
package com.hp.umb.adapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The request a bus action runs for: the action name and its input parameters.
 */
public class ActionQuery implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String actionName;
	private final List<Parameter> inputParameters;

	public ActionQuery(String actionName, List<Parameter> inputParameters) {
		this.actionName = actionName;
		this.inputParameters = new ArrayList<Parameter>(inputParameters);
	}

	public String getActionName() {
		return actionName;
	}

	public List<Parameter> getInputParameters() {
		return inputParameters;
	}
}
