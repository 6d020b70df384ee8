package com.hp.uca.expert.alarm;

import com.hp.uca.expert.x733alarm.AlarmBaseInterface;
import com.hp.uca.expert.x733alarm.AlarmStateChangeInterface;
import com.hp.uca.expert.x733alarm.AttributeChanges;

/**
 * A change of the states of an alarm, as handled by the scenarios. It always has attribute
 * changes (empty at first).
 */
public class AlarmStateChange extends AlarmStateChangeInterface {

	private static final long serialVersionUID = -5200386880466689934L;

	public AlarmStateChange() {
		// The container is never left null by the constructor, replaceAllFields or clone.
		attributeChanges = new AttributeChanges();
	}

	/**
	 * Sets the event content and the common X.733 fields to those of the source; the attribute
	 * changes and clearance list are copied from a state change source, else emptied.
	 */
	public void replaceAllFields(AlarmBaseInterface source) {
		AlarmCommon.copyBaseFields(source, this);
		AlarmStateChangeInterface sc =
				source instanceof AlarmStateChangeInterface ? (AlarmStateChangeInterface) source : null;
		// sc is null for a source of another kind. The changes then become an empty list, while
		// the clearance list becomes null.
		setAttributeChanges(AlarmCommon.copyOf(sc == null ? null : sc.getAttributeChanges()));
		// The clearance list is passed on as is, without a copy.
		setClearanceAlarmIdentifierList(sc == null ? null : sc.getClearanceAlarmIdentifierList());
	}

	/**
	 * @return true when the state change lists the alarms it clears and carries the changes to
	 *         apply to them
	 */
	public boolean isValidClearanceAlarm() {
		// Both lists must exist and be non-empty. One identifier with no attribute change gives
		// false.
		return getClearanceAlarmIdentifierList() != null
				&& !getClearanceAlarmIdentifierList().getAlarmIdentifier().isEmpty()
				&& getAttributeChanges() != null && !getAttributeChanges().getAttributeChange().isEmpty();
	}

	/**
	 * Copy with its own list of attribute changes.
	 */
	@Override
	public AlarmStateChange clone() throws CloneNotSupportedException {
		AlarmStateChange a = (AlarmStateChange) super.clone();
		// Only the attribute changes get a new list here.
		a.setAttributeChanges(AlarmCommon.copyOf(getAttributeChanges()));
		return a;
	}
}
