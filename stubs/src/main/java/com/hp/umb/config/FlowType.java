/* Stand-in for the maker's com.hp.umb config library (not available): kind of producer flow. */
package com.hp.umb.config;

/**
 * Kind of producer flow: one shared collector (STATIC) or one per consumer flow (DYNAMIC).
 */
public enum FlowType {
	STATIC, DYNAMIC
}
