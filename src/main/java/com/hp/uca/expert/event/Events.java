package com.hp.uca.expert.event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for the Events element: a list of event boxes.
 *
 * <pre>
 * &lt;element name="Events">
 *   &lt;complexType>
 *     &lt;sequence>
 *       &lt;element name="EventBox" type="{http://hp.com/uca/expert/event}EventBoxBase" maxOccurs="unbounded" minOccurs="0"/>
 *     &lt;/sequence>
 *   &lt;/complexType>
 * &lt;/element>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "eventBoxBase" })
@XmlRootElement(name = "Events")
public class Events implements Serializable {

	private static final long serialVersionUID = 12343L;

	// Each box is written as an EventBox element. It is qualified with the event namespace by the
	// package's elementFormDefault.
	@XmlElement(name = "EventBox")
	protected List<EventBoxBase> eventBoxBase;

	/**
	 * @return the live list of event boxes
	 */
	public List<EventBoxBase> getEventBoxBase() {
		// Never returns null. The list is a plain ArrayList shared with the caller, so changes to
		// it change this document.
		if (eventBoxBase == null) {
			eventBoxBase = new ArrayList<EventBoxBase>();
		}
		return this.eventBoxBase;
	}
}
