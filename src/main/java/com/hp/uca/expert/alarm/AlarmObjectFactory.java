package com.hp.uca.expert.alarm;

import com.hp.uca.expert.alarm.internal.BeginSynchronization;
import com.hp.uca.expert.alarm.internal.EndSynchronization;
import com.hp.uca.expert.x733alarm.AlarmAttributeValueChangeInterface;
import com.hp.uca.expert.x733alarm.AlarmCreationInterface;
import com.hp.uca.expert.x733alarm.AlarmDeletionInterface;
import com.hp.uca.expert.x733alarm.AlarmStateChangeInterface;
import com.hp.uca.expert.x733alarm.BeginSynchronizationInterface;
import com.hp.uca.expert.x733alarm.EndSynchronizationInterface;
import com.hp.uca.expert.x733alarm.ObjectFactory;

/**
 * Factory of the alarm notifications handled by the engine: each X.733 notification is built as
 * its engine class ({@link Alarm}, {@link AlarmStateChange}...). It is the factory of the alarm
 * XML unmarshallers.
 */
public class AlarmObjectFactory extends ObjectFactory {

	@Override
	public AlarmCreationInterface createAlarmCreationInterface() {
		// The unmarshaller calls these methods for each element it reads, so the XML yields engine
		// classes carrying their constructor defaults. A new notification class must be added here
		// too, or it will be read as the plain base class.
		return new Alarm();
	}

	@Override
	public AlarmStateChangeInterface createAlarmStateChangeInterface() {
		return new AlarmStateChange();
	}

	@Override
	public AlarmAttributeValueChangeInterface createAlarmAttributeValueChangeInterface() {
		return new AlarmAttributeValueChange();
	}

	@Override
	public AlarmDeletionInterface createAlarmDeletionInterface() {
		return new AlarmDeletion();
	}

	@Override
	public BeginSynchronizationInterface createBeginSynchronizationInterface() {
		return new BeginSynchronization();
	}

	@Override
	public EndSynchronizationInterface createEndSynchronizationInterface() {
		return new EndSynchronization();
	}
}
