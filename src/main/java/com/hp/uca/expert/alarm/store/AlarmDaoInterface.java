package com.hp.uca.expert.alarm.store;

import java.util.List;

/**
 * Interface used by scenario in order to search alarms.
 * 
 */
public interface AlarmDaoInterface {
    /**
     * Return the list of alarms that are opened including alarm raised from more than timeSinceGeneration milliseconds.
     *
     * @param timeSinceGeneration time in ms elapsed since the alarm generation
     * @return The list of alarms with more than timeSinceGeneration.
     */
    List<StoredAlarm> getAlarms(long timeSinceGeneration);

    /**
     * Get an alarm using its unique identifier in DB
     * @param uniqueIdentifier unique identifier in DB
     * @return the StoredAlarm corresponding to the unique identifier supplied. May be <code>null</code>
     */    
    StoredAlarm getAlarm(String uniqueIdentifier);
}
