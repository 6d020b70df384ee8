package com.hp.uca.expert.alarm;

import com.hp.uca.expert.x733alarm.AlarmBaseInterface;
import com.hp.uca.expert.x733alarm.AlarmDeletionInterface;

/**
 * The deletion of an alarm, as handled by the scenarios.
 */
public class AlarmDeletion extends AlarmDeletionInterface {

	private static final long serialVersionUID = -1637560236318541236L;

	/**
	 * Sets the event content and the common X.733 fields to those of the source.
	 */
	public void replaceAllFields(AlarmBaseInterface source) {
		// Fields that belong only to the source's own kind are not copied.
		AlarmCommon.copyBaseFields(source, this);
	}
}
