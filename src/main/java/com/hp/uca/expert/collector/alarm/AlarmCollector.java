package com.hp.uca.expert.collector.alarm;

import com.hp.uca.common.jmx.MBeanRegister;
import com.hp.uca.common.jmx.exception.UcaMXBeanException;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.alarm.AlarmCommon;
import com.hp.uca.expert.alarm.internal.BeginSynchronization;
import com.hp.uca.expert.alarm.internal.EndSynchronization;
import com.hp.uca.expert.collector.GenericCollector;
import com.hp.uca.expert.collector.exception.ParsingException;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.marshal.exception.BundleMarshallingException;
import com.hp.uca.expert.x733alarm.AlarmBaseInterface;
import com.hp.uca.expert.x733alarm.AlarmType;
import com.hp.uca.expert.x733alarm.Alarms;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;

import java.util.Iterator;

import javax.management.ObjectName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collector of incoming alarms: validates them and enqueues them in the dispatcher.
 */
public class AlarmCollector extends GenericCollector {

	/**
	 * Standard Logger
	 */
	private static Logger log = LoggerFactory.getLogger(AlarmCollector.class);

	/**
	 * Logger for XML valid input alarms
	 */
	private static Logger collectorlogger = LoggerFactory.getLogger("UCAEBC.Collector");

	/**
	 * Default constructor
	 */
	public AlarmCollector() {
		super();

		try {
			// Register the CollectorStats MBean
			ObjectName objectName = MBeanRegister.buildObjectname(log, "uca_ebc", null, null, "CollectorStats");
			// If registration fails, the collector is still created without the statistics MXBean,
			// and the failure is only logged.
			MBeanRegister.registerObject(log, performanceStatistics, objectName);
		} catch (UcaMXBeanException umbe) {
			LogHelper.logErrorDebug(log, "Unable to register the Alarm Collector statistics MXBean", umbe);
		}
	}

