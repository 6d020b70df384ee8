/*
 * Enumerates the states a scenario can be given through Scenario.setStatus.
 */
package com.hp.uca.expert.scenario;

public enum ScenarioStatus {

	Starting, Running, Degraded, Failed, Stopped, Unknown

}
