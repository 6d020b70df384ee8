package com.hp.uca.expert.x733alarm;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the alarm notification beans of the x733Alarm schema. When given to an unmarshaller
 * (JAXB RI property {@code com.sun.xml.bind.ObjectFactory}), its create methods build the beans read
 * from XML, so a subclass can have richer classes built.
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Each create method returns a fresh empty bean. The unmarshaller fills it from the XML
	 * afterwards.
	 */
	public AlarmCreationInterface createAlarmCreationInterface() {
		return new AlarmCreationInterface();
	}

	public AlarmStateChangeInterface createAlarmStateChangeInterface() {
		return new AlarmStateChangeInterface();
	}

	public AlarmAttributeValueChangeInterface createAlarmAttributeValueChangeInterface() {
		return new AlarmAttributeValueChangeInterface();
	}

	public AlarmDeletionInterface createAlarmDeletionInterface() {
		return new AlarmDeletionInterface();
	}

	public BeginSynchronizationInterface createBeginSynchronizationInterface() {
		return new BeginSynchronizationInterface();
	}

	public EndSynchronizationInterface createEndSynchronizationInterface() {
		return new EndSynchronizationInterface();
	}
}
