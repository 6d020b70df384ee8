package com.hp.uca.expert.alarm;

import com.hp.uca.expert.alarm.internal.TimeStampedAttributeChangesImpl;
import com.hp.uca.expert.alarm.marshal.AlarmMarshallingHelper;
import com.hp.uca.expert.event.BasicEvent;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.marshal.exception.BundleMarshallingException;
import com.hp.uca.expert.x733alarm.AlarmBaseInterface;
import com.hp.uca.expert.x733alarm.AlarmIdentifier;
import com.hp.uca.expert.x733alarm.AlarmIdentifierList;
import com.hp.uca.expert.x733alarm.AttributeChange;
import com.hp.uca.expert.x733alarm.AttributeChanges;
import com.hp.uca.expert.x733alarm.CustomField;
import com.hp.uca.expert.x733alarm.CustomFields;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of every alarm notification (X.733 alarm, state change, attribute value change, deletion and
 * the synchronization marks): an event that can be shown as text or as alarm XML.
 * <p>
 * It is a {@link BasicEvent} so that the synchronization marks can travel as events; its event
 * fields are not mapped to the alarm XML (see {@link AlarmMarshallingHelper}).
 */
@XmlAccessorType(XmlAccessType.NONE)
public abstract class AlarmCommon extends BasicEvent {

	private static final long serialVersionUID = -2391871528462214437L;

	private static final Logger LOG = LoggerFactory.getLogger(AlarmCommon.class);

	/**
	 * Helper shared by all alarms to write them as XML, created on first use.
	 */
	private static final class Xml {
		/**
		 * Holder class: the JVM builds HELPER once, thread-safely, on the first toXMLString call
		 * and not before.
		 */
		static final AlarmMarshallingHelper HELPER = new AlarmMarshallingHelper();
	}

	/**
	 * @return the alarm as an alarm XML element, or its formatted text if it cannot be marshalled
	 */
	public String toXMLString() {
		try {
			// A marshalling failure is only logged at info level. Callers always get text and
			// never an exception.
			return Xml.HELPER.marshal(this).toString();
		} catch (BundleMarshallingException e) {
			LOG.info("Cannot marshal alarm " + getIdentifier(), e);
			return toFormattedString();
		}
	}

	/**
	 * @return the event description followed by every alarm field, one per line
	 */
	@Override
	public String toFormattedString() {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		// Walks from the concrete class up to AlarmCommon, excluded. Inserting at 0 puts base
		// class fields first, so for Alarm, var and the histories come last. BasicEvent's part
		// comes from super.toFormattedString.
		for (Class<?> c = getClass(); c != AlarmCommon.class; c = c.getSuperclass()) {
			classes.add(0, c);
		}
		StringBuilder buf = new StringBuilder(super.toFormattedString());
		for (Class<?> c : classes) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers())) {
					try {
						// Needed because the fields are protected or private. If reading still
						// fails, the exception text stands in for the value.
						f.setAccessible(true);
						// The name and colon are padded to 21 columns, so "var:" is followed by 17
						// spaces. %n is the platform line separator.
						buf.append(String.format("%n%-21s", f.getName() + ":")).append(format(f.get(this)));
					} catch (IllegalAccessException e) {
						buf.append(e);
					}
				}
			}
		}
		return buf.toString();
	}

	/**
	 * Containers are unwrapped to their lists and formatted recursively. Any other value, null
	 * included, is returned unchanged for append.
	 */
	private static Object format(Object v) {
		if (v instanceof AttributeChanges) {
			return format(((AttributeChanges) v).getAttributeChange());
		} else if (v instanceof CustomFields) {
			return format(((CustomFields) v).getCustomField());
		} else if (v instanceof AlarmIdentifierList) {
			return format(((AlarmIdentifierList) v).getAlarmIdentifier());
		} else if (v instanceof TimeStampedAttributeChangesImpl) {
			return format(((TimeStampedAttributeChangesImpl) v).getChangesAndKeep());
		} else if (v instanceof List) {
			StringBuilder buf = new StringBuilder("[");
			for (Object o : (List<?>) v) {
				// The buffer starts as "[", length 1, so the separator goes only before the second
				// and later items: [a, b].
				buf.append(buf.length() > 1 ? ", " : "").append(format(o));
			}
			return buf.append(']');
		} else if (v instanceof AttributeChange) {
			AttributeChange c = (AttributeChange) v;
			return c.getName() + ": " + c.getOldValue() + " -> " + c.getNewValue();
		} else if (v instanceof CustomField) {
			return ((CustomField) v).getName() + "=" + ((CustomField) v).getValue();
		} else if (v instanceof AlarmIdentifier) {
			return ((AlarmIdentifier) v).getId();
		} else if (v instanceof TimeStampedAttributeChange) {
			TimeStampedAttributeChange t = (TimeStampedAttributeChange) v;
			return t.getTimestamp() + " " + format(t.getAttributeChange());
		}
		return v;
	}

	/**
	 * Copies the content of another event (identity, time, target, topology and signature fields),
	 * not its processing state.
	 */
	protected void copyEventFields(Event from) {
		setIdentifier(from.getIdentifier());
		setTimeInMilliseconds(from.getTimeInMilliseconds());
		setTargetValuePack(from.getTargetValuePack());
		setDbUniqueId(from.getDbUniqueId());
		setCategoryId(from.getCategoryId());
		setPatternId(from.getPatternId());
		setOrchestrationType(from.getOrchestrationType());
	}

	/**
	 * Copies the event content and the X.733 fields common to all alarm notifications.
	 */
	static void copyBaseFields(AlarmBaseInterface from, AlarmBaseInterface to) {
		// Only fields every notification shares are copied. Callers copy the ones specific to
		// their own kind.
		to.copyEventFields(from);
		to.setSourceIdentifier(from.getSourceIdentifier());
		to.setAlarmRaisedTime(from.getAlarmRaisedTime());
		to.setOriginatingManagedEntity(from.getOriginatingManagedEntity());
		to.setAlarmType(from.getAlarmType());
		to.setProbableCause(from.getProbableCause());
		to.setPerceivedSeverity(from.getPerceivedSeverity());
		to.setNetworkState(from.getNetworkState());
		to.setOperatorState(from.getOperatorState());
		to.setProblemState(from.getProblemState());
		to.setProblemInformation(from.getProblemInformation());
		to.setAdditionalText(from.getAdditionalText());
	}

	/**
	 * @return a copy of the attribute changes (a new list of the same changes), empty when null
	 */
	static AttributeChanges copyOf(AttributeChanges changes) {
		// Always a new, non-null container. The AttributeChange objects themselves are shared with
		// the source.
		AttributeChanges ret = new AttributeChanges();
		if (changes != null) {
			ret.getAttributeChange().addAll(changes.getAttributeChange());
		}
		return ret;
	}
}
