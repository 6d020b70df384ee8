/*
 * Declares the fixed set of status values for a value pack.
 */
package com.hp.uca.expert.vp.internal;

public enum ValuePackStatus {
	Starting,
	Running,
	Degraded,
	Failed,
	Stopping,
	Stopped,
	NotDeployed,
	Unknown
}
