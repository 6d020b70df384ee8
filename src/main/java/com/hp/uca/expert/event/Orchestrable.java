package com.hp.uca.expert.event;

import java.io.Serializable;
import java.util.Map;

/**
 * An object that carries orchestra data, keyed by the full name of the scenario that added it.
 */
public interface Orchestrable {

	/**
	 * @return the live map of orchestra data
	 */
	Map<String, Serializable> getOrchestraData();
}
