/*
 * Signals a create flow that is not fully supported; each constructor only passes its message, and
 * its cause where given, to UcaException.
 */
package com.hp.uca.expert.vp.flow.exception;

import com.hp.uca.common.exception.UcaException;

public class CreateFlowNotFullySupportedException extends UcaException {
  
    /** generated serial ID */
    private static final long serialVersionUID = -39198767703881721L;
    
    /**
     * Constructor
     * 
     * @param msg
     */
    public CreateFlowNotFullySupportedException(String msg) {
      super(msg);
    }
    
    /**
     * Constructor
     * 
     * @param msg
     * @param cause
     */
    public CreateFlowNotFullySupportedException(String msg, Throwable cause) {
      super(msg, cause);
    }
  
}
