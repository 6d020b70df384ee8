/*
 * Binds an alarm's attribute-value-change notification to XML through JAXB. It carries every
 * shared alarm element of AlarmBaseInterface and adds one attributeChanges element after them,
 * which lists each changed attribute.
 */
package com.hp.uca.expert.x733alarm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the AlarmAttributeValueChangeInterface element: a change of attribute values of an alarm.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlarmAttributeValueChangeInterface", propOrder = { "attributeChanges" })
@XmlRootElement(name = "AlarmAttributeValueChangeInterface")
public class AlarmAttributeValueChangeInterface extends AlarmBaseInterface {

	private static final long serialVersionUID = 1L;

	// Left null when the element is absent from the XML, and the getter then returns null.
	protected AttributeChanges attributeChanges;

	public AttributeChanges getAttributeChanges() {
		return attributeChanges;
	}

	public void setAttributeChanges(AttributeChanges value) {
		this.attributeChanges = value;
	}
}
