/* Stand-in for the maker's com.hp.uca.common library (not available): temporary switch of the thread context class loader. */
package com.hp.uca.common.clazz;

/**
 * Sets the current thread's context class loader until {@link #resume()} puts the previous one back.
 */
public class SwitchClassloader {

	private final Thread thread = Thread.currentThread();
	private final ClassLoader previous = thread.getContextClassLoader();

	/**
	 * @param classLoader the class loader to use (null keeps the current one)
	 */
	public SwitchClassloader(ClassLoader classLoader) {
		if (classLoader != null) {
			thread.setContextClassLoader(classLoader);
		}
	}

	/**
	 * Puts the previous context class loader back.
	 */
	public void resume() {
		thread.setContextClassLoader(previous);
	}
}
