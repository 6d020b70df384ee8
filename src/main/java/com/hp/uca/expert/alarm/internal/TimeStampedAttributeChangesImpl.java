package com.hp.uca.expert.alarm.internal;

import com.hp.uca.expert.alarm.TimeStampedAttributeChange;
import com.hp.uca.expert.x733alarm.AttributeChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * History of the attribute changes applied to an alarm, in the order they were applied.
 */
public class TimeStampedAttributeChangesImpl implements Serializable {

	private static final long serialVersionUID = -4735328541963011853L;

	/**
	 * Every access goes through synchronized methods, so adds from several threads keep their
	 * order.
	 */
	private final List<TimeStampedAttributeChange> changes = new ArrayList<TimeStampedAttributeChange>();

	/**
	 * Records the changes (a copy of the list) applied at the given time.
	 */
	public synchronized void add(List<AttributeChange> attributeChanges, long timestamp) {
		// The list is copied so that later edits by the caller cannot rewrite the history. A null
		// list throws NullPointerException.
		changes.add(new TimeStampedAttributeChange(new ArrayList<AttributeChange>(attributeChanges), timestamp));
	}

	/**
	 * @return a copy of the history, which is kept
	 */
	public synchronized List<TimeStampedAttributeChange> getChangesAndKeep() {
		// The snapshot can be iterated while other threads keep adding.
		return new ArrayList<TimeStampedAttributeChange>(changes);
	}
}
