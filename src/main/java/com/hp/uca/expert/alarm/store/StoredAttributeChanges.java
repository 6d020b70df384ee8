/*
 * Serializable wrapper around the list of StoredAttributeChange entries that forms an alarm's
 * change history.
 */
package com.hp.uca.expert.alarm.store;

import com.hp.uca.expert.x733alarm.AttributeChange;
import com.hp.uca.expert.x733alarm.AttributeChanges;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StoredAttributeChanges implements Serializable {
	private static final long serialVersionUID = -7604232789692179755L;
	List<StoredAttributeChange> attributeChanges;
	
	public StoredAttributeChanges() {
		super();
		this.attributeChanges = new ArrayList<StoredAttributeChange>();
	}
	
	/**
	 * Keeps the given list itself, so later changes to it are shared.
	 */
	public StoredAttributeChanges(List<StoredAttributeChange> attributeChanges) {
		super();
		this.attributeChanges = attributeChanges;
	}

	/**
	 * Leaves the field null and relies on the lazy getter to create the list; every entry gets the
	 * same lastUpdateTime.
	 */
	public StoredAttributeChanges(AttributeChanges attributeChanges, long lastUpdateTime) {
		super();
		for (AttributeChange attributeChange: attributeChanges.getAttributeChange()) {
			getAttributeChanges().add(new StoredAttributeChange(attributeChange, lastUpdateTime));
		}
	}

	/**
	 * Never returns null.
	 */
	public List<StoredAttributeChange> getAttributeChanges() {
		if (attributeChanges==null) {
			this.attributeChanges = new ArrayList<StoredAttributeChange>();
		}
		return attributeChanges;
	}

	public void setAttributeChanges(List<StoredAttributeChange> attributeChanges) {
		this.attributeChanges = attributeChanges;
	}

}
