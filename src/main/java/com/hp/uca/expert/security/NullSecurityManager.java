package com.hp.uca.expert.security;

import java.security.Permission;

/**
 * A security manager that permits everything; it is installed only so that the thread group of
 * new threads can be chosen (see {@link SecurityManager}).
 */
public class NullSecurityManager extends java.lang.SecurityManager {

	/**
	 * SecurityManager's other check methods delegate to checkPermission, so no operation is ever
	 * refused.
	 */
	@Override
	public void checkPermission(Permission perm) {
		// everything is permitted
	}

	@Override
	public void checkPermission(Permission perm, Object context) {
		// everything is permitted
	}

}
