package com.hp.uca.expert.alarm;

import com.hp.uca.expert.x733alarm.AlarmAttributeValueChangeInterface;
import com.hp.uca.expert.x733alarm.AlarmBaseInterface;
import com.hp.uca.expert.x733alarm.AttributeChanges;

/**
 * A change of attribute values of an alarm, as handled by the scenarios. It always has attribute
 * changes (empty at first).
 */
public class AlarmAttributeValueChange extends AlarmAttributeValueChangeInterface {

	private static final long serialVersionUID = 3150178934218675217L;

	public AlarmAttributeValueChange() {
		// The constructor and replaceAllFields always set a non-null container, so a fresh
		// instance can be read without a null check.
		attributeChanges = new AttributeChanges();
	}

	/**
	 * Sets the event content and the common X.733 fields to those of the source; the attribute
	 * changes are copied from an attribute value change source, else emptied.
	 */
	public void replaceAllFields(AlarmBaseInterface source) {
		AlarmCommon.copyBaseFields(source, this);
		// A source of another kind yields an empty list, not null. The list is new, but its
		// AttributeChange objects are the source's.
		setAttributeChanges(AlarmCommon.copyOf(source instanceof AlarmAttributeValueChangeInterface
				? ((AlarmAttributeValueChangeInterface) source).getAttributeChanges() : null));
	}

	/**
	 * Copy with its own list of attribute changes.
	 */
	@Override
	public AlarmAttributeValueChange clone() throws CloneNotSupportedException {
		AlarmAttributeValueChange a = (AlarmAttributeValueChange) super.clone();
		// Without this, the copy and the original would add to the same list.
		a.setAttributeChanges(AlarmCommon.copyOf(getAttributeChanges()));
		return a;
	}
}
