package com.hp.uca.expert.flag;

/**
 * An object that may react to the recurrent {@link TickFlag}; rules can match on its
 * <code>tickFlagAware</code> property.
 */
public interface TickFlagAware {

	/**
	 * @return true if the object reacts to the 'Tick' fact
	 */
	boolean isTickFlagAware();
}
