package com.hp.uca.expert.x733alarm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the AlarmDeletionInterface element: the deletion of an alarm.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlarmDeletionInterface")
@XmlRootElement(name = "AlarmDeletionInterface")
public class AlarmDeletionInterface extends AlarmBaseInterface {

	/**
	 * Carries only the base fields. The element name alone marks the notification as a deletion.
	 */
	private static final long serialVersionUID = 1L;
}
