package com.hp.uca.expert.flag;

/**
 * Recurrent Tick<br/>
 */
public class TickFlag extends FlagBase
{

    /**
     * Constant identifier shared by every instance of this flag.
     */
    public static final String ID = "tick";

    public static final String DESCRIPTION = "Recurrent tick";

    /**
     * Last update time
     */
    private Long lastUpdateTime;

    /**
     * Tick flag constructor.
     */
    public TickFlag()
    {

        // Starts with value false, and the update time is filled in at once so it is never null
        // after construction.
        super(ID, DESCRIPTION, false);
        updateTime();
    }

    /**
     * Getter for attribute lastUpdateTime.
     * 
     * @return lastUpdateTime
     */
    public Long getLastUpdateTime()
    {

        return lastUpdateTime;
    }

    /**
     * Update the date value to now.
     */
    public void updateTime()
    {

        // Only the time is refreshed here; the flag value and the creation time stay as they are.
        this.lastUpdateTime = System.currentTimeMillis();
    }
}
