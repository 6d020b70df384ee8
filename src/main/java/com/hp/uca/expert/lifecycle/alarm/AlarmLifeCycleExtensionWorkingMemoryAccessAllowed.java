package com.hp.uca.expert.lifecycle.alarm;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.alarm.AlarmAttributeValueChange;
import com.hp.uca.expert.alarm.AlarmDeletion;
import com.hp.uca.expert.alarm.AlarmStateChange;
import com.hp.uca.expert.event.Event;

/**
 * Extension points called before an alarm event is applied; the returned event replaces the
 * incoming one in the later processing steps.
 */
public interface AlarmLifeCycleExtensionWorkingMemoryAccessAllowed extends AlarmLifeCycleExtensionWorkingMemoryAccessAllowedCloud {

	/**
	 * Facility method to manipulate incoming alarm event and put it in or out
	 * of context, manipulate it ...
	 * 
	 * @param inData
	 *            : incoming event.
	 * @return the manipulated event
	 */
	public Event onAlarmCreationProcess(Alarm inData);

	/**
	 * Facility method to manipulate incoming alarm deletion and put it in or
	 * out of context, manipulate it ...
	 * 
	 * @param inData
	 *            : incoming event.
	 * @return the manipulated event
	 */
	public Event onAlarmDeletionProcess(AlarmDeletion inData);

	/**
	 * Facility method to manipulate incoming alarm state change and put it in
	 * or out of context, manipulate it ...
	 * 
	 * @param inData
	 *            : incoming event.
	 * @return the manipulated event
	 */
	public Event onAlarmStateChangeProcess(AlarmStateChange inData);

	/**
	 * Facility method to manipulate incoming alarm attribute value changes and
	 * put it in or out of context, manipulate it ...
	 * 
	 * @param inData
	 *            : incoming event.
	 * @return the manipulated event
	 */
	public Event onAlarmAttributeValueChangeProcess(AlarmAttributeValueChange inData);

}
