/*
 * Subclass of the generated ObjectFactory, registered with @XmlRegistry. Each override returns a
 * fresh instance. Two overrides substitute extended classes: createRulesFiles yields
 * ExtendedRulesFiles and createScenarioPolicies yields ExtendedScenarioPolicies. Java requires
 * these to be subtypes of the parent methods' return types.
 */
package com.hp.uca.expert.config;

import com.hp.uca.expert.rulesession.internal.ExtendedRulesFiles;
import com.hp.uca.expert.scenario.internal.ExtendedScenarioPolicies;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ValuePackConfigurationObjectFactory extends ObjectFactory {

	@Override
	public Globals createGlobals() {
		return new Globals();
	}
	
	@Override
	public ExtendedRulesFiles createRulesFiles() {
		return new ExtendedRulesFiles();
	}
	
	@Override
	public MediationFlow createMediationFlow() {
		return new MediationFlow();
	}
	
	@Override
	public RulesFile createRulesFile() {
		return new RulesFile();
	}
	
	@Override
	public ActionParameter createActionParameter() {
		return new ActionParameter();
	}
	
	@Override
	public Scenarios createScenarios() {
		return new Scenarios();
	}
	
	@Override
	public ValuePackConfiguration createValuePackConfiguration() {
		return new ValuePackConfiguration();
	}
	
	@Override
	public MediationFlows createMediationFlows() {
		return new MediationFlows();
	}
	
	@Override
	public ActionFlow createActionFlow() {
		return new ActionFlow();
	}
	
	@Override
	public Global createGlobal() {
		return new Global();
	}
	
	@Override
	public ExtendedScenarioPolicies createScenarioPolicies() {
		return new ExtendedScenarioPolicies();
	}
}
