package com.hp.uca.expert.x733alarm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the AlarmStateChangeInterface element: a change of the states (network, operator,
 * problem) of an alarm, or, with a clearance alarm identifier list, of the listed alarms.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlarmStateChangeInterface", propOrder = { "attributeChanges", "clearanceAlarmIdentifierList" })
@XmlRootElement(name = "AlarmStateChangeInterface")
public class AlarmStateChangeInterface extends AlarmBaseInterface {

	private static final long serialVersionUID = 1L;

	// Null leaves the element out. It is written before clearanceAlarmIdentifierList, as propOrder
	// sets.
	protected AttributeChanges attributeChanges;
	// When present, the state change concerns the listed alarms. Null leaves the element out.
	protected AlarmIdentifierList clearanceAlarmIdentifierList;

	public AttributeChanges getAttributeChanges() {
		return attributeChanges;
	}

	public void setAttributeChanges(AttributeChanges value) {
		this.attributeChanges = value;
	}

	public AlarmIdentifierList getClearanceAlarmIdentifierList() {
		return clearanceAlarmIdentifierList;
	}

	public void setClearanceAlarmIdentifierList(AlarmIdentifierList value) {
		this.clearanceAlarmIdentifierList = value;
	}
}
