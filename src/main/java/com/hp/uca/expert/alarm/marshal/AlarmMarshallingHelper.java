package com.hp.uca.expert.alarm.marshal;

import com.hp.uca.expert.alarm.AlarmObjectFactory;
import com.hp.uca.expert.event.BasicEvent;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.marshal.GenericHelper;
import com.hp.uca.expert.x733alarm.Alarms;
import com.sun.xml.bind.api.JAXBRIContext;
import com.sun.xml.bind.v2.model.annotation.RuntimeAnnotationReader;
import com.sun.xml.bind.v2.model.annotation.RuntimeInlineAnnotationReader;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Proxy;
import java.util.Collections;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Helper for the alarm XML (an Alarms root and alarm notification elements of the x733Alarm
 * schema): the notifications read are built as engine alarms by the {@link AlarmObjectFactory}.
 * <p>
 * Its JAXB context reads {@link BasicEvent}, the event base of the alarms, as if it were annotated
 * like {@link Event} (transient, no XML member): the alarm XML only holds the x733Alarm fields.
 */
public class AlarmMarshallingHelper extends GenericHelper {

	/** JAXB RI unmarshaller property giving the factory of the beans read. */
	private static final String FACTORY = "com.sun.xml.bind.ObjectFactory";

	/**
	 * One context is shared by every helper. It is built once, under the class lock, and only read
	 * afterwards.
	 */
	private static JAXBContext context;

	/**
	 * Helper whose collected objects are Alarms, with its own marshaller and unmarshaller.
	 */
	public AlarmMarshallingHelper() {
		super(Alarms.class);
		try {
			Bundle bundle = new Bundle(getContext());
			// Makes unmarshalling build the engine classes instead of the plain x733Alarm ones.
			bundle.getUnmarshaller().setProperty(FACTORY, new AlarmObjectFactory());
			// The bundle is registered under the package name of Alarms.
			getMarshallingBundleMap().put(Alarms.class.getPackage().getName(), bundle);
		} catch (JAXBException e) {
			throw new IllegalStateException("Cannot create the JAXB context of the alarms", e);
		}
	}

	private static synchronized JAXBContext getContext() throws JAXBException {
		if (context == null) {
			// the RI reader, asked about Event instead of BasicEvent, and finding nothing on its members
			final RuntimeAnnotationReader reader = new RuntimeInlineAnnotationReader();
			Object alarmReader = Proxy.newProxyInstance(AlarmMarshallingHelper.class.getClassLoader(),
					new Class<?>[] { RuntimeAnnotationReader.class }, (proxy, method, args) -> {
						// The args array is rewritten in place. Queries about BasicEvent itself
						// are answered with Event's annotations.
						for (int i = 0; args != null && i < args.length; i++) {
							if (args[i] == BasicEvent.class) {
								args[i] = Event.class;
							} else if (args[i] instanceof Member && ((Member) args[i]).getDeclaringClass() == BasicEvent.class) {
								// For a member of BasicEvent, JAXB sees no annotation: false for
								// boolean queries, an empty array for array queries, null
								// otherwise.
								Class<?> type = method.getReturnType();
								return type == boolean.class ? Boolean.FALSE : type.isArray() ? new Annotation[0] : null;
							}
						}
						try {
							return method.invoke(reader, args);
						} catch (InvocationTargetException e) {
							// The reader's own exception is rethrown unwrapped, so JAXB sees it
							// rather than InvocationTargetException.
							throw e.getCause();
						}
					});
			// The ANNOTATION_READER property makes the JAXB RI read every annotation through the
			// proxy.
			context = JAXBContext.newInstance(new Class<?>[] { Alarms.class },
					Collections.singletonMap(JAXBRIContext.ANNOTATION_READER, alarmReader));
		}
		return context;
	}
}
