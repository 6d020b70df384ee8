package com.hp.uca.expert.vp.flow.exception;

import com.hp.uca.common.exception.UcaException;

/**
 * Signals that a status flow is unsupported; the cause-taking constructor keeps the original
 * exception chained for diagnosis.
 */
public class StatusFlowNotSupportedException extends UcaException {
  
  /** generated serial ID */
  private static final long serialVersionUID = -39198767703881722L;
  
  /**
   * Constructor
   * 
   * @param msg
   */
  public StatusFlowNotSupportedException(String msg) {
    super(msg);
  }
  
  /**
   * Constructor
   * 
   * @param msg
   * @param cause
   */
  public StatusFlowNotSupportedException(String msg, Throwable cause) {
    super(msg, cause);
  }

}
