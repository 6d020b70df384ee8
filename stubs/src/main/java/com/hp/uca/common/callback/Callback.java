/* Stand-in for the maker's com.hp.uca.common library (not available): a call made later, e.g. when a watchdog timer expires. */
package com.hp.uca.common.callback;

import java.lang.reflect.InvocationTargetException;

/**
 * A call made later, e.g. when a watchdog timer expires or an action completes.
 */
public interface Callback {

	/** Makes the call. */
	void invoke() throws IllegalAccessException, InvocationTargetException;
}
