package com.hp.uca.expert.gui;

/**
 * Action type considered on module, scenario, configuration
 * Defined as Enum to ensure consistent treatment.
 *
 */
public enum ActionType {
	/**
	 * Constant names are used as written, so renaming one changes its name() and valueOf() text.
	 */
	Stop,
	Start,
	Restart,
	Deploy,
	Undeploy,
	Reload,
	ClearWM,
	Reset,
	Resynch,
	DumpWM,
	Unload,
	Remove;
}
