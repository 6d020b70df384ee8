/*
 * Extends Alarm with insertion and last-update times, a per-alarm change history, and two derived
 * views of that history: the three StatesInSchema attributes, and all other attributes.
 * setAttributeChanges rebuilds both views, and removeAttributeChanges removes entries from the
 * views and the history together. The three stay consistent as long as they are changed through
 * these methods.
 */
package com.hp.uca.expert.alarm.store;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.x733alarm.AttributeChanges;

import java.util.List;

public class StoredAlarm extends Alarm {
	private static final long serialVersionUID = 7570629830073540571L;
	long insertionTime;
	long lastUpdateTime;
	
	/**
	 * Exact, case-sensitive names; valueOf throws IllegalArgumentException for any other name,
	 * which routes that change to the value-change view.
	 */
	public enum StatesInSchema { networkState, operatorState, problemState};

	StoredAttributeChanges attributeChanges;
	AttributeChanges onlyStateChanges;
	AttributeChanges onlyAttributeValueChanges;
	
	public long getInsertionTime() {
		return insertionTime;
	}
	public void setInsertionTime(long insertionTime) {
		this.insertionTime = insertionTime;
	}
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	public StoredAttributeChanges getAttributeChanges() {
		return attributeChanges;
	}
	/**
	 * The split lists are rebuilt from the given changes on each call.
	 */
	public void setAttributeChanges(StoredAttributeChanges attributeChanges) {
		// Both views are cleared first, then filled with the same AttributeChange objects the
		// history holds, not copies.
		this.attributeChanges = attributeChanges;
		getOnlyStateChanges().getAttributeChange().clear();
		getOnlyAttributeValueChanges().getAttributeChange().clear();
		for (StoredAttributeChange ac: attributeChanges.getAttributeChanges()) {
			try {
				StatesInSchema.valueOf(ac.getName());
				getOnlyStateChanges().getAttributeChange().add(ac.getAttributeChange());
			} catch (IllegalArgumentException e) {
				getOnlyAttributeValueChanges().getAttributeChange().add(ac.getAttributeChange());
			}
		}
	}
	/**
	 * Created lazily, so these getters never return null.
	 */
	public AttributeChanges getOnlyStateChanges() {
		if (onlyStateChanges==null) {
			onlyStateChanges = new AttributeChanges();
		}
		return onlyStateChanges;
	}
	public AttributeChanges getOnlyAttributeValueChanges() {
		if (onlyAttributeValueChanges==null) {
			onlyAttributeValueChanges = new AttributeChanges();
		}
		return onlyAttributeValueChanges;
	}
	
	/**
	 * remove the given attributeChanges
	 */
	public void removeAttributeChanges(List<StoredAttributeChange> tooOldChanges) {
		// The views are matched with List.remove, which uses equals on AttributeChange and drops
		// only the first match; the history then drops all given entries with removeAll.
		for (StoredAttributeChange ac: tooOldChanges) {
			try {
				StatesInSchema.valueOf(ac.getName());
				getOnlyStateChanges().getAttributeChange().remove(ac.getAttributeChange());
			} catch (IllegalArgumentException e) {
				getOnlyAttributeValueChanges().getAttributeChange().remove(ac.getAttributeChange());
			}			
		}
		attributeChanges.getAttributeChanges().removeAll(tooOldChanges);
	}


}
