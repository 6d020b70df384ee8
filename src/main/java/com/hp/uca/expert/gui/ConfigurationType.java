/*
 * Names the kinds of configuration the GUI layer can address.
 */
package com.hp.uca.expert.gui;

public enum ConfigurationType {
	ActionRegistry,
	ValuePack,
	ScenarioSpecific,
	ScenarioFilter,
	ScenarioMapper,
	ScenarioTemplates,
	ScenarioFilterTags,
	Orchestra,
	OrchestraFilters;
}
