/*
 * Stores StoredAttributeChanges as JSON through the shared base handler and supplies the text form
 * used when debug-logging a value that was read.
 */
package com.hp.uca.expert.store.sql;

import com.hp.uca.expert.alarm.store.StoredAttributeChange;
import com.hp.uca.expert.alarm.store.StoredAttributeChanges;

/**
 * MyBatis class to handle conversion of StoredAttributeChanges between Objects
 * and Json
 * strings.
 */
public class StoredAttributeChangesTypeHandler extends JsonTypeHandler<StoredAttributeChanges> {

	@Override
	public String toFormattedString(StoredAttributeChanges parameter) {
		// Each change adds its name, new value and update time, e.g. "StoredAttributeChanges --> x
		// = up (1000) , y = down (2000)". No changes gives an empty string.
		StringBuffer sb = new StringBuffer();
		for (StoredAttributeChange c : parameter.getAttributeChanges()) {
			sb.append((sb.length() == 0) ? "StoredAttributeChanges --> " : " , ").append(
				c.getName()).append(" = ").append(c.getAttributeChange().getNewValue()).append(" (").append(c.getUpdateTime()).append(")");
		}
		return sb.toString();
	}

	@Override
	public Class<StoredAttributeChanges> getType() {
		return StoredAttributeChanges.class;
	}

}
