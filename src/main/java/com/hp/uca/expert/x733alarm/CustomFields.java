package com.hp.uca.expert.x733alarm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the CustomFields complex type: the custom fields of an alarm.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomFields", propOrder = { "customField" })
public class CustomFields implements Serializable {

	private static final long serialVersionUID = 1L;

	protected List<CustomField> customField;

	/**
	 * Gets the live list of the customField property, created on first access.
	 */
	public List<CustomField> getCustomField() {
		// Created on first access. Callers add fields through the returned list, which is the
		// field itself.
		if (customField == null) {
			customField = new ArrayList<CustomField>();
		}
		return this.customField;
	}
}
