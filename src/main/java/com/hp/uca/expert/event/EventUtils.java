package com.hp.uca.expert.event;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.event.exception.EventException;

import java.io.File;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers for events: flow target names and XML reading and writing of event boxes.
 */
public final class EventUtils {

	/** Namespace of the event XML types. */
	public static final String NAMESPACE = "http://hp.com/uca/expert/event";

	/** Separates the value pack name-version from the flow name in a target value pack. */
	public static final String FLOW_SEPARATOR = "##";

	private static final Logger LOG = LoggerFactory.getLogger(EventUtils.class);

	/**
	 * One context per class, kept for the life of the process. Building a context is costly, and
	 * lookups come from many threads.
	 */
	private static final Map<Class<?>, JAXBContext> CONTEXTS = new ConcurrentHashMap<Class<?>, JAXBContext>();

	private EventUtils() {
	}

	/**
	 * Splits "valuePackNameVersion##flowName".
	 *
	 * @return the value pack name-version and the flow name (null when there is no separator)
	 */
	public static String[] splitValuePackNameAndFlowName(String targetValuePack) {
		// Splits at the first separator, e.g. "pack-1.0##flowA" gives ["pack-1.0", "flowA"],
		// "a##b##c" gives ["a", "b##c"], and "pack##" gives ["pack", ""]. A null argument throws
		// NullPointerException.
		int i = targetValuePack.indexOf(FLOW_SEPARATOR);
		if (i < 0) {
			return new String[] { targetValuePack, null };
		}
		return new String[] { targetValuePack.substring(0, i), targetValuePack.substring(i + FLOW_SEPARATOR.length()) };
	}

	/**
	 * @return the Events document of the file
	 */
	public static Events loadFromFile(File file) throws EventException {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "loadFromFile()", file.getPath());
		}
		try {
			// A file whose root is not Events throws ClassCastException, which is not turned into
			// an EventException.
			Events events = (Events) getContext(Events.class).createUnmarshaller().unmarshal(file);
			if (LOG.isTraceEnabled()) {
				LogHelper.exit(LOG, "loadFromFile()", String.valueOf(events.getEventBoxBase().size()));
			}
			return events;
		} catch (JAXBException e) {
			throw new EventException("Cannot read events from " + file, e);
		}
	}

	/**
	 * @return an Events document holding only the given box, as XML
	 */
	public static String createAndMarshalAOneElementEventsObject(EventBoxBase box) {
		Events events = new Events();
		events.getEventBoxBase().add(box);
		return marshal(events, Events.class);
	}

	/**
	 * @return the JAXB context of the class, created once
	 */
	static JAXBContext getContext(Class<?> clazz) throws JAXBException {
		JAXBContext context = CONTEXTS.get(clazz);
		// Two threads can both build a context for one class; the later put replaces the earlier
		// one.
		if (context == null) {
			// Every context also knows Events, so a box can be read or written on its own or
			// inside a document.
			context = JAXBContext.newInstance(clazz, Events.class);
			CONTEXTS.put(clazz, context);
		}
		return context;
	}

	/**
	 * @return the object as XML, or null (logged) if it cannot be marshalled
	 */
	static String marshal(Object jaxbObject, Class<?> clazz) {
		try {
			Marshaller m = getContext(clazz).createMarshaller();
			// Leaves out the XML declaration, so the result can be embedded in another document,
			// e.g. as an eventString.
			m.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
			StringWriter w = new StringWriter();
			m.marshal(jaxbObject, w);
			return w.toString();
		} catch (JAXBException e) {
			LogHelper.logErrorDebug(LOG, "Cannot marshal " + jaxbObject, e);
			// Callers get null, not an exception, and must check for it.
			return null;
		}
	}
}
