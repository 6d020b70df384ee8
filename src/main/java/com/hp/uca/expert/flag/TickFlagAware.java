package com.hp.uca.expert.flag;

/**
 * An object that may react to the recurrent {@link TickFlag}.
 */
public interface TickFlagAware {
}
