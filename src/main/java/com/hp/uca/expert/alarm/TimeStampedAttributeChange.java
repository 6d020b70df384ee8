package com.hp.uca.expert.alarm;

import com.hp.uca.expert.x733alarm.AttributeChange;

import java.io.Serializable;
import java.util.List;

/**
 * Attribute changes applied together to an alarm, with the time they were applied.
 */
public class TimeStampedAttributeChange implements Serializable {

	private static final long serialVersionUID = 8016620133560934702L;

	private final List<AttributeChange> attributeChange;
	private final long timestamp;

	public TimeStampedAttributeChange(List<AttributeChange> attributeChange, long timestamp) {
		// The list is kept as given, without a copy. TimeStampedAttributeChangesImpl.add always
		// passes one of its own.
		this.attributeChange = attributeChange;
		this.timestamp = timestamp;
	}

	public List<AttributeChange> getAttributeChange() {
		return attributeChange;
	}

	/**
	 * @return the time of the changes, in milliseconds
	 */
	public long getTimestamp() {
		return timestamp;
	}
}
