/*
 * Flag created already true, with constant id and description shared by every instance.
 */
package com.hp.uca.expert.flag;

public class SynchronizationFlag extends FlagBase
{

    public static final String ID = "Synchronization";
    public static final String DESCRIPTION = "UCA Mediation Synchronization";

    public SynchronizationFlag()
    {

        super(ID, DESCRIPTION, true);
    }
}
