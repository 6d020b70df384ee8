package com.hp.uca.expert.config;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory methods for the beans of the value pack configuration schema
 * (<code>conf/ValuePackConfiguration.xml</code>); {@link ValuePackConfigurationObjectFactory}
 * overrides them to build extended beans while unmarshalling.
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create an instance of {@link ValuePackConfiguration }
	 */
	public ValuePackConfiguration createValuePackConfiguration() {
		// Unmarshalling builds each bean through the matching method here. An override that
		// returns a subclass therefore changes every bean of that type read from the file.
		return new ValuePackConfiguration();
	}

	/**
	 * Create an instance of {@link Scenarios }
	 */
	public Scenarios createScenarios() {
		return new Scenarios();
	}

	/**
	 * Create an instance of {@link ScenarioPolicies }
	 */
	public ScenarioPolicies createScenarioPolicies() {
		return new ScenarioPolicies();
	}

	/**
	 * Create an instance of {@link Globals }
	 */
	public Globals createGlobals() {
		return new Globals();
	}

	/**
	 * Create an instance of {@link Global }
	 */
	public Global createGlobal() {
		return new Global();
	}

	/**
	 * Create an instance of {@link RulesFiles }
	 */
	public RulesFiles createRulesFiles() {
		return new RulesFiles();
	}

	/**
	 * Create an instance of {@link RulesFile }
	 */
	public RulesFile createRulesFile() {
		return new RulesFile();
	}

	/**
	 * Create an instance of {@link MediationFlows }
	 */
	public MediationFlows createMediationFlows() {
		// A subclass overriding this must still return an object whose flow list the getter can
		// fill.
		return new MediationFlows();
	}

	/**
	 * Create an instance of {@link MediationFlow }
	 */
	public MediationFlow createMediationFlow() {
		return new MediationFlow();
	}

	/**
	 * Create an instance of {@link ActionFlow }
	 */
	public ActionFlow createActionFlow() {
		return new ActionFlow();
	}

	/**
	 * Create an instance of {@link ActionParameter }
	 */
	public ActionParameter createActionParameter() {
		return new ActionParameter();
	}

}
