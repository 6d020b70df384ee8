package com.hp.uca.expert.x733alarm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the AttributeChanges complex type: the attribute changes carried by a state change
 * or an attribute value change.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttributeChanges", propOrder = { "attributeChange" })
public class AttributeChanges implements Serializable {

	private static final long serialVersionUID = 1L;

	protected List<AttributeChange> attributeChange;

	/**
	 * Gets the live list of the attributeChange property, created on first access.
	 */
	public List<AttributeChange> getAttributeChange() {
		// Created on first access, so an untouched list stays null and writes no elements. The
		// returned list is the field itself.
		if (attributeChange == null) {
			attributeChange = new ArrayList<AttributeChange>();
		}
		return this.attributeChange;
	}
}