	/**
	 * Manage a list of incoming events
	 * Check the inData list & number of event
	 * Loop on events to be treated
	 * 
	 * @param inData a list of events. expected class is Alarms
	 */
	@Override
	public long manageIncomingData(Object inData) {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "manageIncomingData");
		}

		Alarms alarms = (Alarms) inData;

		if (log.isDebugEnabled()) {
			log.debug("manageIncomingData: " +
					alarms.getAlarmDeletionInterfaceOrAlarmAttributeValueChangeInterfaceOrAlarmCreationInterface().size() +
			" new input alarms");
		}
		long nbAlarm = alarms.getAlarmDeletionInterfaceOrAlarmAttributeValueChangeInterfaceOrAlarmCreationInterface().size();

		if (nbAlarm > 0) {
			// The received counter and its timestamp are only touched for non-empty batches. An
			// empty list leaves timeOfLastReceivedEvent unchanged.
			receivedEvents = receivedEvents + nbAlarm;
			timeOfLastReceivedEvent = System.currentTimeMillis();
		}

		long nbErrorAlarm = 0;

		if (doValidation) {

			if (log.isDebugEnabled()) {
				log.debug("Event validation enabled");
			}

			// An empty list with validation on is only logged as a warning. Nothing is thrown and
			// nothing is counted as rejected, and the loop below simply does nothing.
			if (alarms.getAlarmDeletionInterfaceOrAlarmAttributeValueChangeInterfaceOrAlarmCreationInterface().isEmpty()) {
				// The warning is only emitted when error level is enabled as well, since the warn
				// checks are nested inside this error-level check.
				if (log.isErrorEnabled()) {
					//Message to send
					String sError = "Empty alarm list.";

					if (log.isWarnEnabled()) {
						log.warn("Alarm Collector: Error validating incoming JMS TextMessage message content: " +
								sError + ":\n" + alarms.toString() + "\n");
					}
					if (logEvents && collectorRejectedlogger.isWarnEnabled()) {
						collectorRejectedlogger.warn("Error validating incoming JMS TextMessage message content: " +
								sError + ":\n" + alarms.toString() + "\n");
					}
				}
			}

			// Loop on each alarm to check it's validity
			for (AlarmBaseInterface alarmBase : alarms.getAlarmDeletionInterfaceOrAlarmAttributeValueChangeInterfaceOrAlarmCreationInterface()) {

				// Synchronization markers bypass validation and are enqueued as they are. This
				// keeps their position in the stream relative to the surrounding alarms.
				if (alarmBase instanceof BeginSynchronization ||
						alarmBase instanceof EndSynchronization) {
					if (log.isDebugEnabled()) {
						log.debug("Skipping Synchronization messages");
					}
					enqueueOneEvent(alarmBase);
				}
				else {
					try {
						// Every element that is not a synchronization marker is cast to
						// AlarmCommon. An element of any other type throws ClassCastException,
						// which is not caught here and aborts the rest of the batch.
						validateOneEvent((AlarmCommon) alarmBase);
						// Enqueue only runs when validation did not throw, so a rejected alarm
						// never reaches the dispatcher.
						enqueueOneEvent(alarmBase);
					} catch (ParsingException pe) {
						// This only feeds the debug summary below. The rejection statistics are
						// updated inside validateOneEvent.
						nbErrorAlarm++;
						if (log.isDebugEnabled()) {
							log.debug("Alarm discarded: " + alarmBase);
						}
					}
				}
			}
		} // end of validation
		else {
			if (log.isDebugEnabled()) {
				log.debug("Event validation disabled");
			}


			// With validation off, every element, synchronization markers included, goes to the
			// dispatcher in list order with no checks.
			enqueueEvents(alarms);
		}

		if (nbErrorAlarm > 0) {
			if (log.isDebugEnabled()) {
				log.debug("manageIncomingData: number of event validation errors: " + nbErrorAlarm);
			}
		} else {
			if (log.isDebugEnabled()) {
				log.debug("manageIncomingData: no validation error");
			}
		}
		
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "manageIncomingData", String.valueOf(nbAlarm));
		}

		// Returns the count received, not the count enqueued: alarms that fail validation are
		// still included. For example, 5 alarms with 2 rejected returns 5.
		return nbAlarm;
	}

	/**
	 * Enqueue an alarm in the dispatcher. If logEvents is true, the valid alarms are also logged.
	 * 
	 * @param oneAlarm the alarm to be enqueued
	 */
	@Override
	public void enqueueOneEvent(Event oneAlarm) {
		if (logEvents) {
			try {
				// A marshalling failure is logged and swallowed. The event is still enqueued, so
				// logging problems never drop an alarm.
				collectorlogger.info(helper.marshal(oneAlarm).toString());
			} catch (BundleMarshallingException bme) {
				LogHelper.logErrorDebug(log, "Impossible to marshal the alarm", bme);
			}
		}
		dispatcher.enqueueEvent(oneAlarm);

	}

	/**
	 * Same behaviour as enqueueEvents(Object) for an already typed Alarms: every element is
	 * optionally logged and then enqueued in iteration order.
	 */
	public void enqueueEvents(Alarms alarms) {
		Iterator<AlarmBaseInterface> ii = alarms.getAlarmDeletionInterfaceOrAlarmAttributeValueChangeInterfaceOrAlarmCreationInterface()
				.iterator();


		while (ii.hasNext()) {
			Event alarm = ii.next();
			if (logEvents) {
				try {
					collectorlogger.info(helper.marshal(alarm).toString());
				} catch (BundleMarshallingException bme) {
					LogHelper.logErrorDebug(log, "Impossible to marshal the alarm", bme);
				}
			}
			dispatcher.enqueueEvent(alarm);
		}
	}

	@Override
	public void enqueueEvents(Object inData) {
		// Input that is not Alarms, null included, is silently ignored and nothing is enqueued.
		if (inData instanceof Alarms) {

			Iterator<AlarmBaseInterface> ii = ((Alarms) inData)
					.getAlarmDeletionInterfaceOrAlarmAttributeValueChangeInterfaceOrAlarmCreationInterface()
					.iterator();


			while (ii.hasNext()) {
				Event alarm = ii.next();
				if (logEvents) {
					try {
						collectorlogger.info(helper.marshal(alarm).toString());
					} catch (BundleMarshallingException bme) {
						LogHelper.logErrorDebug(log, "Impossible to marshal the alarm", bme);
					}
				}
				dispatcher.enqueueEvent(alarm);
			}
		}
	}

	/**
	 * Try to validate one event. When the validation fails, a ParsingException is thrown
	 * 
	 * @param alarmBase the incoming alarm
	 * @exception ParsingException
	 */
	public void validateOneEvent(AlarmCommon alarmBase) throws ParsingException {
		// Checks run in a fixed order and stop at the first failure. Each failure increments
		// rejectedEvents, stamps timeOfLastRejectedEvent, logs, and then throws ParsingException.
		// So one bad alarm counts as exactly one rejection, whatever number of fields are wrong.
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "validateOneEvent");
		}

		//Message to send
		String sError = "";


		// check identifier
		if ((alarmBase.getIdentifier() == null) || (alarmBase.getIdentifier().length() == 0)) {
			rejectedEvents++;
			timeOfLastRejectedEvent = System.currentTimeMillis();
			sError = "Identifier is missing for alarm";
			// Log the generated error message
			if (log.isErrorEnabled()) {
				log.error("Alarm Collector: Error validating incoming JMS TextMessage message content: " + sError +
						":\n" + alarmBase.toXMLString());
			}
			// Log the generated error message if requested
			if (logEvents && collectorRejectedlogger.isErrorEnabled()) {
				collectorRejectedlogger.error("Error validating incoming JMS TextMessage message content: " + sError +
						":\n" + alarmBase.toXMLString() + "\n");
			}
			throw new ParsingException(sError);
		}

		if (Alarm.class.isInstance(alarmBase)) {
			Alarm alarm = (Alarm) alarmBase;

			// check SourceIdentifier
			if ((alarm.getSourceIdentifier() == null) || ((alarm.getSourceIdentifier() != null) && (alarm.getSourceIdentifier().length() == 0))) {
				rejectedEvents++;
				timeOfLastRejectedEvent = System.currentTimeMillis();
				// Build the generated error message
				sError = "Source Identifier is missing for alarm";
				// Log the generated error message
				if (log.isErrorEnabled()) {
					log.error("Alarm Collector: Error validating incoming JMS TextMessage message content: " + sError +
							":\n" + alarm.toFormattedString());
				}
				// Log the generated error message if requested
				if (logEvents && collectorRejectedlogger.isErrorEnabled()) {
					collectorRejectedlogger.error("Error validating incoming JMS TextMessage message content: " + sError +
							":\n" + alarm.toXMLString());
				}
				throw new ParsingException(sError);
			}

			// check OriginatingManagedEntity
			if ((alarm.getOriginatingManagedEntity() == null) || ((alarm.getOriginatingManagedEntity() != null) && (alarm.getOriginatingManagedEntity().length() == 0))) {
				rejectedEvents++;
				timeOfLastRejectedEvent = System.currentTimeMillis();
				// Build the generated error message
				sError = "Originating Managed Entity is missing for alarm";
				// Log the generated error message
				if (log.isErrorEnabled()) {
					log.error("Alarm Collector: Error validating incoming JMS TextMessage message content: " + sError +
							":\n" + alarm.toFormattedString());
				}
				// Log the generated error message if requested
				if (logEvents && collectorRejectedlogger.isErrorEnabled()) {
					collectorRejectedlogger.error("Error validating incoming JMS TextMessage message content: " + sError +
							":\n" + alarm.toXMLString());
				}
				throw new ParsingException(sError);
			}

			// check ProbableCause
			String probableCause = alarm.getProbableCause();
			if ((probableCause == null) || (probableCause.length() == 0)) {
				rejectedEvents++;
				timeOfLastRejectedEvent = System.currentTimeMillis();
				// Build the generated error message
				sError = "Probable Cause is missing for alarm";
				// Log the generated error message
				if (log.isErrorEnabled()) {
					log.error("Alarm Collector: Error validating incoming JMS TextMessage message content: " + sError +
							":\n" + alarm.toFormattedString());
				}
				// Log the generated error message if requested
				if (logEvents && collectorRejectedlogger.isErrorEnabled()) {
					collectorRejectedlogger.error("Error validating incoming JMS TextMessage message content: " + sError +
							":\n" + alarm.toXMLString());
				}
				throw new ParsingException(sError);
			}

			// The null check must come before the switch, because switching on a null enum throws
			// NullPointerException instead of a ParsingException.
			AlarmType alarmType = alarm.getAlarmType();
			// check AlarmType
			if (alarmType == null) {
				rejectedEvents++;
				timeOfLastRejectedEvent = System.currentTimeMillis();
				// Build the generated error message
				sError = "Alarm Type is missing for alarm";
				// Log the generated error message
				if (log.isErrorEnabled()) {
					log.error("Alarm Collector: Error validating incoming JMS TextMessage message content: " + sError +
							":\n" + alarm.toFormattedString());
				}
				// Log the generated error message if requested
				if (logEvents && collectorRejectedlogger.isErrorEnabled()) {
					collectorRejectedlogger.error("Error validating incoming JMS TextMessage message content: " + sError +
							":\n" + alarm.toXMLString());
				}
				throw new ParsingException(sError);
			}

			// check valid value
			switch (alarmType) {
			case COMMUNICATIONS_ALARM: // fall through
			case ENVIRONMENTAL_ALARM: // fall through
			case EQUIPMENT_ALARM: // fall through
			case INTEGRITY_VIOLATION: // fall through
			case OPERATIONAL_VIOLATION: // fall through
			case PHYSICAL_VIOLATION: // fall through
			case PROCESSING_ERROR_ALARM: // fall through
			case QUALITY_OF_SERVICE_ALARM: // fall through
			case SECURITY_VIOLATION: // fall through
			case TIME_DOMAIN_VIOLATION: // fall through
			case UNKNOWN_ALARM_TYPE:
				PerceivedSeverity perceivedSeverity = alarm.getPerceivedSeverity();
				// Check PerceivedSeverity only
				if (perceivedSeverity != null) {
					switch (perceivedSeverity) {
					case CLEAR: // fall through
					case CRITICAL: // fall through
					case INDETERMINATE: // fall through
					case MAJOR: // fall through
					case MINOR: // fall through
					case WARNING:
						break;
					// This rejects any PerceivedSeverity constant other than the six listed above.
					default:

						rejectedEvents++;
						timeOfLastRejectedEvent = System.currentTimeMillis();
						// Build the generated error message
						sError = "Perceived Severity is invalid (" + perceivedSeverity.value() + ") for alarm";
						// Log the generated error message
						if (log.isErrorEnabled()) {
							log.error("Alarm Collector: Error validating incoming JMS TextMessage message content: " + sError +
									":\n" + alarm.toFormattedString());
						}
						// Log the generated error message if requested
						if (logEvents && collectorRejectedlogger.isErrorEnabled()) {
							collectorRejectedlogger.error("Error validating incoming JMS TextMessage message content: " + sError +
									":\n" + alarm.toXMLString());
						}
						throw new ParsingException(sError);
					}
				}
				else {
					rejectedEvents++;
					timeOfLastRejectedEvent = System.currentTimeMillis();
					// Build the generated error message
					sError = "Perceived Severity is missing for alarm";
					// Log the generated error message
					if (log.isErrorEnabled()) {
						log.error("Alarm Collector: Error validating incoming JMS TextMessage message content: " + sError +
								":\n" + alarm.toFormattedString());
					}
					// Log the generated error message if requested
					if (logEvents && collectorRejectedlogger.isErrorEnabled()) {
						collectorRejectedlogger.error("Error validating incoming JMS TextMessage message content: " + sError +
								":\n" + alarm.toXMLString());
					}
					throw new ParsingException(sError);
				}
				// This is reached only when the severity is valid. It stops execution from falling
				// into the default rejection branch.
				break;

			default:
				rejectedEvents++;
				timeOfLastRejectedEvent = System.currentTimeMillis();
				// Build the generated error message
				sError = "Alarm Type is invalid (" + alarmType.value() + ") for alarm";
				// Log the generated error message
				if (log.isErrorEnabled()) {
					log.error("Alarm Collector: Error validating incoming JMS TextMessage message content: " + sError +
							":\n" + alarm.toFormattedString());
				}
				// Log the generated error message if requested
				if (logEvents && collectorRejectedlogger.isErrorEnabled()) {
					collectorRejectedlogger.error("Error validating incoming JMS TextMessage message content: " + sError +
							":\n" + alarm.toXMLString());
				}
				throw new ParsingException(sError);
			}
		}
		// The exit trace is written only on success. A thrown ParsingException skips it.
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "validateOneEvent");
		}
	}

	/*
	 * GETTER - SETTER
	 */

	public boolean isLogEvents() {
		return logEvents;
	}

	public void setLogEvents(boolean logEvents) {
		this.logEvents = logEvents;
	}

	public Boolean getDoValidation() {
		return doValidation;
	}

	public void setDoValidation(Boolean doValidation) {
		this.doValidation = doValidation;
	}

}
