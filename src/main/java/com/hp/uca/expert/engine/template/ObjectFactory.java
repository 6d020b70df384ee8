package com.hp.uca.expert.engine.template;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.hp.uca.expert.engine.template package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: com.hp.uca.expert.engine.template
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link RuleParametersCollection }
	 * 
	 */
	public RuleParametersCollection createRuleParametersCollection() {
		// Returns a fresh root object with an empty, mutable rule parameters list, as JAXB needs
		// when building the tree.
		return new RuleParametersCollection();
	}

	/**
	 * Create an instance of {@link RuleParameters }
	 * 
	 */
	public RuleParameters createRuleParameters() {
		// Each call yields a separate instance; nothing is shared or cached between calls.
		return new RuleParameters();
	}

	/**
	 * Create an instance of {@link Parameter }
	 * 
	 */
	public Parameter createParameter() {
		// Plain constructor call, so a Parameter made here starts with whatever defaults its own
		// class sets.
		return new Parameter();
	}

}
