package com.hp.uca.expert.flag.internal;

import com.hp.uca.expert.flag.FlagBase;

/**
 * Tick Flag dedicated to launch asynchronous action
 */
public class AsyncActionFlag extends FlagBase {

  /**
   * Identifier passed to FlagBase; the false third argument is the same for all three internal
   * tick flags.
   */
  public static final String ID = "asyncAction";
  public static final String DESCRIPTION = "Recurrent Async Action";

  /**
   * Builds the flag from the fixed ID and DESCRIPTION, so every instance carries the same
   * identity.
   */
  public AsyncActionFlag() {
    super(ID, DESCRIPTION, false);
  }

}
