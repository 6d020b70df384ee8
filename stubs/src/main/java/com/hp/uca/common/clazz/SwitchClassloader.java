/* Stand-in for the maker's com.hp.uca.common library (not available): temporary switch of the thread context class loader. */
package com.hp.uca.common.clazz;

/**
 * Sets the current thread's context class loader (null keeps it) until {@link #resume()} puts the previous one back.
 */
public class SwitchClassloader {

	private final Thread thread = Thread.currentThread();
	private final ClassLoader previous = thread.getContextClassLoader();

	public SwitchClassloader(ClassLoader classLoader) {
		if (classLoader != null) {
			thread.setContextClassLoader(classLoader);
		}
	}

	public void resume() {
		thread.setContextClassLoader(previous);
	}
}
