/*
 * Gives both deprecated lifecycle interfaces a no-op base. Each on...Process hook returns its
 * argument unchanged as an AlarmCommon, and each onUpdateSpecificFields hook returns false. The
 * name and dispatcher accessors are final, so subclasses cannot redefine them.
 */
package com.hp.uca.expert.lifecycle;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.alarm.AlarmAttributeValueChange;
import com.hp.uca.expert.alarm.AlarmCommon;
import com.hp.uca.expert.alarm.AlarmDeletion;
import com.hp.uca.expert.alarm.AlarmStateChange;
import com.hp.uca.expert.dispatcher.Dispatcher;

@Deprecated
public abstract class CommonLifeCycle
      implements LifecyclePolicyInterface, LifeCycleOverrideInterface {

       /**
        * No constructor sets this; it stays null until setName is called, and the same holds for
        * the dispatcher.
        */
       private String name;
       private Dispatcher dispatcher;

       public final String getName() {
              return name;
       }      
       public final void setName(String name) {
              this.name = name;
       }
       public final Dispatcher getDispatcher() {
              return dispatcher;
       }
       public final void setDispatcher(Dispatcher dispatcher) {
              this.dispatcher = dispatcher;
       }
       
       
       /**
        * Empty by default, so a subclass that does not override this drops every incoming alarm
        * and synchronization marker.
        */
       @Override
       public void processIncomingData(AlarmCommon inData) {
       }
       @Override
       public AlarmCommon onAlarmCreationProcess(Alarm alarm) {
              return alarm;
       }
       @Override
       public AlarmCommon onAlarmDeletionProcess(AlarmDeletion deletion) {
              return (AlarmCommon) deletion;
       }
       @Override
       public AlarmCommon onAlarmStateChangeProcess(AlarmStateChange stChange) {
              return (AlarmCommon) stChange;
       }
       @Override
       public AlarmCommon onAlarmAttributeValueChangeProcess(AlarmAttributeValueChange avc) {
              return (AlarmCommon) avc;
       }
       /**
        * Returns false to report that no specific field was updated; LifeCycleAnalysis overrides
        * none of these hooks, so its CLOUD-mode handlers get this default.
        */
       @Override
       public boolean onUpdateSpecificFieldsFromAttributeValueChange(AlarmAttributeValueChange alarmAttributeValueChange,
                     AlarmCommon alarmInWorkingMemory) {
              return false;
       }
       @Override
       public boolean onUpdateSpecificFieldsFromStateChange(AlarmStateChange alarmStateChange,
                     AlarmCommon alarmInWorkingMemory) {
              return false;
       }
       @Override
       public boolean onUpdateSpecificFieldsFromAlarm(Alarm newAlarm, AlarmCommon alarmInWorkingMemory) {
              return false;
       }
}
