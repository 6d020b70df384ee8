/*
 * Pairs one AttributeChange with the time it was last updated, as kept in an alarm's change
 * history.
 */
package com.hp.uca.expert.alarm.store;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.hp.uca.expert.x733alarm.AttributeChange;

import java.io.Serializable;

public class StoredAttributeChange implements Serializable {
	private static final long serialVersionUID = -7325750493707681681L;
	private AttributeChange attributeChange;
	private long updateTime;

	public StoredAttributeChange() {
		super();
		attributeChange = null;
	}

	public StoredAttributeChange(AttributeChange attributeChange, long updateTime) {
		super();
		this.attributeChange = attributeChange;
		this.updateTime = updateTime;
	}
	
	/**
	 * Starts with an empty old value and an update time of 0; accumulate sets the new value and
	 * the time right after.
	 */
	public StoredAttributeChange(String name) {
		super();
		this.attributeChange = new AttributeChange();
		this.attributeChange.setName(name);
		this.attributeChange.setOldValue("");
	}

	public AttributeChange getAttributeChange() {
		return attributeChange;
	}

	public void setAttributeChange(AttributeChange attributeChange) {
		this.attributeChange = attributeChange;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	
	/**
	 * Jackson does not write the name as a separate property; attributeChange must be set for this
	 * to work.
	 */
	@JsonIgnore
	public String getName() {
		return this.attributeChange.getName();
	}

}
