package com.hp.uca.expert.lifecycle;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.alarm.AlarmAttributeValueChange;
import com.hp.uca.expert.alarm.AlarmCommon;
import com.hp.uca.expert.alarm.AlarmDeletion;
import com.hp.uca.expert.alarm.AlarmStateChange;

/**
 * Callbacks for deprecated lifecycles; the update methods return true when they modified the alarm
 * in working memory.
 */
@Deprecated
public interface LifeCycleOverrideInterface {

       /**
        * Supported event : this event will be sent in case of Alarm creation
        * before entering DROOLS engine
        * 
        * @param alarm
        *            , the new alarm to be inserted
        */
       public AlarmCommon onAlarmCreationProcess(Alarm alarm);

       /**
        * Supported event : this event will be sent in case of AlarmDeletion
        * before entering DROOLS engine
        * 
        * @param deletion
        *            , the alarmDeletion message
        */
       public AlarmCommon onAlarmDeletionProcess(AlarmDeletion deletion);

       /**
        * Supported event : this event will be sent in case of AlarmStateChange
        * before entering DROOLS engine
        * 
        * @param stChange
        *            , the alarmStateChange message
        */
       public AlarmCommon onAlarmStateChangeProcess(AlarmStateChange stChange);

       /**
        * Supported event : this event will be sent in case of
        * AlarmAttributeValueChange before entering DROOLS engine
        * 
        * @param avc
        *            , the alarmAttributeValueChange message
        */
       public AlarmCommon onAlarmAttributeValueChangeProcess(AlarmAttributeValueChange avc);

       /**
        * In case of Cloud processing mode, all the callbacks for attribute
        * value change (AVC) are called in order for the application to perform
        * some specific actions on an alarm contained in working memory.
        * 
        * @param alarmAttributeValueChange
        *            , the alarmAttributeValueChange message
        * @param alarmInWorkingMemory
        */
       public boolean onUpdateSpecificFieldsFromAttributeValueChange(
             AlarmAttributeValueChange alarmAttributeValueChange, AlarmCommon alarmInWorkingMemory);

       /**
        * In case of Cloud processing mode, all the callbacks for State change (SC)
        * are called in order for the application to perform some specific
        * actions on an alarm contained in working memory.
        * 
        * @param alarmStateChange
        *            , the alarmStateChange message
        * @param alarmInWorkingMemory
        */
       public boolean onUpdateSpecificFieldsFromStateChange(AlarmStateChange alarmStateChange,
             AlarmCommon alarmInWorkingMemory);

       /**
        * In case of Cloud processing mode, and if an existing alarm in working
        * memory has received a new creation message, we enter this Callback in
        * order for the application to perform some specific actions on an alarm
        * contained in working memory.
        * 
        * In this case, the alarm in working memory will not be retracted and
        * then inserted. The data coming in the new creation alarm must
        * nevertheless be updated.
        * 
        * @param newAlarm
        * @param alarmInWorkingMemory
        */
       public boolean onUpdateSpecificFieldsFromAlarm(Alarm newAlarm, AlarmCommon alarmInWorkingMemory);
}
