package com.hp.uca.expert.event;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The plain {@link BasicEvent}, with nothing of its own.
 */
@XmlType(name = "DefaultEvent")
@XmlRootElement(name = "DefaultEvent")
public class DefaultEvent extends BasicEvent {

	/**
	 * Unlike BasicEvent, this class declares a root element, so a document can start with it.
	 */
	private static final long serialVersionUID = 12343L;
}
