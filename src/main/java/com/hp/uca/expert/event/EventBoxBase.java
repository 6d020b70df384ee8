package com.hp.uca.expert.event;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for EventBoxBase complex type: an event carried as the XML of its class.
 *
 * <pre>
 * &lt;complexType name="EventBoxBase">
 *   &lt;sequence>
 *     &lt;element name="eventClassName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *     &lt;element name="eventString" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EventBoxBase", propOrder = { "eventClassName", "eventString" })
public class EventBoxBase implements Serializable {

	// Same value as the other event XML classes. Changing it stops older serialized instances from
	// being read.
	private static final long serialVersionUID = 12343L;

	/** Name of a {@link BasicEvent} class. */
	@XmlElement(required = true)
	protected String eventClassName;
	/** The event, marshalled as XML. */
	@XmlElement(required = true)
	protected String eventString;

	public String getEventClassName() {
		return eventClassName;
	}

	// The name is not checked here. extractEventFromEventBox loads it later and rejects classes
	// that are not BasicEvent subclasses.
	public void setEventClassName(String value) {
		this.eventClassName = value;
	}

	public String getEventString() {
		return eventString;
	}

	public void setEventString(String value) {
		this.eventString = value;
	}
}
