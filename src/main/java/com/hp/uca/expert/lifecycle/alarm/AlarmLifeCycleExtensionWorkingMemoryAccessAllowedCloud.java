package com.hp.uca.expert.lifecycle.alarm;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.alarm.AlarmAttributeValueChange;
import com.hp.uca.expert.alarm.AlarmStateChange;
import com.hp.uca.expert.event.Event;

/**
 * Hooks for CLOUD mode that let an extension adjust the working-memory alarm after the default
 * update; a true return reports that something changed.
 */
public interface AlarmLifeCycleExtensionWorkingMemoryAccessAllowedCloud {

	/**
	 * Hook enabling to update specific fields of the event in working memory
	 * from a new alarm if necessary.
	 * 
	 * @param newAlarm
	 *            the new event to update eventInWorkingMemory from
	 * @param alarmInWorkingMemory
	 *            the event to update
	 * @return flag for update
	 */
	public boolean onUpdateSpecificFieldsFromAlarm(Alarm newAlarm, Event alarmInWorkingMemory);

	/**
	 * Hook called after the default update from a state change. This method
	 * enable to update specific fields of the event if necessary.
	 * 
	 * @param alarmStateChange
	 *            the new alarm state change to update eventInWorkingMemory from
	 * @param alarmInWorkingMemory
	 *            the event to update
	 * @return flag for update
	 */
	public boolean onUpdateSpecificFieldsFromStateChange(AlarmStateChange alarmStateChange, Event alarmInWorkingMemory);

	/**
	 * Hook called after the default update from an attribute value change.
	 * This method enable to update specific fields of the event if necessary.
	 * 
	 * @param alarmAttributeValueChange
	 *            the new alarm attribute value change to update
	 *            eventInWorkingMemory from
	 * @param alarmInWorkingMemory
	 *            the event to update
	 * @return flag for update
	 */
	public boolean onUpdateSpecificFieldsFromAttributeValueChange(AlarmAttributeValueChange alarmAttributeValueChange, Event alarmInWorkingMemory);

}
