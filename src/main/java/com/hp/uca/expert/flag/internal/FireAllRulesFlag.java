/*
 * Defines a tick flag for recurrent fireAllRules, passing its fixed identifier and description to
 * FlagBase.
 */
package com.hp.uca.expert.flag.internal;

import com.hp.uca.expert.flag.FlagBase;

/**
 * Tick Flag dedicated to launch recurrent fireAllRules
 */
public class FireAllRulesFlag extends FlagBase {

  public static final String ID = "fireAllRules";
  public static final String DESCRIPTION = "Recurrent FireAllRules";

  public FireAllRulesFlag() {
    // The third argument is false, as in the asyncAction and garbageCollection flags.
    super(ID, DESCRIPTION, false);
  }

}
