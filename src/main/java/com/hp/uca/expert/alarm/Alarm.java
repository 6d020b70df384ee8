package com.hp.uca.expert.alarm;

import com.hp.uca.expert.alarm.internal.TimeStampedAttributeChangesImpl;
import com.hp.uca.expert.localvariable.LocalVariable;
import com.hp.uca.expert.x733alarm.AlarmCreationInterface;
import com.hp.uca.expert.x733alarm.CustomField;
import com.hp.uca.expert.x733alarm.CustomFields;
import com.hp.uca.expert.x733alarm.NetworkState;
import com.hp.uca.expert.x733alarm.OperatorState;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;
import com.hp.uca.expert.x733alarm.ProblemState;

/**
 * The X.733 alarm handled by the scenarios: the alarm creation fields, with the local variables the
 * rules attach to it and the history of the state changes and attribute value changes applied to
 * it.
 */
public class Alarm extends AlarmCreationInterface {

	private static final long serialVersionUID = 4502383620532541717L;

	/**
	 * The local variables and the two change histories belong to this instance. replaceAllFields
	 * never touches them, and clone gives the copy its own.
	 */
	private LocalVariable var = new LocalVariable();
	private TimeStampedAttributeChangesImpl stateChanges = new TimeStampedAttributeChangesImpl();
	private TimeStampedAttributeChangesImpl attributeValueChanges = new TimeStampedAttributeChangesImpl();

	/**
	 * A new alarm is not cleared, not acknowledged and not handled, until its XML or its creator
	 * says otherwise.
	 */
	public Alarm() {
		// The factory builds every alarm read from XML with this constructor, so these states
		// apply only where the XML carries no value of its own.
		networkState = NetworkState.NOT_CLEARED;
		operatorState = OperatorState.NOT_ACKNOWLEDGED;
		problemState = ProblemState.NOT_HANDLED;
	}

	/**
	 * @return the live local variables of the alarm
	 */
	public LocalVariable getVar() {
		return var;
	}

	/**
	 * @return the state changes applied to the alarm, with their time
	 */
	public TimeStampedAttributeChangesImpl getStateChanges() {
		return stateChanges;
	}

	/**
	 * @return the attribute value changes applied to the alarm, with their time
	 */
	public TimeStampedAttributeChangesImpl getAttributeValueChanges() {
		return attributeValueChanges;
	}

	/**
	 * Sets every field of this alarm (event content, X.733 fields, custom fields) to those of the
	 * source; the local variables and the change histories are kept.
	 */
	public void replaceAllFields(Alarm source) {
		AlarmCommon.copyBaseFields(source, this);
		replaceAdditionnalFields(source);
	}

	/**
	 * Sets the fields only an alarm creation has (specific problem, additional information, repair
	 * actions, notification identifiers, parents, children, additional data, managed entity
	 * structure, custom fields) to those of the source.
	 */
	public void replaceAdditionnalFields(Alarm source) {
		setSpecificProblem(source.getSpecificProblem());
		setAdditionalInformation(source.getAdditionalInformation());
		setProposedRepairActions(source.getProposedRepairActions());
		setNotificationIdentifier(source.getNotificationIdentifier());
		setCorrelationNotificationIdentifiers(source.getCorrelationNotificationIdentifiers());
		setParents(source.getParents());
		setChildren(source.getChildren());
		setAlarmAdditionalData(source.getAlarmAdditionalData());
		setOriginatingManagedEntityStructure(source.getOriginatingManagedEntityStructure());
		// Only the custom fields get a fresh copy here. The other fields are handed to the setters
		// exactly as the source returns them.
		setCustomFields(copyOf(source.getCustomFields()));
	}

	private static CustomFields copyOf(CustomFields fields) {
		if (fields == null) {
			return null;
		}
		CustomFields ret = new CustomFields();
		// Each field is rebuilt from its name and value, so setCustomFieldValue on one alarm never
		// changes the other's. A null source stays null, and an empty one gives an empty
		// container.
		for (CustomField f : fields.getCustomField()) {
			CustomField c = new CustomField();
			c.setName(f.getName());
			c.setValue(f.getValue());
			ret.getCustomField().add(c);
		}
		return ret;
	}

	/**
	 * @return the value of the custom field, or null when the alarm has no such custom field
	 */
	public String getCustomFieldValue(String name) {
		CustomField f = findCustomField(name);
		return f == null ? null : f.getValue();
	}

	/**
	 * Sets the value of the custom field, adding the field (and the custom fields) when missing.
	 */
	public void setCustomFieldValue(String name, String value) {
		CustomField f = findCustomField(name);
		if (f == null) {
			// The container is created on the first write, so an alarm with no custom fields stays
			// null until then.
			if (getCustomFields() == null) {
				setCustomFields(new CustomFields());
			}
			f = new CustomField();
			f.setName(name);
			getCustomFields().getCustomField().add(f);
		}
		f.setValue(value);
	}

	private CustomField findCustomField(String name) {
		if (getCustomFields() != null) {
			for (CustomField f : getCustomFields().getCustomField()) {
				// Fields with a null name are skipped. With duplicate names, only the first one is
				// read or updated.
				if (f.getName() != null && f.getName().equals(name)) {
					return f;
				}
			}
		}
		return null;
	}

	/**
	 * Reads an alarm field, or else a custom field, by name.
	 */
	@Override
	public String getStringField(String fieldName) throws UnknowEventFieldException {
		// An alarm field wins over a custom field of the same name. When neither exists, the
		// caller gets the original exception.
		try {
			return super.getStringField(fieldName);
		} catch (UnknowEventFieldException e) {
			CustomField f = findCustomField(fieldName);
			if (f == null) {
				throw e;
			}
			return f.getValue();
		}
	}

	/**
	 * @return the more severe of the two severities; a null or CLEAR severity counts as the lowest
	 */
	public static PerceivedSeverity getHighestSeverity(PerceivedSeverity s1, PerceivedSeverity s2) {
		// If both are null or CLEAR, s1 is returned as is, so getHighestSeverity(CLEAR, null)
		// gives CLEAR.
		if (s2 == null || s2 == PerceivedSeverity.CLEAR) {
			return s1;
		}
		if (s1 == null || s1 == PerceivedSeverity.CLEAR) {
			return s2;
		}
		// Ties return s1. Otherwise the greater one by compareTo is taken as the more severe.
		return s1.compareTo(s2) >= 0 ? s1 : s2;
	}

	/**
	 * Copy of the alarm with its own custom fields, local variables and change histories.
	 */
	@Override
	public Alarm clone() throws CloneNotSupportedException {
		// The copy from super.clone still shares its mutable members with this alarm, so each is
		// replaced below.
		Alarm a = (Alarm) super.clone();
		a.setCustomFields(copyOf(getCustomFields()));
		// Only the key set is new. The variable values are shared with the original.
		a.var = new LocalVariable();
		for (String key : var.getKeys()) {
			a.var.put(key, var.get(key));
		}
		a.stateChanges = copyOf(stateChanges);
		a.attributeValueChanges = copyOf(attributeValueChanges);
		return a;
	}

	private static TimeStampedAttributeChangesImpl copyOf(TimeStampedAttributeChangesImpl changes) {
		TimeStampedAttributeChangesImpl ret = new TimeStampedAttributeChangesImpl();
		// getChangesAndKeep gives a snapshot and add copies each list, so the two histories evolve
		// independently. The AttributeChange objects are still shared.
		for (TimeStampedAttributeChange c : changes.getChangesAndKeep()) {
			ret.add(c.getAttributeChange(), c.getTimestamp());
		}
		return ret;
	}
}
