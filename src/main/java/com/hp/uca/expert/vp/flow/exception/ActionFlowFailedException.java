package com.hp.uca.expert.vp.flow.exception;

import com.hp.uca.common.exception.UcaException;
import com.hp.uca.mediation.action.client.Action;

/**
 * Carries the flow action that failed so a handler can inspect it through getAction(); the action
 * may be null, since the constructor stores whatever it is given.
 */
public class ActionFlowFailedException extends UcaException {
   /**
     * generated serial ID
     */
   private static final long serialVersionUID = 3514295032724946731L;
   private Action action;

   /**
    * @param message the formatted detailed message of the exception
    * @param action the flow action
    */
   public ActionFlowFailedException(String message, Action action) {
      super(message);
      this.action = action;
   }

   /**
    * @return the action
    */
   public Action getAction() {
      return action;
   }

}
