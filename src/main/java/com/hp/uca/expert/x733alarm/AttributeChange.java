/*
 * Binds one changed alarm attribute as the XML attributes of an AttributeChange element: its name
 * and, as plain strings, its new and old values. State changes and attribute value changes list
 * these in AttributeChanges. For example, an acknowledgement carries name operatorState, oldValue
 * NOT_ACKNOWLEDGED and newValue ACKNOWLEDGED.
 */
package com.hp.uca.expert.x733alarm;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the AttributeChange complex type: the change of one alarm attribute (its name,
 * new and old values).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttributeChange")
public class AttributeChange implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "name", required = true)
	protected String name;
	/**
	 * Optional, so newValue and oldValue may be null.
	 */
	@XmlAttribute(name = "newValue")
	protected String newValue;
	@XmlAttribute(name = "oldValue")
	protected String oldValue;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String value) {
		this.newValue = value;
	}

	public String getOldValue() {
		return oldValue;
	}

	public void setOldValue(String value) {
		this.oldValue = value;
	}
}
