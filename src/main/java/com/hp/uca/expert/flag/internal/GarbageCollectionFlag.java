package com.hp.uca.expert.flag.internal;

import com.hp.uca.expert.flag.FlagBase;

/**
 * Tick Flag dedicated to purge completed actions and TO_BE_DELETED alarms
 */
public class GarbageCollectionFlag extends FlagBase {

  /**
   * Identifier passed to FlagBase for the cleanup tick of completed actions and TO_BE_DELETED
   * alarms.
   */
  public static final String ID = "garbageCollection";
  public static final String DESCRIPTION = "completed actions and 'TO_BE_DELETED' alarms cleanup";

  /**
   * Every instance shares this fixed ID and DESCRIPTION, with false as the third argument, like
   * the other internal flags.
   */
  public GarbageCollectionFlag() {
    super(ID, DESCRIPTION, false);
  }

}
