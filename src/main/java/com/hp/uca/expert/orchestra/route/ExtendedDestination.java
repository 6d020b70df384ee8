package com.hp.uca.expert.orchestra.route;

import com.hp.uca.expert.orchestra.config.Destination;
import com.hp.uca.expert.scenario.internal.ScenarioDescription;

/**
 * Internal Destination
 * 
 */
public class ExtendedDestination implements Cloneable {
	/*
	 * attributes
	 */
	private String filterName = null; // optional

	private ScenarioDescription scenarioDestination;

	/**
	 * constructor
	 * 
	 * @param scenario
	 */
	public ExtendedDestination(Destination scenario) {
		// Source and scenario name are copied into a new description, so later changes to the
		// config target do not reach this destination.
		scenarioDestination = new ScenarioDescription(
				scenario.getTarget().getValuePackNameVersion(), scenario
						.getTarget().getScenarioName());
		// A missing filter and an empty filter name both leave filterName null, which
		// toStringWithFilter reads as "no filter".
		if ((scenario.getFilter() != null)
				&& (!scenario.getFilter().getFilterName().isEmpty())) {
			filterName = scenario.getFilter().getFilterName();
		}
	}

	// ///////////
	// methods //
	// ///////////
	/**
	 * @return the filterName
	 */
	public final String getFilterName() {
		return filterName;
	}

	/**
	 * @return the scenarioDestination
	 */
	public final ScenarioDescription getScenarioDestination() {
		return scenarioDestination;
	}

	/**
	 * Get printable string
	 * 
	 * @return a string for printing
	 */
	@Override
	public final String toString() {
		return scenarioDestination.toString();
	}

	/**
	 * Get printable string, with filter name
	 * 
	 * @return a string for printing
	 */
	public final String toStringWithFilter() {
		return new String(scenarioDestination.toString()
				+ ((filterName != null) ? " with filter \"" + filterName + "\""
						: ""));
	}

	/**
	 * clone operation
	 * 
	 * @return a cloned instance of current ExtendedDestination
	 * @throws CloneNotSupportedException
	 */
	@Override
	public ExtendedDestination clone() throws CloneNotSupportedException {
		ExtendedDestination clone = null;
		clone = (ExtendedDestination) super.clone();

		// The description is cloned so the copy and the original do not share one mutable
		// ScenarioDescription; filterName is an immutable String and can be shared.
		clone.scenarioDestination = scenarioDestination.clone();
		clone.filterName = filterName;

		return clone;
	}
}
