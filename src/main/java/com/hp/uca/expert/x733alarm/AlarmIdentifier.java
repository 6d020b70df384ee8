package com.hp.uca.expert.x733alarm;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the AlarmIdentifier complex type: the identifier of an alarm.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlarmIdentifier")
public class AlarmIdentifier implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The attribute is required. This class has no setter, so JAXB fills the field directly when
	 * reading XML.
	 */
	@XmlAttribute(name = "id", required = true)
	protected String id;

	public String getId() {
		return id;
	}
}
