package com.hp.uca.expert.vp.flow.exception;

import com.hp.uca.common.exception.UcaException;
import com.hp.uca.expert.vp.flow.ActionFlowsType;

/**
 * Raised when a flow of the given type has no configuration; the type is kept so callers can
 * report or branch on which kind is missing.
 */
public class ActionFlowNotConfiguredException extends UcaException {
   /**
     * generated serial ID
     */
   private static final long serialVersionUID = 4796747031464956213L;
   private ActionFlowsType actionFlowsType;

   /**
    * @param message the formatted detailed message of the exception
    * @param actionFlowsType the flow's type which is not configured
    */
   public ActionFlowNotConfiguredException(String message, ActionFlowsType actionFlowsType) {
      super(message);
      this.actionFlowsType = actionFlowsType;
   }

   /**
    * @return the actionFlowsType
    */
   public ActionFlowsType getActionFlowsType() {
      return actionFlowsType;
   }

}
