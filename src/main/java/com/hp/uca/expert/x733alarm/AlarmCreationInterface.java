/*
 * Describes a new alarm in the Alarms document. On top of the shared fields of AlarmBaseInterface
 * it binds ten more elements in the propOrder sequence, which JAXB writes after the inherited
 * ones. Field access binds the protected fields directly, and the getters and setters only read
 * and assign them, without checks or copies.
 */
package com.hp.uca.expert.x733alarm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the AlarmCreationInterface element: the creation of an alarm, with all its X.733
 * attributes and its custom fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlarmCreationInterface", propOrder = { "specificProblem", "additionalInformation", "proposedRepairActions",
		"notificationIdentifier", "correlationNotificationIdentifiers", "parents", "children",
		"alarmAdditionalData", "originatingManagedEntityStructure", "customFields" })
@XmlRootElement(name = "AlarmCreationInterface")
public class AlarmCreationInterface extends AlarmBaseInterface {

	private static final long serialVersionUID = 1L;

	// Free-text fields are kept as single strings that this code neither parses nor checks; each
	// is null when its element is absent.
	protected String specificProblem;
	protected String additionalInformation;
	protected String proposedRepairActions;
	protected String notificationIdentifier;
	// Correlated notifications, parents and children are each one string, not a list; any inner
	// format is left to producer and consumer.
	protected String correlationNotificationIdentifiers;
	protected String parents;
	protected String children;
	protected String alarmAdditionalData;
	protected String originatingManagedEntityStructure;
	// The only structured creation field: a CustomFields holding the custom name-value pairs. It
	// stays null unless it is set or read from XML, so callers must create it before adding fields
	// through getCustomFields().getCustomField().
	protected CustomFields customFields;

	public String getSpecificProblem() {
		return specificProblem;
	}

	public void setSpecificProblem(String value) {
		this.specificProblem = value;
	}

	public String getAdditionalInformation() {
		return additionalInformation;
	}

	public void setAdditionalInformation(String value) {
		this.additionalInformation = value;
	}

	public String getProposedRepairActions() {
		return proposedRepairActions;
	}

	public void setProposedRepairActions(String value) {
		this.proposedRepairActions = value;
	}

	public String getNotificationIdentifier() {
		return notificationIdentifier;
	}

	public void setNotificationIdentifier(String value) {
		this.notificationIdentifier = value;
	}

	public String getCorrelationNotificationIdentifiers() {
		return correlationNotificationIdentifiers;
	}

	public void setCorrelationNotificationIdentifiers(String value) {
		this.correlationNotificationIdentifiers = value;
	}

	public String getParents() {
		return parents;
	}

	public void setParents(String value) {
		this.parents = value;
	}

	public String getChildren() {
		return children;
	}

	public void setChildren(String value) {
		this.children = value;
	}

	public String getAlarmAdditionalData() {
		return alarmAdditionalData;
	}

	public void setAlarmAdditionalData(String value) {
		this.alarmAdditionalData = value;
	}

	public String getOriginatingManagedEntityStructure() {
		return originatingManagedEntityStructure;
	}

	public void setOriginatingManagedEntityStructure(String value) {
		this.originatingManagedEntityStructure = value;
	}

	public CustomFields getCustomFields() {
		return customFields;
	}

	public void setCustomFields(CustomFields value) {
		this.customFields = value;
	}
}
