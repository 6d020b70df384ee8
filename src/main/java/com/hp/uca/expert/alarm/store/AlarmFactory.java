/*
 * Turns a StoredAlarm into the four event objects that alarm listeners receive: creation, state
 * change, attribute value change and deletion. Each method takes an empty object from the
 * inherited no-argument factory method, then fills it with the values returned by the source
 * alarm's getters. The creation event gets the widest set of attributes. The two change events
 * share one smaller set of identity and state fields, and the deletion event gets fewer still. One
 * shared instance is reached through getInstance; AbstractConsumer uses it to build the begin and
 * end synchronization markers around a retrieval.
 */
package com.hp.uca.expert.alarm.store;

import com.hp.uca.expert.alarm.AlarmObjectFactory;
import com.hp.uca.expert.x733alarm.AlarmAttributeValueChangeInterface;
import com.hp.uca.expert.x733alarm.AlarmCreationInterface;
import com.hp.uca.expert.x733alarm.AlarmDeletionInterface;
import com.hp.uca.expert.x733alarm.AlarmStateChangeInterface;

/**
 * Class that permits to create all UCAE alarm interface into different classes.
 * 
 * 
 */
public class AlarmFactory extends AlarmObjectFactory {

	/**
	 * Built eagerly when the class is initialized, so getInstance never returns null and needs no
	 * locking.
	 */
	private static AlarmFactory instance = new AlarmFactory();

	/**
	 * create an AlarmCreationInterface object
	 * 
	 * @param from
	 *            the StoredAlarm used as the source
	 * @return the resulted AlarmCreationInterface object
	 */
	public AlarmCreationInterface createAlarmCreationInterface(StoredAlarm from) {
		// The super prefix calls the inherited no-argument factory directly, so an override of
		// that method in a subclass is not used here. The 23 setters below copy the full set of
		// creation attributes, including children, parents, custom fields and correlation
		// identifiers.
		AlarmCreationInterface ac = super.createAlarmCreationInterface();
		ac.setAdditionalInformation(from.getAdditionalInformation());
		ac.setAdditionalText(from.getAdditionalText());
		ac.setAlarmAdditionalData(from.getAlarmAdditionalData());
		ac.setAlarmRaisedTime(from.getAlarmRaisedTime());
		ac.setAlarmType(from.getAlarmType());
		ac.setChildren(from.getChildren());
		ac.setCorrelationNotificationIdentifiers(from.getCorrelationNotificationIdentifiers());
		ac.setCustomFields(from.getCustomFields());
		ac.setIdentifier(from.getIdentifier());
		ac.setNetworkState(from.getNetworkState());
		ac.setNotificationIdentifier(from.getNotificationIdentifier());
		ac.setOperatorState(from.getOperatorState());
		ac.setOriginatingManagedEntity(from.getOriginatingManagedEntity());
		ac.setOriginatingManagedEntityStructure(from.getOriginatingManagedEntityStructure());
		ac.setParents(from.getParents());
		ac.setPerceivedSeverity(from.getPerceivedSeverity());
		ac.setProbableCause(from.getProbableCause());
		ac.setProblemInformation(from.getProblemInformation());
		ac.setProblemState(from.getProblemState());
		ac.setProposedRepairActions(from.getProposedRepairActions());
		ac.setSourceIdentifier(from.getSourceIdentifier());
		ac.setSpecificProblem(from.getSpecificProblem());
		ac.setTargetValuePack(from.getTargetValuePack());
		return ac;
	}

	/**
	 * create an AlarmStateChangeInterface object
	 * 
	 * @param from
	 *            the StoredAlarm used as the source
	 * @return the resulted AlarmStateChangeInterface object
	 */
	public AlarmStateChangeInterface createAlarmStateChangeInterface(StoredAlarm from) {
		// Only 13 identity and state fields are copied: no children, parents, custom fields,
		// repair actions or notification identifiers.
		AlarmStateChangeInterface sc = super.createAlarmStateChangeInterface();
		sc.setIdentifier(from.getIdentifier());
		sc.setSourceIdentifier(from.getSourceIdentifier());
		sc.setAlarmRaisedTime(from.getAlarmRaisedTime());
		sc.setTargetValuePack(from.getTargetValuePack());
		sc.setOriginatingManagedEntity(from.getOriginatingManagedEntity());
		sc.setAlarmType(from.getAlarmType());
		sc.setProbableCause(from.getProbableCause());
		sc.setPerceivedSeverity(from.getPerceivedSeverity());
		sc.setOperatorState(from.getOperatorState());
		sc.setNetworkState(from.getNetworkState());
		sc.setProblemState(from.getProblemState());
		sc.setProblemInformation(from.getProblemInformation());
		sc.setAdditionalText(from.getAdditionalText());

		return sc;
	}

	/**
	 * create an AlarmAttributeValueChangeInterface object
	 * 
	 * @param from
	 *            the StoredAlarm used as the source
	 * @return the resulted AlarmAttributeValueChangeInterface object
	 */
	public AlarmAttributeValueChangeInterface createAlarmAttributeValueChangeInterface(StoredAlarm from) {
		// Copies the same 13 fields as the state change event. This method sets no changed
		// attribute name or value, only the alarm's identity and current state.
		AlarmAttributeValueChangeInterface avc = super.createAlarmAttributeValueChangeInterface();
		avc.setIdentifier(from.getIdentifier());
		avc.setSourceIdentifier(from.getSourceIdentifier());
		avc.setAlarmRaisedTime(from.getAlarmRaisedTime());
		avc.setTargetValuePack(from.getTargetValuePack());
		avc.setOriginatingManagedEntity(from.getOriginatingManagedEntity());
		avc.setAlarmType(from.getAlarmType());
		avc.setProbableCause(from.getProbableCause());
		avc.setPerceivedSeverity(from.getPerceivedSeverity());
		avc.setOperatorState(from.getOperatorState());
		avc.setNetworkState(from.getNetworkState());
		avc.setProblemState(from.getProblemState());
		avc.setProblemInformation(from.getProblemInformation());
		avc.setAdditionalText(from.getAdditionalText());
		return avc;
	}

	/**
	 * create an AlarmDeletionInterface object
	 * 
	 * @param from
	 *            the StoredAlarm used as the source
	 * @return the resulted AlarmDeletionInterface object
	 */
	public AlarmDeletionInterface createAlarmDeletionInterface(StoredAlarm from) {
		// Only 7 fields are copied. Severity, alarm type, probable cause, network state and
		// problem state are left at whatever the empty object holds.
		AlarmDeletionInterface ad = super.createAlarmDeletionInterface();
		ad.setIdentifier(from.getIdentifier());
		ad.setSourceIdentifier(from.getSourceIdentifier());
		ad.setAlarmRaisedTime(from.getAlarmRaisedTime());
		ad.setTargetValuePack(from.getTargetValuePack());
		ad.setOriginatingManagedEntity(from.getOriginatingManagedEntity());
		ad.setOperatorState(from.getOperatorState());
		ad.setAdditionalText(from.getAdditionalText());
		return ad;
	}

	/**
	 * @return the instance of the class
	 */
	public static AlarmFactory getInstance() {
		return instance;
	}

}
