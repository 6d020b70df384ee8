/*
 * Drools working-memory listener for tests that follows the Alarm whose identifier equals alarmId
 * and sets flags when it is inserted, updated or retracted. Updates are also checked for an
 * acknowledgment or a clear. That flag is set only when the alarm's current state is the target
 * state and its recorded state changes include a move into it from the opposite state. Once set,
 * the insert, update and retract flags stay true until reset, and the acknowledgment and clear
 * flags stay true for the listener's life.
 */
package com.hp.uca.expert.testmaterial;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.alarm.TimeStampedAttributeChange;
import com.hp.uca.expert.x733alarm.AttributeChange;
import com.hp.uca.expert.x733alarm.NetworkState;
import com.hp.uca.expert.x733alarm.OperatorState;

import java.util.List;

import org.drools.event.rule.ObjectInsertedEvent;
import org.drools.event.rule.ObjectRetractedEvent;
import org.drools.event.rule.ObjectUpdatedEvent;
import org.drools.event.rule.WorkingMemoryEventListener;

public final class AlarmListener implements WorkingMemoryEventListener {

	private Boolean	alarmInserted		= false;
	private Boolean	alarmUpdated		= false;
	private Boolean	alarmRetracted		= false;
	private Boolean alarmAcknowledged	= false;
	private Boolean alarmCleared		= false;
	private String	alarmId;

	/**
	 * Identifiers are compared with compareTo, so alarmId must not be null once alarm events
	 * arrive.
	 */
	public AlarmListener(String alarmId) {
		this.alarmId = alarmId;
	}

	@Override
	public void objectInserted(ObjectInsertedEvent event) {
		if (event.getObject() instanceof Alarm) {
			Alarm a = (Alarm) event.getObject();
			if (a.getIdentifier().compareTo(alarmId) == 0)
				alarmInserted = true;
		}
	}

	public void objectRetracted(ObjectRetractedEvent event) {
		if (event.getOldObject() instanceof Alarm) {
			Alarm a = (Alarm) event.getOldObject();
			if (a.getIdentifier().compareTo(alarmId) == 0)
				alarmRetracted = true;
		}
	}

	public void objectUpdated(ObjectUpdatedEvent event) {
		if (event.getObject() instanceof Alarm) {
			Alarm a = (Alarm) event.getObject();
			if (a.getIdentifier().compareTo(alarmId) == 0) {
				alarmUpdated = true;
				
				// Check if an acknowledgment
				if (a.getOperatorState() == OperatorState.ACKNOWLEDGED) {
					// Sets alarmAcknowledged only if a change named operatorState went from
					// NOT_ACKNOWLEDGED to ACKNOWLEDGED, compared by the enums' toString values. A
					// history without such an entry leaves the flag unchanged.
					List<TimeStampedAttributeChange> timeStampedAttributeChanges = a.getStateChanges().getChangesAndKeep();
					if (timeStampedAttributeChanges != null) {
						for (TimeStampedAttributeChange timeStampedAttributeChange : timeStampedAttributeChanges) {
							for (AttributeChange attributeChange : timeStampedAttributeChange.getAttributeChange()) {
								if (attributeChange.getName().equals("operatorState")
										&& attributeChange.getNewValue().equals(OperatorState.ACKNOWLEDGED.toString()) 
										&& attributeChange.getOldValue().equals(OperatorState.NOT_ACKNOWLEDGED.toString()))
									alarmAcknowledged = true;
							}
						}
					}
				}

				
				// Check if it is cleared
				if (a.getNetworkState() == NetworkState.CLEARED) {
					// Same test for networkState: while the alarm is currently CLEARED, a
					// NOT_CLEARED to CLEARED change must be present.
					List<TimeStampedAttributeChange> timeStampedAttributeChanges = a.getStateChanges().getChangesAndKeep();
					if (timeStampedAttributeChanges != null) {
						for (TimeStampedAttributeChange timeStampedAttributeChange : timeStampedAttributeChanges) {
							for (AttributeChange attributeChange : timeStampedAttributeChange.getAttributeChange()) {
								if (attributeChange.getName().equals("networkState")
										&& attributeChange.getNewValue().equals(NetworkState.CLEARED.toString()) 
										&& attributeChange.getOldValue().equals(NetworkState.NOT_CLEARED.toString()))
									alarmCleared = true;
							}
						}
					}
				}

				
			}
		}
	}

	public Boolean isAlarmInserted() {
		return alarmInserted;
	}

	public Boolean isAlarmUpdated() {
		return alarmUpdated;
	}

	public Boolean isAlarmRetracted() {
		return alarmRetracted;
	}

	/**
	 * Only the insert, update and retract flags are cleared here.
	 */
	public void reset() {
		alarmInserted = false;
		alarmUpdated = false;
		alarmRetracted = false;
	}

	public Boolean isAlarmAcknowledged() {
		return alarmAcknowledged;
	}

	public Boolean isAlarmCleared() {
		return alarmCleared;
	}

}
