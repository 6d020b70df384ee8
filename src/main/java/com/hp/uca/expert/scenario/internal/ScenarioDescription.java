package com.hp.uca.expert.scenario.internal;

import com.hp.uca.expert.event.ScenarioDescribable;
import com.hp.uca.expert.vp.internal.ValuePackBase;

import java.io.Serializable;

/**
 * Names a scenario of a value pack. Its {@link #toString()}, <code>vpName-vpVersion/scenarioName</code>,
 * is the orchestra's routing key: it is the same whether the value pack is given by its
 * name-version or by its name and version.
 */
public class ScenarioDescription implements ScenarioDescribable, Cloneable, Serializable {

	private static final long serialVersionUID = -2960532045316869315L;

	private final String valuePackNameVersion;
	private final String valuePackName;
	private final String valuePackVersion;
	private final String scenarioName;

	/**
	 * @param valuePackNameVersion name-version of the value pack; the version is what follows the
	 *            last '-' (none without '-')
	 * @param scenarioName name of the scenario
	 */
	public ScenarioDescription(String valuePackNameVersion, String scenarioName) {
		// The version starts after the last '-': "myvp-1.0" gives name "myvp" and version "1.0",
		// "a-b-2" gives "a-b" and "2", "myvp" gives version null. The argument must not be null.
		int i = valuePackNameVersion.lastIndexOf('-');
		this.valuePackNameVersion = valuePackNameVersion;
		this.valuePackName = i < 0 ? valuePackNameVersion : valuePackNameVersion.substring(0, i);
		this.valuePackVersion = i < 0 ? null : valuePackNameVersion.substring(i + 1);
		this.scenarioName = scenarioName;
	}

	/**
	 * @param valuePackName name of the value pack
	 * @param valuePackVersion version of the value pack
	 * @param scenarioName name of the scenario
	 */
	public ScenarioDescription(String valuePackName, String valuePackVersion, String scenarioName) {
		// Built with the shared helper, so ("myvp", "1.0", s) and ("myvp-1.0", s) produce the same
		// routing key.
		this.valuePackNameVersion = ValuePackBase.computeNameVersion(valuePackName, valuePackVersion);
		this.valuePackName = valuePackName;
		this.valuePackVersion = valuePackVersion;
		this.scenarioName = scenarioName;
	}

	public final String getValuePackName() {
		return valuePackName;
	}

	public final String getValuePackVersion() {
		return valuePackVersion;
	}

	public final String getScenarioName() {
		return scenarioName;
	}

	@Override
	public ScenarioDescription clone() throws CloneNotSupportedException {
		return (ScenarioDescription) super.clone();
	}

	@Override
	public String toString() {
		return valuePackNameVersion + "/" + scenarioName;
	}
}
