/*
 * Merges incoming alarm updates into an existing alarm, and turns an alarm's recorded changes into
 * separate state-change or attribute-value-change alarms. updateAlarmFromAttributeChangesOfAlarm
 * replays the new alarm's timestamped state and attribute-value changes onto the stored alarm.
 * Each named attribute is written to the matching standard field, or else to a custom field, and
 * the change is appended to the stored alarm's history. Missing local variables are then added,
 * and a life-cycle hook gets the last word. The generate methods go the other way: they copy every
 * field of an alarm into a new change object through the replaceAllFields overloads and attach one
 * set of attribute changes. All members are static; the only shared state is the logger and a
 * DatatypeFactory built once at class load, used to turn parsed raised-time strings into XML
 * calendars.
 */
package com.hp.uca.expert.alarm;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.internal.TimeStampedAttributeChangesImpl;
import com.hp.uca.expert.lifecycle.CommonLifeCycle;
import com.hp.uca.expert.lifecycle.alarm.AlarmLifeCycle;
import com.hp.uca.expert.localvariable.LocalVariable;
import com.hp.uca.expert.x733alarm.AlarmType;
import com.hp.uca.expert.x733alarm.AttributeChange;
import com.hp.uca.expert.x733alarm.AttributeChanges;
import com.hp.uca.expert.x733alarm.NetworkState;
import com.hp.uca.expert.x733alarm.OperatorState;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;
import com.hp.uca.expert.x733alarm.ProblemState;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AlarmUpdater
{
	/**
	 * Every LogHelper call below is guarded by isTraceEnabled, so tracing costs nothing beyond the
	 * check when trace is off.
	 */
	private static Logger log = LoggerFactory.getLogger(AlarmUpdater.class);

	/**
	 * Default pattern for alarmRaisedTime values: slash-separated date, 24-hour time with
	 * milliseconds, then an RFC 822 zone offset such as +0100.
	 */
	private static final String DEFAUT_ALARM_RAISED_TIME_FORMAT = "yyyy/MM/dd HH:mm:ss.SSS Z";

	/**
	 * Built once and shared by every parseAlarmRaisedTime call.
	 */
	private static DatatypeFactory datatypeFactory;
	static {
    	try {
    		datatypeFactory = DatatypeFactory.newInstance();
    	} catch (DatatypeConfigurationException e) {
			// An exception thrown here escapes the static initializer, so the class fails to load
			// with an ExceptionInInitializerError and no method of it can be used.
			throw new RuntimeException(e);
    	}
    }

	/**
	 * Chooses which history list of the alarm being updated receives a replayed change:
	 * StateChange for the state changes, AVCChange for the attribute value changes.
	 */
	public enum UsualVar { StateChange, AVCChange };

	/* Forward Methods to AlarmBase*/
	@Deprecated
	public static void replaceAllFields(Alarm source, Alarm destination)
	{
		// Each deprecated static overload just delegates to the destination's own replaceAllFields
		// or replaceAdditionnalFields, with the source as argument.
		destination.replaceAllFields(source);
	}

	@Deprecated
	public static void replaceAdditionnalFields(Alarm source, Alarm destination)
	{
		destination.replaceAdditionnalFields(source);
	}

	/* Update method for all kind of alarm */
	@Deprecated
	public static void replaceAllFields(AlarmStateChange source, AlarmStateChange destination)
	{
		destination.replaceAllFields(source);
	}

	@Deprecated
	public static void replaceAllFields(AlarmAttributeValueChange source, AlarmAttributeValueChange destination)
	{
		destination.replaceAllFields(source);
	}

	@Deprecated
	public static void replaceAllFields(AlarmDeletion source, AlarmDeletion destination)
	{
		destination.replaceAllFields(source);
	}

	/**
	 * Overload resolution is by static type: the generate methods pass an Alarm and a new
	 * AlarmStateChange, so they reach this non-deprecated overload rather than the deprecated
	 * (AlarmStateChange, AlarmStateChange) one.
	 */
	public static void replaceAllFields(Alarm source, AlarmStateChange destination)
	{
		if (log.isTraceEnabled())
			LogHelper.method(log, "replaceAllFields(Alarm, AlarmStateChange)");

		destination.replaceAllFields(source);
	}

	public static void replaceAllFields(Alarm source, AlarmAttributeValueChange destination)
	{
		if (log.isTraceEnabled())
			LogHelper.method(log, "replaceAllFields(Alarm, AlarmAttributeValueChange)");

		destination.replaceAllFields(source);

	}

	public static void replaceAllFields(Alarm source, AlarmDeletion destination)
	{
		if (log.isTraceEnabled())
			LogHelper.method(log, "replaceAllFields(Alarm, AlarmDeletion)");

		destination.replaceAllFields(source);
	}

	public static boolean updateAlarmFromAttributeChangesOfAlarm(Alarm newAlarm,
			Alarm alarmToUpdate,
			CommonLifeCycle commonlifeCycle)
	{
		if (log.isTraceEnabled())
			LogHelper.enter(log, "updateAlarmFromAttributeChangesOfAlarm()", alarmToUpdate.getIdentifier());

		boolean ret = false;
		// All four steps run unconditionally before the result is combined, so the hook below
		// always sees the alarm after the state changes, attribute value changes and local
		// variables have been merged.
		boolean hasBeenUpdatedBySC = updateAlarmFromTimeStampedAttributeChanges(newAlarm.getStateChanges().getChangesAndKeep(), alarmToUpdate, UsualVar.StateChange);
		boolean hasBeenUpdatedByAVC = updateAlarmFromTimeStampedAttributeChanges(newAlarm.getAttributeValueChanges().getChangesAndKeep(), alarmToUpdate, UsualVar.AVCChange);
		updateAlarmFromLocalVariableChanges(newAlarm.getVar(), alarmToUpdate);

		// The hook's result counts only towards the return value; it cannot stop or undo the
		// merges already done.
		boolean hasBeenUpdatedByOveridable = commonlifeCycle.onUpdateSpecificFieldsFromAlarm(newAlarm, alarmToUpdate);

		// True as soon as any one source reports an update; the local-variable result plays no
		// part in it.
		if (hasBeenUpdatedBySC || hasBeenUpdatedByAVC || hasBeenUpdatedByOveridable)
		{
			ret = true;
		}

		if (log.isTraceEnabled()) LogHelper.exit(log, "updateAlarmFromAttributeChangesOfAlarm()", String.valueOf(ret));
		return ret;
	}

	/**
	 * Same sequence as the CommonLifeCycle overload; only the type of the life-cycle object
	 * supplying the hook differs.
	 */
	public static boolean updateAlarmFromAttributeChangesOfAlarm(Alarm newAlarm,
			Alarm alarmToUpdate,
			AlarmLifeCycle lifeCycle)
	{
		if (log.isTraceEnabled())
			LogHelper.enter(log, "updateAlarmFromAttributeChangesOfAlarm()", alarmToUpdate.getIdentifier());

		boolean ret = false;
		boolean hasBeenUpdatedBySC = updateAlarmFromTimeStampedAttributeChanges(newAlarm.getStateChanges().getChangesAndKeep(), alarmToUpdate, UsualVar.StateChange);
		boolean hasBeenUpdatedByAVC = updateAlarmFromTimeStampedAttributeChanges(newAlarm.getAttributeValueChanges().getChangesAndKeep(), alarmToUpdate, UsualVar.AVCChange);
		updateAlarmFromLocalVariableChanges(newAlarm.getVar(), alarmToUpdate);

		boolean hasBeenUpdatedByOveridable = lifeCycle.onUpdateSpecificFieldsFromAlarm(newAlarm, alarmToUpdate);

		if (hasBeenUpdatedBySC || hasBeenUpdatedByAVC || hasBeenUpdatedByOveridable)
		{
			ret = true;
		}

		if (log.isTraceEnabled()) LogHelper.exit(log, "updateAlarmFromAttributeChangesOfAlarm()", String.valueOf(ret));
		return ret;
	}

	/**
	 * Returns true whenever the list has at least one entry, even if an entry carries null changes
	 * and so updates nothing; null or empty lists return false.
	 */
	private static boolean updateAlarmFromTimeStampedAttributeChanges(List<TimeStampedAttributeChange> timeStampedAttributeChanges, Alarm alarmToUpdate, UsualVar typeOfChange)
	{
		if (log.isTraceEnabled())
			LogHelper.enter(log, "updateAlarmFromTimeStampedAttributeChanges()", alarmToUpdate.getIdentifier());

		boolean ret = false;
    	if (timeStampedAttributeChanges!=null && !timeStampedAttributeChanges.isEmpty())
		{
			List<AttributeChange> attributeChanges = null;
			long timestamp = 0;
			for (TimeStampedAttributeChange timeStampedAttributeChange : timeStampedAttributeChanges)
			{
				attributeChanges	= timeStampedAttributeChange.getAttributeChange();
				timestamp			= timeStampedAttributeChange.getTimestamp();
				ret = true;
				// Entries are applied in list order, so when two entries set the same field, the
				// later one is what the alarm keeps.
				updateAlarmFromAttributesChanges(alarmToUpdate, typeOfChange, attributeChanges, timestamp);
			}
		}

    	if(log.isTraceEnabled()) LogHelper.exit(log, "updateAlarmFromTimeStampedAttributeChanges()", String.valueOf(ret));
		return ret;
	}
	
	protected static boolean updateAlarmFromLocalVariableChanges(LocalVariable localVariable, Alarm alarmToUpdate)
	{
		if (log.isTraceEnabled())
			LogHelper.enter(log, "updateAlarmFromLocalVariableChanges()", alarmToUpdate.getIdentifier());

		// A key already on the target keeps its value. Example: source keys {a, b} and target key
		// {b} copy only a and return true; if every source key is already present, nothing is
		// copied and the result is false.
		boolean ret = false;

		// only keys not yet present on the alarm to update are copied
		LocalVariable localVariableToUpdate = alarmToUpdate.getVar();
		// The source LocalVariable must not be null; isEmpty is called on it without a check.
		if(!localVariable.isEmpty())
		{
			for(String key : localVariable.getKeys())
			{
				if(!localVariableToUpdate.containsKey(key))
				{
					localVariableToUpdate.put(key, localVariable.get(key));
					ret = true;
				}
			}
		}

		if (log.isTraceEnabled()) LogHelper.exit(log, "updateAlarmFromLocalVariableChanges()", String.valueOf(ret));
		return ret;
	}

	public static void updateAlarmFromAttributesChanges(Alarm alarmToUpdate,
														UsualVar typeOfChange,
														List<AttributeChange> attributeChanges,
														long timestamp)
	{

		if (log.isTraceEnabled())
			LogHelper.enter(log, "updateAlarmFromAttributesChanges()", alarmToUpdate.getIdentifier());

		// With null changes nothing happens at all: no field is updated and no history entry is
		// appended.
		if (attributeChanges != null)
		{
			// Standard fields are updated before the change is recorded in the history, so the
			// alarm's fields and its history stay in step.
			updateStandardFieldsFromAttributeChangesInfo(attributeChanges, alarmToUpdate);

			switch (typeOfChange)
			{
				case AVCChange:
					((TimeStampedAttributeChangesImpl)alarmToUpdate.getAttributeValueChanges()).add(attributeChanges, timestamp);
					break;

				case StateChange :
					((TimeStampedAttributeChangesImpl)alarmToUpdate.getStateChanges()).add(attributeChanges, timestamp);
					break;
			}
		}

		if (log.isTraceEnabled()) LogHelper.exit(log, "updateAlarmFromAttributesChanges()");
	}

	public static List<AlarmStateChange> generateStateChangeListFromAlarm(Alarm referenceAlarm)
	{
		if (log.isTraceEnabled())
			LogHelper.enter(log, "generateStateChangeListFromAlarm()");

		// The returned list is never null; it is empty when the alarm has no recorded state
		// changes.
		List<AlarmStateChange> ret = new ArrayList<AlarmStateChange>();
		List<TimeStampedAttributeChange> timeStampedAttributeChanges = referenceAlarm.getStateChanges().getChangesAndKeep();

    	if (timeStampedAttributeChanges!=null && !timeStampedAttributeChanges.isEmpty())
		{
			for (TimeStampedAttributeChange timeStampedAttributeChange : timeStampedAttributeChanges)
			{
				// One AlarmStateChange per timestamped entry, in the same order as the alarm's
				// history.
				ret.add(AlarmUpdater.generateStateChangeAlarmFromTimeStampedAttributeChange(referenceAlarm, timeStampedAttributeChange));
			}
		}

    	if(log.isTraceEnabled()) LogHelper.exit(log, "generateStateChangeListFromAlarm()");
		return ret;
	}

	public static List<AlarmAttributeValueChange> generateAttributeValueChangeListFromAlarm(Alarm referenceAlarm)
	{
		if (log.isTraceEnabled())
			LogHelper.enter(log, "generateAttributeValueChangeListFromAlarm()");

		// Same pattern as the state-change list: never null, one entry per recorded attribute
		// value change.
		List<AlarmAttributeValueChange> ret = new ArrayList<AlarmAttributeValueChange>();
		List<TimeStampedAttributeChange> timeStampedAttributeChanges = referenceAlarm.getAttributeValueChanges().getChangesAndKeep();

    	if (timeStampedAttributeChanges!=null && !timeStampedAttributeChanges.isEmpty())
		{
			for (TimeStampedAttributeChange timeStampedAttributeChange : timeStampedAttributeChanges)
			{
				ret.add(AlarmUpdater.generateAttributeValueChangeAlarmFromTimeStampedAttributeChange(referenceAlarm, timeStampedAttributeChange));
			}
		}

    	if(log.isTraceEnabled()) LogHelper.exit(log, "generateAttributeValueChangeListFromAlarm()");
		return ret;
	}

	public static void updateStandardFieldsFromAttributeChangesInfo(List<AttributeChange> attributeChanges, Alarm alarmToUpdate)
	{
		if (log.isTraceEnabled())
			LogHelper.method(log, "updateStandardFieldsFromAttributeChangesInfo()");

		if (attributeChanges != null)
		{
			// Each change is matched against the standard field names in order, and the first
			// match wins. A null name throws NullPointerException at the first equals call.
			// eventTime must be a decimal number of milliseconds, or Long.parseLong throws
			// NumberFormatException. perceivedSeverity is parsed with valueOf, unlike the
			// fromValue used for the other state enums.
			for (AttributeChange att : attributeChanges)
			{
				//TODO OptimizeIt !!
				// should not be done this way...

				if      (att.getName().equals("networkState"))
					alarmToUpdate.setNetworkState(NetworkState.fromValue(att.getNewValue()));

				else if (att.getName().equals("operatorState"))
					alarmToUpdate.setOperatorState(OperatorState.fromValue(att.getNewValue()));

				else if (att.getName().equals("problemState"))
					alarmToUpdate.setProblemState(ProblemState.fromValue(att.getNewValue()));

				else if (att.getName().equals("alarmType"))
					alarmToUpdate.setAlarmType(AlarmType.fromValue(att.getNewValue()));

				else if (att.getName().equals("probableCause"))
					alarmToUpdate.setProbableCause(att.getNewValue());

				else if (att.getName().equals("perceivedSeverity"))
					alarmToUpdate.setPerceivedSeverity(PerceivedSeverity.valueOf(att.getNewValue()));

				else if (att.getName().equals("specificProblem"))
					alarmToUpdate.setSpecificProblem(att.getNewValue());

				else if (att.getName().equals("additionalText"))
					alarmToUpdate.setAdditionalText(att.getNewValue());

				else if (att.getName().equals("additionalInformation"))
					alarmToUpdate.setAdditionalInformation(att.getNewValue());

				else if (att.getName().equals("proposedRepairActions"))
					alarmToUpdate.setProposedRepairActions(att.getNewValue());

				else if (att.getName().equals("notificationIdentifier"))
					alarmToUpdate.setNotificationIdentifier(att.getNewValue());

				else if (att.getName().equals("correlationNotificationIdentifiers"))
					alarmToUpdate.setCorrelationNotificationIdentifiers(att.getNewValue());

				else if (att.getName().equals("problemInformation"))
					alarmToUpdate.setProblemInformation(att.getNewValue());

				else if (att.getName().equals("parents"))
					alarmToUpdate.setParents(att.getNewValue());

				else if (att.getName().equals("children"))
					alarmToUpdate.setChildren(att.getNewValue());

				else if (att.getName().equals("alarmRaisedTime"))
					alarmToUpdate.setAlarmRaisedTime(parseAlarmRaisedTime(att.getNewValue()));
				
				else if (att.getName().equals("eventTime"))
					alarmToUpdate.setTimeInMilliseconds(Long.parseLong(att.getNewValue()));

				else
				{
					// custom field
					updateCustomFieldsFromAttributeChangeInfo(att,alarmToUpdate);
				}
			}
		}
	}

	//TODO OptimizeIt use refection !!
	private final static void updateCustomFieldsFromAttributeChangeInfo(AttributeChange attributeChange, Alarm alarmToUpdate)
	{
		if (log.isTraceEnabled())
			LogHelper.method(log, "updateCustomFieldsFromAttributeChangeInfo()");

		// When the alarm has no custom-field container, the change is dropped without any trace
		// beyond the method log.
		if (alarmToUpdate.getCustomFields() != null)
		{
			alarmToUpdate.setCustomFieldValue(attributeChange.getName(), attributeChange.getNewValue());
		}
	}

	private static AlarmStateChange generateStateChangeAlarmFromTimeStampedAttributeChange(Alarm referenceAlarm, TimeStampedAttributeChange timeStampedAttributeChange)
	{
		if (log.isTraceEnabled())
			LogHelper.method(log, "generateStateChangeAlarmFromTimeStampedAttributeChange()");

		AlarmStateChange alarmStateChange = new AlarmStateChange();
		// Every field of the reference alarm is copied first, so the generated alarm matches it
		// apart from the attribute changes set below.
		AlarmUpdater.replaceAllFields(referenceAlarm, alarmStateChange);

		// Replaces whatever attribute changes the copy brought in with an empty container, so the
		// result lists only this one entry's changes.
		alarmStateChange.setAttributeChanges(new AttributeChanges());

		List<AttributeChange> attributeChanges = timeStampedAttributeChange.getAttributeChange();
		if (attributeChanges != null)
		{
			for (AttributeChange attributeChange : attributeChanges)
			{
				alarmStateChange.getAttributeChanges().getAttributeChange().add(attributeChange);
			}
		}
		return alarmStateChange;
	}

	private static AlarmAttributeValueChange generateAttributeValueChangeAlarmFromTimeStampedAttributeChange(Alarm referenceAlarm, TimeStampedAttributeChange timeStampedAttributeChange)
	{
		if (log.isTraceEnabled())
			LogHelper.method(log, "generateAttributeValueChangeAlarmFromTimeStampedAttributeChange()");

		AlarmAttributeValueChange alarmAttributeValueChange = new AlarmAttributeValueChange();
		AlarmUpdater.replaceAllFields(referenceAlarm, alarmAttributeValueChange);

		alarmAttributeValueChange.setAttributeChanges(new AttributeChanges());
		// Only the attribute-value-change variant stamps its time with the entry's timestamp; the
		// state-change variant above does not set it.
		alarmAttributeValueChange.setTimeInMilliseconds(timeStampedAttributeChange.getTimestamp());

		List<AttributeChange> attributeChanges = timeStampedAttributeChange.getAttributeChange();
		if (attributeChanges != null)
		{
			for (AttributeChange attributeChange : attributeChanges)
			{
				alarmAttributeValueChange.getAttributeChanges().getAttributeChange().add(attributeChange);
			}
		}
		return alarmAttributeValueChange;
	}

	// the format can be overridden with the "alarmraisedtime.avc.format" system property
    private static XMLGregorianCalendar parseAlarmRaisedTime (String alarmRaiseTime)
    {
    	// The property is read on every call, so changing it at run time affects later parses;
    	// null or empty falls back to the default pattern.
    	String formatString = System.getProperty("alarmraisedtime.avc.format");
    	if (formatString == null || formatString.equals(""))
    	{
    		formatString = DEFAUT_ALARM_RAISED_TIME_FORMAT;
    	}

    	// A new SimpleDateFormat per call, since that class is not safe to share between threads.
    	DateFormat df = new SimpleDateFormat(formatString);
    	GregorianCalendar gc = new GregorianCalendar();

		try
		{
			// The whole string must match the pattern, including the zone offset in the default; a
			// ParseException is rethrown unchecked and aborts the update in progress.
			Date date = df.parse(alarmRaiseTime);
			gc.setTime(date);
		}
		catch (ParseException e)
		{
			throw new RuntimeException(e);
		}

    	// The calendar is in the JVM's default zone, so the XML value carries that zone's offset
    	// for the parsed instant rather than the offset written in the input.
    	return datatypeFactory.newXMLGregorianCalendar(gc);
    }

	/*---------------------- Handy methods used to generate other Alarm types from an Alarm -----------------*/

	/**
	 * <p>
	 * Handy method to convert an Alarm into an AlarmStateChange <br/>
	 * The <em>NetworkState</em> associated to the generated AlarmStateChange is <em>forced</em> to the NetworkState passed as second parameter <br/>
	 * </p>
	 * @return an AlarmStateChange
	 */
	public static AlarmStateChange generateStateChangeFromAlarm(Alarm alarm, NetworkState networkState)
	{
		AlarmStateChange alarmStateChange = new AlarmStateChange();
		AlarmUpdater.replaceAllFields(alarm, alarmStateChange);

		// The old value is read from the source alarm and the new value from the argument; both
		// must be non-null or toString throws NullPointerException.
		addAttributeChange(alarmStateChange.getAttributeChanges().getAttributeChange(), "networkState", networkState.toString(), alarm.getNetworkState().toString());
		// Besides recording the change, the copied network state is overwritten so the generated
		// alarm already shows the forced value.
		alarmStateChange.setNetworkState(networkState);

		return alarmStateChange;
	}

	/**
	 * <p>
	 * Handy method to convert an Alarm into an AlarmStateChange <br/>
	 * The <em>OperatorState</em> associated to the generated AlarmStateChange is <em>forced</em> to the OperatorState passed as second parameter <br/>
	 * </p>
	 * @return an AlarmStateChange
	 */
	public static AlarmStateChange generateStateChangeFromAlarm(Alarm alarm, OperatorState operatorState)
	{
		AlarmStateChange alarmStateChange = new AlarmStateChange();
		AlarmUpdater.replaceAllFields(alarm, alarmStateChange);

		// Same pattern as the network-state variant: record old and new operator state, then force
		// the new one onto the copy.
		addAttributeChange(alarmStateChange.getAttributeChanges().getAttributeChange(), "operatorState", operatorState.toString(), alarm.getOperatorState().toString());
		alarmStateChange.setOperatorState(operatorState);

		return alarmStateChange;
	}

	/**
	 * <p>
	 * Handy method to convert an Alarm into an AlarmStateChange <br/>
	 * The <em>ProblemState</em> associated to the generated AlarmStateChange is <em>forced</em> to the ProblemState passed as second parameter <br/>
	 * </p>
	 * @return an AlarmStateChange
	 */
	public static AlarmStateChange generateStateChangeFromAlarm(Alarm alarm, ProblemState problemState)
	{
		AlarmStateChange alarmStateChange = new AlarmStateChange();
		AlarmUpdater.replaceAllFields(alarm, alarmStateChange);

		// Same pattern again for the problem state; the source alarm's problem state must not be
		// null.
		addAttributeChange(alarmStateChange.getAttributeChanges().getAttributeChange(), "problemState", problemState.toString(), alarm.getProblemState().toString());
		alarmStateChange.setProblemState(problemState);

		return alarmStateChange;
	}

	/**
	 * <p>
	 * Handy method to convert an Alarm into an AlarmAttributeValueChange <br/>
	 * All fields of the alarm are copied, and the given <em>AttributeChange</em> is added to the
	 *   attribute changes of the generated AlarmAttributeValueChange <br/>
	 * </p>
	 * @return an AlarmAttributeValueChange
	 */
	public static AlarmAttributeValueChange generateAlarmAttributeValueChangeFromAlarm(Alarm alarm, AttributeChange attributeChange)
	{
		AlarmAttributeValueChange alarmAttributeValueChange = new AlarmAttributeValueChange();
		AlarmUpdater.replaceAllFields(alarm, alarmAttributeValueChange);

		// The change is only appended, as given; unlike the state-change generators, no standard
		// field of the result is changed to match it.
		alarmAttributeValueChange.getAttributeChanges().getAttributeChange().add(attributeChange);

		return alarmAttributeValueChange;
	}

	/*------------------------- Helper -------------------------------------------------------------*/

	public static void addAttributeChange(List<AttributeChange> attributeChanges, String name, String newValue, String oldValue)
	{
		// Appends to the caller's list, so passing an alarm's own attribute-change list edits that
		// alarm directly.
		AttributeChange attributeChange = new AttributeChange();
		attributeChange.setName(name);
		attributeChange.setNewValue(newValue);
		attributeChange.setOldValue(oldValue);
		attributeChanges.add(attributeChange);
	}
}
