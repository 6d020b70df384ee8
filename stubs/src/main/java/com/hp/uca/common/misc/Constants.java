/* Stand-in for the maker's com.hp.uca.common library (not available): text constants used to format logs and dumps. */
package com.hp.uca.common.misc;

/**
 * Text constants (separators, headers, list markers) used to format logs and dumps.
 */
public enum Constants {
	GROUP_SEPARATOR("\n----------------------------------------"),
	GROUP_SEPARATOR_LONG("\n================================================================================"),
	GROUP_NAME_PREPEND("\n> "),
	GROUP_ALT1_SEPARATOR("\n****************************************"),
	GROUP_ALT1_SEPARATOR_LONG("\n********************************************************************************"),
	GROUP_ALT1_NAME_PREPEND("\n* "),
	GROUP_ALT2_SEPARATOR("\n++++++++++++++++++++++++++++++++++++++++"),
	GROUP_ALT2_NAME_PREPEND("\n+ "),
	GROUP_ALT3_SEPARATOR_LONG("\n################################################################################"),
	GROUP_ALT3_NAME_PREPEND("\n# "),
	LIST_BEGIN("["),
	LIST_SEPARATOR(", "),
	LIST_END("]"),
	NOT_AVAILABLE("N/A"),
	TEST_START("==================== TEST START ===================="),
	TEST_END("==================== TEST END ====================");

	private final String value;

	Constants(String value) {
		this.value = value;
	}

	public String val() {
		return value;
	}
}
