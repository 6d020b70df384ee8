/*
 * Holds a substitute thread group that getThreadGroup returns, replacing it on push and restoring
 * the earlier group on pop.
 */
package com.hp.uca.expert.security;

public class SecurityManager extends NullSecurityManager {
	private ThreadGroup threadGroup = null;
	private ThreadGroup previousThreadGroup = null;

	@Override
	public ThreadGroup getThreadGroup() {
		return this.threadGroup;
	}
	
	public void setThreadGroup(ThreadGroup group) {
		pushThreadGroup(group);
	}
	
	/**
	 * Only one earlier group is kept, taken from the calling thread, so a second push overwrites
	 * it.
	 */
	public void pushThreadGroup(ThreadGroup group) {
		this.previousThreadGroup = Thread.currentThread().getThreadGroup();
		this.threadGroup = group;
	}
	
	public void popThreadGroup() {
		this.threadGroup = this.previousThreadGroup;
		this.previousThreadGroup = null;
	}

}
