package com.hp.uca.expert.event;

/**
 * Describes a scenario an event went through. Orchestra routes are looked up by its
 * {@link #toString()}, which must therefore name the value pack and the scenario the same way as
 * the route sources do.
 */
public interface ScenarioDescribable {

	/**
	 * Object already implements this, so the compiler does not force an override.
	 */
	@Override
	String toString();
}
