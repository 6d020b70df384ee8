/*
 * Scenario initialization that gives the scenario fresh problem and propagation holders, each with
 * one named entry, LinkDown and ServiceImpact. The jobs.groups tests later look these up by name.
 * Disposal and per-flow resynchronization are empty overrides.
 */
package com.hp.uca.expert.group;

import com.hp.uca.expert.lifecycle.DefaultScenarioInitialization;
import com.hp.uca.expert.problem.BasicProblem;
import com.hp.uca.expert.problem.Problems;
import com.hp.uca.expert.propagation.BasicPropagation;
import com.hp.uca.expert.propagation.Propagations;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.vp.internal.ValuePackApplicationContext;

import java.util.List;

/**
 * The test pack's scenario initialization: registers the LinkDown problem and the ServiceImpact
 * propagation its rules use.
 */
public class PoliciesInitialization extends DefaultScenarioInitialization {

	public PoliciesInitialization(Scenario scenario, ValuePackApplicationContext context) {
		super(scenario, context);
	}

	@Override
	public void initializeScenario() {
		// The cast is needed because the setters used below are on ScenarioImpl. A scenario of any
		// other class fails here with a ClassCastException.
		ScenarioImpl scenario = (ScenarioImpl) getScenario();
		scenario.setProblems(new Problems(scenario));
		// The key must match the name GroupsTest looks up with getMap().get("LinkDown"), and the
		// same holds for ServiceImpact below.
		scenario.getProblems().getMap().put("LinkDown", new BasicProblem("LinkDown", null, getClass()));
		scenario.setPropagations(new Propagations(scenario));
		scenario.getPropagations().getMap().put("ServiceImpact", new BasicPropagation("ServiceImpact", null, getClass()));
	}

	@Override
	public void disposeScenario() {
	}

	@Override
	public void resynchPerFlow(String flowId, List<Object> alarmsInWorkingMemory) {
	}
}
