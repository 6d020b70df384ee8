package com.hp.uca.expert.alarm.store;

import com.hp.uca.expert.store.StoreDaoInterface;
import com.hp.uca.expert.store.mappers.AlarmCreationMapper;
import com.hp.uca.expert.store.mappers.AlarmDeletionMapper;
import com.hp.uca.expert.store.sql.SqlCondition;

import java.util.List;

/**
 * Interface that defines the different methods to access the persistent alarm solution.
 * 
 *
 */
public interface AlarmDao extends AlarmDaoInterface, StoreDaoInterface {

    /**
     * Insert a new Alarm inside the database
     * @param acm The alarm to insert
     */
    void storeAlarm(AlarmCreationMapper acm);

    /**
     * Remove an alarm
     * @param identifier the identifier of the alarm to delete
     */
    void removeAlarm(String identifier);

    /**
     * Mark an alarm for deletion
     * @param acm The alarm to delete
     */
    void markForDeletion(AlarmDeletionMapper acm);

    /**
     * Update an alarm
     * @param acm the provided alarm with update informations
     */
    void updateAlarm(AttributeChangesMapper acm);

    /**
     * Get the list of the alarms marked for deletion to notify them to internal alarm Listeners
     * @return the list of the alarm marked for deletion
     */
    List<StoredAlarm> getAlarmsMarkedAsDeleted();

    /**
     * Remove alarms marked as deleted
     */
    void removeAlarms();

    /**
     * This method handles the purge of the alarms according to a list of conditions
     * @param conditions the list of conditions to use to purge alarms
     */
    void purgeAlarms(List<SqlCondition> conditions);
}
