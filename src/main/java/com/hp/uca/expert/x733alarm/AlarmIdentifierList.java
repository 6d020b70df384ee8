package com.hp.uca.expert.x733alarm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the AlarmIdentifierList complex type: the alarms cleared by a clearance state change.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlarmIdentifierList", propOrder = { "alarmIdentifier" })
public class AlarmIdentifierList implements Serializable {

	private static final long serialVersionUID = 1L;

	// This class has no setter. Entries are added through the list returned by the getter.
	protected List<AlarmIdentifier> alarmIdentifier;

	/**
	 * Gets the live list of the alarmIdentifier property, created on first access.
	 */
	public List<AlarmIdentifier> getAlarmIdentifier() {
		// Created on first access, so an untouched list stays null and is written as no elements.
		// Callers change the field itself through the returned list.
		if (alarmIdentifier == null) {
			alarmIdentifier = new ArrayList<AlarmIdentifier>();
		}
		return this.alarmIdentifier;
	}
}
