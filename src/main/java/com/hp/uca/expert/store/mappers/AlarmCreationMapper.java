/*
 * Wraps an alarm being created with two timestamps: when this wrapper was built, and when the
 * alarm itself occurred. The constructor fills both once, and the setters can overwrite them
 * afterwards.
 */
package com.hp.uca.expert.store.mappers;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.x733alarm.AlarmCreationInterface;

/**
 * This class identifies the mapper for an AlarmCreation<br>
 */

public class AlarmCreationMapper {

	AlarmCreationInterface alarm ;
	long insertionTime ;
	long timeInMillisecs ;

	/**
	 * The alarm must not be null. A null fails the instanceof test and then throws on
	 * getAlarmRaisedTime.
	 */
	public AlarmCreationMapper(AlarmCreationInterface alarm ) {
		this.alarm = alarm ;
		this.insertionTime = System.currentTimeMillis() ;
		if (alarm instanceof Alarm) {
			this.timeInMillisecs = ((Alarm) alarm).getTimeInMilliseconds() ;
		} else {
			// Non-Alarm inputs use their raised time converted to milliseconds. When that time is
			// absent, they fall back to the current clock.
			this.timeInMillisecs = alarm.getAlarmRaisedTime()!=null?
					alarm.getAlarmRaisedTime().toGregorianCalendar().getTimeInMillis():System.currentTimeMillis() ;
		}
	}

	public AlarmCreationInterface getAlarm() {
		return alarm;
	}
	public void setAlarm(AlarmCreationInterface alarm) {
		this.alarm = alarm;
	}
	public long getInsertionTime() {
		return insertionTime;
	}
	public void setInsertionTime(long insertionTime) {
		this.insertionTime = insertionTime;
	}
	public long getTimeInMillisecs() {
		return timeInMillisecs ;
	}
	public void setTimeInMillisecs(long timeInMillisecs) {
		this.timeInMillisecs = timeInMillisecs;
	}

}
