package com.hp.uca.expert.x733alarm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the Alarms root element: a sequence of alarm notifications (creations, state
 * changes, attribute value changes, deletions and synchronization marks), in their order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "alarmDeletionInterfaceOrAlarmAttributeValueChangeInterfaceOrAlarmCreationInterface" })
@XmlRootElement(name = "Alarms")
public class Alarms implements Serializable {

	// Kept fixed so serialized instances still deserialize after field changes.
	private static final long serialVersionUID = 1L;

	// Each entry is bound by its element name to one of the listed classes. An AlarmBaseInterface
	// subclass not listed here cannot be written or read in this list.
	@XmlElementRefs({ @XmlElementRef(type = AlarmDeletionInterface.class),
			@XmlElementRef(type = AlarmAttributeValueChangeInterface.class),
			@XmlElementRef(type = AlarmCreationInterface.class), @XmlElementRef(type = AlarmStateChangeInterface.class),
			@XmlElementRef(type = BeginSynchronizationInterface.class),
			@XmlElementRef(type = EndSynchronizationInterface.class) })
	protected List<AlarmBaseInterface> alarmDeletionInterfaceOrAlarmAttributeValueChangeInterfaceOrAlarmCreationInterface;

	/**
	 * Gets the live list of the alarm notifications, created on first access.
	 */
	public List<AlarmBaseInterface> getAlarmDeletionInterfaceOrAlarmAttributeValueChangeInterfaceOrAlarmCreationInterface() {
		// Created on first access. The returned list is the field itself and keeps the XML order
		// of the notifications.
		if (alarmDeletionInterfaceOrAlarmAttributeValueChangeInterfaceOrAlarmCreationInterface == null) {
			alarmDeletionInterfaceOrAlarmAttributeValueChangeInterfaceOrAlarmCreationInterface = new ArrayList<AlarmBaseInterface>();
		}
		return this.alarmDeletionInterfaceOrAlarmAttributeValueChangeInterfaceOrAlarmCreationInterface;
	}
}
