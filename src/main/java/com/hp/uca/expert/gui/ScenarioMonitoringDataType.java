package com.hp.uca.expert.gui;

/**
 * This enumeration lists the information (usually configuration file) that can
 * be access and monitored through an agent around a scenario.
 * 
 */
public enum ScenarioMonitoringDataType {
	/**
	 * Constant names serve as identifiers, so renaming one changes its valueOf() text.
	 */
	StandardConfiguration,
	SpecificConfiguration,
	Templates,
	Filter,
	Mapper;
}
