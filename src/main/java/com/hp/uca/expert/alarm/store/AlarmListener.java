package com.hp.uca.expert.alarm.store;

import com.hp.uca.expert.audit.Auditable;
import com.hp.uca.expert.x733alarm.AlarmAttributeValueChangeInterface;
import com.hp.uca.expert.x733alarm.AlarmCreationInterface;
import com.hp.uca.expert.x733alarm.AlarmDeletionInterface;
import com.hp.uca.expert.x733alarm.AlarmStateChangeInterface;

/**
 * Listener notified of alarm events, including the alarms resent during a retrieval.
 */
public interface AlarmListener extends Auditable {

    /**
     * Alarm update
     * @param asci the alarm interface with new state
     */
    void onAlarmUpdated(AlarmStateChangeInterface asci);

    /**
     * Only attributes updated: no state change
     * @param avci the object which describes the attribute change (key, value)
     */
    void onAlarmUpdated(AlarmAttributeValueChangeInterface avci);
    
    /**
     * Alarm deletion
     * @param adi alarm containing informations about its deletion
     */
    void onAlarmDeleted(AlarmDeletionInterface adi);

    /**
     * Alarm retrieved (retrieval process).
     * @param aci alarm created
     */
    void onAlarmRetrieved(AlarmCreationInterface aci);

    /**
     * New alarm.
     * @param aci alarm created
     */
    void onAlarmInserted(AlarmCreationInterface aci);

    /**
     * Called before retrieval.
     */
    void startRetrieval();

    /**
     * Called after retrieval.
     */
    void endRetrieval();
}
