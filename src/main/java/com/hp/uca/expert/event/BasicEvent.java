package com.hp.uca.expert.event;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * <p>
 * Java class for BasicEvent complex type: the base of the events collected as XML (in event
 * boxes) or from the mediation bus. Subclasses add their own XML fields.
 *
 * <pre>
 * &lt;complexType name="BasicEvent">
 *   &lt;sequence>
 *     &lt;element name="identifier" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *     &lt;element name="targetValuePack" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *   &lt;/sequence>
 *   &lt;attribute name="beginOfSynchronization" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *   &lt;attribute name="endOfSynchronization" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BasicEvent", propOrder = { "identifier", "targetValuePack" })
@JsonIgnoreProperties(ignoreUnknown = true)
public class BasicEvent extends Event {

	private static final long serialVersionUID = 12343L;

	/** True when the event marks the start of a flow resynchronization. */
	@XmlAttribute(name = "beginOfSynchronization")
	protected boolean beginOfSynchronization;
	/** True when the event marks the end of a flow resynchronization. */
	@XmlAttribute(name = "endOfSynchronization")
	protected boolean endOfSynchronization;

	// Event's fields are XmlTransient. Annotating the overriding getter maps the inherited
	// property into this element.
	@XmlElement(name = "identifier")
	@Override
	public String getIdentifier() {
		return super.getIdentifier();
	}

	// Overridden so that the property mapped on the getter has a matching setter for unmarshalling
	// to write through.
	@Override
	public void setIdentifier(String identifier) {
		super.setIdentifier(identifier);
	}

	@XmlElement(name = "targetValuePack")
	@Override
	public String getTargetValuePack() {
		return super.getTargetValuePack();
	}

	@Override
	public void setTargetValuePack(String targetValuePack) {
		super.setTargetValuePack(targetValuePack);
	}

	public boolean isBeginOfSynchronization() {
		return beginOfSynchronization;
	}

	public boolean isEndOfSynchronization() {
		return endOfSynchronization;
	}

	/**
	 * @return the event as XML (an element named after its class), or null if it cannot be
	 *         marshalled
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public String marshal() {
		// The root element is named after the runtime class, so each subclass gets its own
		// element, for example DefaultEvent. Renaming a subclass changes its XML.
		return EventUtils.marshal(new JAXBElement(new QName(EventUtils.NAMESPACE, getClass().getSimpleName()), getClass(), this),
				getClass());
	}
}
