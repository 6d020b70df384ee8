package com.hp.uca.expert.event;

import com.hp.uca.expert.alarm.UnknowEventFieldException;

/**
 * An object the instance mappers can read fields from by name.
 */
public interface Mapable {

	/**
	 * @param fieldName name of the field
	 * @return the value of the field as a string, null when the field is not set
	 * @throws UnknowEventFieldException when the object has no such field
	 */
	String getStringField(String fieldName) throws UnknowEventFieldException;
}
