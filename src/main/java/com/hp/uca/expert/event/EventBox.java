package com.hp.uca.expert.event;

import com.hp.uca.common.trace.LogHelper;

import java.io.StringReader;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An event box (written as an EventBox element), with the means to write it and to rebuild its event.
 */
@XmlTransient
public class EventBox extends EventBoxBase {

	private static final long serialVersionUID = 12343L;

	private static final Logger LOG = LoggerFactory.getLogger(EventBox.class);

	/**
	 * Name of the element marshal writes around a box. It is in the event namespace, so it is the
	 * same EventBox element an Events document holds.
	 */
	static final QName NAME = new QName(EventUtils.NAMESPACE, "EventBox");

	/**
	 * @return this box as an EventBox XML element, or null if it cannot be marshalled
	 */
	public String marshal() {
		return marshal(this);
	}

	/**
	 * @return the box as an EventBox XML element, or null if it cannot be marshalled
	 */
	public static String marshal(EventBoxBase box) {
		// EventBoxBase has no root element, so it is wrapped to give it a name. Returns null when
		// marshalling fails.
		return EventUtils.marshal(new JAXBElement<EventBoxBase>(NAME, EventBoxBase.class, box), Events.class);
	}

	/**
	 * Rebuilds the event of a box: loads its class (through the context class loader first) and
	 * unmarshals its XML.
	 *
	 * @throws IllegalArgumentException when the class cannot be loaded or the XML cannot be read
	 */
	public static BasicEvent extractEventFromEventBox(EventBoxBase box) {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "extractEventFromEventBox()", box.getEventClassName());
		}
		try {
			Class<? extends BasicEvent> clazz;
			try {
				// The context class loader goes first so that classes only it can see still load.
				// A missing class falls back to this class's own loader.
				clazz = Class.forName(box.getEventClassName(), true, Thread.currentThread().getContextClassLoader())
						.asSubclass(BasicEvent.class);
			} catch (ClassNotFoundException e) {
				clazz = Class.forName(box.getEventClassName()).asSubclass(BasicEvent.class);
			}
			BasicEvent event = EventUtils.getContext(clazz).createUnmarshaller()
					.unmarshal(new StreamSource(new StringReader(box.getEventString())), clazz).getValue();
			if (LOG.isTraceEnabled()) {
				LogHelper.exit(LOG, "extractEventFromEventBox()", event.getIdentifier());
			}
			return event;
		} catch (ClassNotFoundException | ClassCastException | JAXBException | NullPointerException e) {
			throw new IllegalArgumentException("Cannot extract the event of class [" + box.getEventClassName() + "] from ["
					+ box.getEventString() + "]", e);
		}
	}
}
