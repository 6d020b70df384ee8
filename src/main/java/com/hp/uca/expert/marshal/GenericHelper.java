package com.hp.uca.expert.marshal;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.marshal.exception.BundleInitializationException;
import com.hp.uca.expert.marshal.exception.BundleMarshallingException;
import com.hp.uca.expert.marshal.exception.BundleParsingException;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parses collected XML into its object and marshals objects back to XML, through one marshalling
 * bundle per XML package, keyed by package name and created on first need.
 * <p>
 * The class of the collected objects is the root class of the XML texts given to
 * {@link #parseUsingClassOfCollectedObjects(String)}, e.g. the Alarms class for an alarm collector.
 */
public class GenericHelper {

	private static final Logger LOG = LoggerFactory.getLogger(GenericHelper.class);

	/**
	 * Keyed by package name, so every class of a package shares the one JAXB context, built from
	 * the first class asked for.
	 */
	private final Map<String, MarshallingBundleInterface> marshallingBundleMap =
			new ConcurrentHashMap<String, MarshallingBundleInterface>();

	private final Class<?> classOfCollectedObjects;

	public GenericHelper(Class<?> classOfCollectedObjects) {
		this.classOfCollectedObjects = classOfCollectedObjects;
	}

	/**
	 * @return the live bundles, by package name
	 */
	public Map<String, MarshallingBundleInterface> getMarshallingBundleMap() {
		return marshallingBundleMap;
	}

	/**
	 * @return the bundle of the package of the class, or of its nearest XML superclass; when there
	 *         is none yet, one is created from that class
	 */
	public MarshallingBundleInterface retrieveBundle(Class<?> clazz) throws BundleInitializationException {
		Class<?> xmlClass = clazz;
		// Climbs to the nearest JAXB-annotated class, so a plain subclass of a generated type maps
		// to the generated type's package. With none found, the class itself is used.
		while (xmlClass != null && !xmlClass.isAnnotationPresent(XmlRootElement.class)
				&& !xmlClass.isAnnotationPresent(XmlType.class)) {
			xmlClass = xmlClass.getSuperclass();
		}
		if (xmlClass == null) {
			xmlClass = clazz;
		}
		String key = xmlClass.getPackage().getName();
		// The lock makes get-then-create atomic, so two threads never build two contexts for one
		// package and the put never replaces a bundle already handed out.
		synchronized (marshallingBundleMap) {
			MarshallingBundleInterface bundle = marshallingBundleMap.get(key);
			if (bundle == null) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("Creating the marshalling bundle of " + xmlClass.getName());
				}
				try {
					bundle = new Bundle(JAXBContext.newInstance(xmlClass));
				} catch (JAXBException e) {
					throw new BundleInitializationException("Cannot create the JAXB context of " + xmlClass.getName(), e);
				}
				// Stored only after the context was created; on a JAXBException nothing is cached
				// and the next call tries again.
				marshallingBundleMap.put(key, bundle);
			}
			return bundle;
		}
	}

	/**
	 * @return the object read from the XML text, an instance of the class of collected objects
	 */
	public Object parseUsingClassOfCollectedObjects(String xml) throws BundleParsingException {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "parseUsingClassOfCollectedObjects()");
		}
		Object ret;
		try {
			// The unmarshaller is shared by every caller of this package and JAXB unmarshallers
			// are not thread-safe, hence the lock.
			Unmarshaller unmarshaller = retrieveBundle(classOfCollectedObjects).getUnmarshaller();
			synchronized (unmarshaller) {
				ret = unmarshaller.unmarshal(new StringReader(xml));
			}
			// Roots declared through an element factory rather than @XmlRootElement come back
			// wrapped in a JAXBElement.
			if (ret instanceof JAXBElement) {
				ret = ((JAXBElement<?>) ret).getValue();
			}
		} catch (BundleInitializationException | JAXBException e) {
			throw new BundleParsingException("Cannot parse XML as " + classOfCollectedObjects.getName(), e);
		}
		// Well-formed XML of another class of the same context still parses, so the root class is
		// checked here. The exception then has a null cause.
		if (!classOfCollectedObjects.isInstance(ret)) {
			throw new BundleParsingException(
					"XML is a " + ret.getClass().getName() + ", not a " + classOfCollectedObjects.getName(), null);
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "parseUsingClassOfCollectedObjects()");
		}
		return ret;
	}

	/**
	 * @return the object as an XML fragment (no XML declaration); the marshaller then writes
	 *         documents again
	 */
	public StringBuffer marshal(Object o) throws BundleMarshallingException {
		StringWriter out = new StringWriter();
		try {
			// The object must not be null: its class selects the bundle.
			Marshaller marshaller = retrieveBundle(o.getClass()).getMarshaller();
			// Setting fragment mode, marshalling and restoring it all happen under one lock, so
			// other users of this shared marshaller never see fragment mode.
			synchronized (marshaller) {
				marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
				try {
					marshaller.marshal(o, out);
				} finally {
					// Restored even when marshalling fails, so later marshal calls by other code
					// still write documents with their XML declaration.
					marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.FALSE);
				}
			}
		} catch (BundleInitializationException | JAXBException e) {
			throw new BundleMarshallingException("Cannot marshal " + o, e);
		}
		// The writer's own buffer is returned without copying.
		return out.getBuffer();
	}

	/**
	 * The marshaller and unmarshaller of a JAXB context.
	 */
	protected static class Bundle implements MarshallingBundleInterface {

		private final Marshaller marshaller;
		private final Unmarshaller unmarshaller;

		public Bundle(JAXBContext context) throws JAXBException {
			marshaller = context.createMarshaller();
			unmarshaller = context.createUnmarshaller();
		}

		@Override
		public Marshaller getMarshaller() {
			return marshaller;
		}

		@Override
		public Unmarshaller getUnmarshaller() {
			return unmarshaller;
		}
	}
}
