package com.hp.uca.expert.vp.flow.exception;

import com.hp.uca.common.exception.UcaException;

/**
 * Thrown when mediation flows lack configuration; the three constructors let callers pass only a
 * cause, only a message, or both, following the usual exception chaining pattern.
 */
public class MediationFlowsNotConfiguredException extends UcaException {

    /**
     * generated serial ID
     */
    private static final long serialVersionUID = -2750017948278588194L;

    /**
     * @param t the original exception
     */
    public MediationFlowsNotConfiguredException(Throwable t) {
        super(t);
    }
    

    /**
     * @param message  the formatted detailed message of the exception
     */
    public MediationFlowsNotConfiguredException(String message) {
        super(message);
    }

    /**
     * @param message the formatted detailed message of the exception
     * @param t the original exception
     */
    public MediationFlowsNotConfiguredException(String message, Throwable t) {
        super(message, t);
    }

}
