/*
 * Routes each incoming event through the filter, enrichment and lifecycle stages of the inherited
 * LifeCycle, choosing a branch by the event's concrete type: alarm creation, deletion, state
 * change, attribute value change, begin/end synchronization or a generic event. Most alarm
 * branches depend on the scenario processing mode. In CLOUD mode an alarm event is matched by
 * identifier to the alarm already in working memory and merged into it. In STREAM mode each event
 * is inserted into working memory as it is. Synchronization markers go to a
 * SynchronizationFlagManager, whose scenario flag doLifecycleProcessing reads to tag every event.
 * Exceptions in filtering or processing set the scenario to Degraded instead of propagating.
 */
package com.hp.uca.expert.lifecycle.alarm;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.alarm.AlarmAttributeValueChange;
import com.hp.uca.expert.alarm.AlarmDeletion;
import com.hp.uca.expert.alarm.AlarmStateChange;
import com.hp.uca.expert.alarm.AlarmUpdater;
import com.hp.uca.expert.alarm.internal.BeginSynchronization;
import com.hp.uca.expert.alarm.internal.EndSynchronization;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.lifecycle.common.LifeCycle;
import com.hp.uca.expert.lifecycle.common.LifeCycleExtensionInterface;
import com.hp.uca.expert.rulesession.AlarmFact;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.ScenarioStatus;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.x733alarm.AlarmIdentifier;

import java.util.List;

import javax.jms.ObjectMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class implements the hook interfaces itself, so processAlarmCreation can pass this object to
 * AlarmUpdater as the hook target.
 */
public class AlarmLifeCycle extends LifeCycle implements LifeCycleExtensionInterface, AlarmLifeCycleExtensionWorkingMemoryAccessAllowed {
	private Logger log = LoggerFactory.getLogger(AlarmLifeCycle.class);
	/**
	 * One manager per lifecycle instance, created in the constructor; its pending-target set and
	 * flow status map persist across all events this lifecycle processes.
	 */
	private SynchronizationFlagManager synchronizationFlagManager = null;

	private static final String OBJECT_MESSAGE_ARE_NOT_SUPPORTED_ONLY_ALARMS = "ObjectMessage are not supported. Only Alarms.";

	/**
	 * The scenario is cast to ScenarioImpl for the manager, so any other Scenario implementation
	 * makes construction fail with a ClassCastException.
	 */
	public AlarmLifeCycle(Scenario scenario) {
		super(scenario);
		// tracks begin/end of resynchronization for this scenario
		this.synchronizationFlagManager = new SynchronizationFlagManager((ScenarioImpl) scenario);
		if (log.isTraceEnabled())
			LogHelper.method(log, "AlarmLifeCycleDefault()");
	}

	@Override
	public Event enrichmentBeforeFilter(Event inData) {
		if (log.isTraceEnabled())
			LogHelper.method(log, "enrichmentBeforeFilter()", inData.getIdentifier());

		// Only delegates to the base class enrichment and returns its result unchanged.
		inData = super.enrichmentBeforeFilter(inData);
		return inData;

	}

	@Override
	public Event doFilter(Event inData) {
		if (log.isTraceEnabled())
			LogHelper.enter(log, "doFilter()", inData.getIdentifier());

		// Filtering
		Event returnedEvent = null;
		try {
			if (inData instanceof Alarm) {
				// finer processing
				returnedEvent = filterEventUsingFilterFiles(inData);
			} else if (inData instanceof AlarmDeletion) {
				// The switch has no default, so a mode without a case here leaves returnedEvent
				// null and the event is dropped.
				switch (getScenarioProcessingMode()) {
				case CLOUD:
					// no filtering in cloud mode
					returnedEvent = inData;
					break;
				case STREAM:
					// finer processing
					returnedEvent = filterEventUsingFilterFiles(inData);
					break;
				}

			} else if (inData instanceof AlarmStateChange) {
				switch (getScenarioProcessingMode()) {
				case CLOUD:
					// no filtering in cloud mode
					returnedEvent = inData;
					break;
				case STREAM:
					// finer processing
					returnedEvent = filterEventUsingFilterFiles(inData);
					break;
				}

			} else if (inData instanceof AlarmAttributeValueChange) {
				switch (getScenarioProcessingMode()) {
				case CLOUD:
					// no filtering in cloud mode
					returnedEvent = inData;
					break;
				case STREAM:
					// finer processing
					returnedEvent = filterEventUsingFilterFiles(inData);
					break;
				}

			} else if (inData instanceof BeginSynchronization) {
				// for flag synchronization
				returnedEvent = inData;
			} else if (inData instanceof EndSynchronization) {
				// for flag synchronization
				returnedEvent = inData;
			} else if (inData instanceof Event) {
				// finer processing
				returnedEvent = filterEventUsingFilterFiles(inData);
			} else if (inData instanceof ObjectMessage) {
				log.error(OBJECT_MESSAGE_ARE_NOT_SUPPORTED_ONLY_ALARMS);
			}
		}
		// if there is an exception update status to degraded
		catch (Exception e) {
			// The error is logged and the scenario is marked Degraded, and the method still
			// returns, normally with null, so the caller sees a dropped event rather than an
			// exception.
			log.error("Error filtering incoming message", e);
			getScenario().setStatusAndLogAndUpdateVPStatus(e.getMessage(), ScenarioStatus.Degraded);
		}

		if (log.isTraceEnabled())
			LogHelper.exit(log, "doFilter()", returnedEvent == null ? null : returnedEvent.getIdentifier());
		return returnedEvent;
	}

	@Override
	public Event enrichmentAfterFilter(Event inData) {
		if (log.isTraceEnabled())
			LogHelper.enter(log, "enrichmentAfterFilter(Event)", inData.getIdentifier());

		Event retEvent = null;

		// CREATION ALARM
		if (inData instanceof Alarm) {
			retEvent = this.onAlarmCreationProcess((Alarm) inData);
			// DELETION ALARM
		} else if (inData instanceof AlarmDeletion) {
			retEvent = this.onAlarmDeletionProcess((AlarmDeletion) inData);
			// UPDATE ALARM : ATTRIBUTE
		} else if (inData instanceof AlarmAttributeValueChange) {
			retEvent = this.onAlarmAttributeValueChangeProcess((AlarmAttributeValueChange) inData);
			// UPDATE ALARM : STATE
		} else if (inData instanceof AlarmStateChange) {
			retEvent = this.onAlarmStateChangeProcess((AlarmStateChange) inData);

			// GENERAL EVENT DELETED FROM EXPERT
		} else if (inData.isAboutToBeRetracted()) {
			retEvent = this.onEventDeletionProcess(inData);
			// GENERAL EVENT HAS CHANGED FROM EXPERT
		} else if (inData.isHasChanged()) {
			retEvent = this.onEventHasChangedProcess(inData);
			// GENERAL EVENT = CREATION -> UPDATE | INSERT
		} else {
			retEvent = this.onEventCreationProcess(inData);
		}

		if (log.isTraceEnabled())
			LogHelper.exit(log, "enrichmentAfterFilter(Event)", inData.getIdentifier());

		return retEvent;
	}

	@Override
	public void doLifecycleProcessing(Event inData) {
		if (log.isTraceEnabled())
			LogHelper.enter(log, "doLifecycleProcessing()");

		// The tag is set before dispatch, so a Begin or End marker is tagged with the flag value
		// from before the manager changes it. The flag is true only after endSynchronization has
		// seen every relevant flow synchronized, and false from any beginSynchronization onward.
		try {
			// Tag here if event is incoming during resynchronization
			if (this.getScenario().getSynchronizationFlag()) {
				// the synchronization is done, not during synchro
				inData.setReceivedDuringResynchronization(false);
			} else {
				// mark the event as received during resynchronisation
				inData.setReceivedDuringResynchronization(true);
			}

			// PROCESS INCOMING EVENT
			if (inData instanceof Alarm) {
				// The specific types are tested before the plain Event branch; moving that branch
				// earlier would send every alarm event to a raw insert.
				this.processAlarmCreation((Alarm) inData);
			} else if (inData instanceof AlarmDeletion) {
				this.processAlarmDeletion((AlarmDeletion) inData);
			} else if (inData instanceof AlarmStateChange) {
				this.processAlarmStateChange((AlarmStateChange) inData);
			} else if (inData instanceof AlarmAttributeValueChange) {
				this.processAlarmAttributeValueChange((AlarmAttributeValueChange) inData);
			} else if (inData instanceof BeginSynchronization) {
				synchronizationFlagManager.beginSynchronization((BeginSynchronization) inData);
			} else if (inData instanceof EndSynchronization) {
				synchronizationFlagManager.endSynchronization((EndSynchronization) inData);
			} else if (inData instanceof Event) {
				this.insertEventInWorkingMemory(inData);
			} else if (inData instanceof ObjectMessage) {
				log.error(OBJECT_MESSAGE_ARE_NOT_SUPPORTED_ONLY_ALARMS);
			}

		}
		// if there is an exception update status to degraded
		catch (Exception e) {
			log.error("Error processing incoming message", e);
			getScenario().setStatusAndLogAndUpdateVPStatus(e.getMessage(), ScenarioStatus.Degraded);
		}
		if (log.isTraceEnabled())
			LogHelper.exit(log, "doLifecycleProcessing()");
	}

	/**
	 * This hook returns its input unchanged, so enrichmentAfterFilter passes alarm creations
	 * through as they are.
	 */
	@Override
	public Event onAlarmCreationProcess(Alarm inData) {
		return inData;
	}

	@Override
	public Event onAlarmDeletionProcess(AlarmDeletion inData) {
		return inData;
	}

	@Override
	public Event onAlarmStateChangeProcess(AlarmStateChange inData) {
		return inData;
	}

	@Override
	public Event onAlarmAttributeValueChangeProcess(AlarmAttributeValueChange inData) {
		return inData;
	}

	/**
	 * This hook reports no specific-field update. The state change and attribute value change
	 * paths call their hooks and ignore the returned boolean.
	 */
	@Override
	public boolean onUpdateSpecificFieldsFromAttributeValueChange(AlarmAttributeValueChange alarmAttributeValueChange, Event alarmInWorkingMemory) {
		return false;
	}

	@Override
	public boolean onUpdateSpecificFieldsFromStateChange(AlarmStateChange alarmStateChange, Event alarmInWorkingMemory) {
		return false;
	}

	@Override
	public boolean onUpdateSpecificFieldsFromAlarm(Alarm newAlarm, Event alarmInWorkingMemory) {
		return false;
	}

	
	/**
	 * Create an alarm only if this alarm is not already in working memory.
	 * 
	 * @param newAlarm
	 */
	private void processAlarmCreation(Alarm newAlarm) {
		if (log.isTraceEnabled())
			LogHelper.enter(log, "processAlarmCreation()", newAlarm.getIdentifier());

		// The flag is set before the mode switch, so in CLOUD mode it is set on newAlarm even when
		// only the existing alarm is updated and newAlarm is never inserted.
		newAlarm.setJustInserted(true);

		switch (getScenarioProcessingMode()) {
		// processing only in cloud mode
		case CLOUD:
			// A null fact means no alarm with this identifier is in working memory, so the new
			// alarm is inserted. Otherwise it is merged into the existing one.
			AlarmFact alarmFact = this.getScenario().getSession().findAlarmInMap(newAlarm.getIdentifier());
			if (alarmFact == null) {
				this.insertEventInWorkingMemory(newAlarm);
			} else {
				// an alarm already exists in WM for the given identifier.
				// Update it if required
				if (AlarmUpdater.updateAlarmFromAttributeChangesOfAlarm(newAlarm, alarmFact.getAlarm(), this)) {
					this.updateEventInWorkingMemory(alarmFact.getAlarm());
				} else {
					if (log.isDebugEnabled()) {
						String message = "Alarm [id=" + newAlarm.getIdentifier() + "] is blocked, it is already in working memory and got nothing to update";
						log.debug(message);
					}
				}

			}
			break;
		// processing only in stream mode
		case STREAM:
			// STREAM expands a creation into extra facts: the alarm is inserted, then the
			// attribute value changes and state changes generated from it are passed through the
			// process methods, which insert each one in this mode. For example, 2 generated
			// attribute value changes and 1 state change give 4 inserts for one alarm.
			this.insertEventInWorkingMemory(newAlarm);

			// Generate and process alarmAttributeValueChanges
			List<AlarmAttributeValueChange> alarmAttributeValueChanges = AlarmUpdater.generateAttributeValueChangeListFromAlarm(newAlarm);
			for (AlarmAttributeValueChange alarmAttributeValueChange : alarmAttributeValueChanges) {
				processAlarmAttributeValueChange(alarmAttributeValueChange);
			}

			// Generate stateChanges from newAlarm
			List<AlarmStateChange> alarmStateChanges = AlarmUpdater.generateStateChangeListFromAlarm(newAlarm);
			for (AlarmStateChange alarmCommon : alarmStateChanges) {
				processAlarmStateChange(alarmCommon);
			}

			break;
		}
		if (log.isTraceEnabled())
			LogHelper.exit(log, "processAlarmCreation()");
	}

	/**
	 * delete an alarm only if this alarm is already in working memory.
	 */
	private void processAlarmDeletion(AlarmDeletion deletion) {
		if (log.isTraceEnabled())
			LogHelper.enter(log, "processAlarmDeletion()", deletion.getIdentifier());

		switch (getScenarioProcessingMode()) {
		// The existing alarm is flagged and updated before it is retracted, so working memory sees
		// it with aboutToBeRetracted set before it leaves. A deletion with no matching alarm is
		// dropped.
		case CLOUD:
			AlarmFact alarmFact = this.getScenario().getSession().findAlarmInMap(deletion.getIdentifier());

			if (alarmFact != null) {
				Alarm alarm = alarmFact.getAlarm();
				alarm.setAboutToBeRetracted(true);
				this.updateEventInWorkingMemory(alarm);
				this.retractEventFromWorkingMemory(alarm);
			} else {
				if (log.isDebugEnabled()) {
					String message = "DeletionAlarm [id=" + deletion.getIdentifier() + "] is blocked, it is not in working memory";
					log.debug(message);
				}
			}
			break;

		case STREAM:
			// In STREAM mode the deletion is inserted as a fact of its own; no alarm is retracted
			// here.
			this.insertEventInWorkingMemory(deletion);
			break;
		}
		if (log.isTraceEnabled())
			LogHelper.exit(log, "processAlarmDeletion()");
	}

	/**
	 * Update an alarm only if this alarm is already in working memory.
	 * 
	 * @param stChange
	 */
	private void processAlarmStateChange(AlarmStateChange stChange) {
		if (log.isTraceEnabled())
			LogHelper.enter(log, "processAlarmStateChange()", stChange.getIdentifier());

		switch (getScenarioProcessingMode()) {
		case CLOUD:
			AlarmFact alarmFact = this.getScenario().getSession().findAlarmInMap(stChange.getIdentifier());
			Alarm alarm = null;
			if (alarmFact != null) {
				alarm = alarmFact.getAlarm();
				if (alarm != null) {
					// The state change's attribute changes are applied with its timestamp, then
					// the hook runs on the updated alarm, then working memory is updated.
					AlarmUpdater.updateAlarmFromAttributesChanges(alarm, AlarmUpdater.UsualVar.StateChange, stChange.getAttributeChanges().getAttributeChange(), stChange.getTimeInMilliseconds());
					this.onUpdateSpecificFieldsFromStateChange(stChange, alarm);
					this.updateEventInWorkingMemory(alarm);

					// retract the alarm from WM if it is flagged for retraction
					if (alarm.isAboutToBeRetracted()) {
						this.getScenario().getSession().retract(alarm);
					}
				} else {
					if (log.isDebugEnabled()) {
						String message = "StateChangeAlarm [id=" + stChange.getIdentifier() + "] is blocked, it is not in working memory";
						log.debug(message);
					}
				}
			} else if (stChange.isValidClearanceAlarm()) {
				processClearanceList(stChange);
			} else {
				if (log.isDebugEnabled()) {
					String message = "StateChangeAlarm [id=" + stChange.getIdentifier() + "] is blocked, it is not in working memory or it is not a valid clearance alarm";
					log.debug(message);
				}
			}
			break;
		case STREAM:
			this.insertEventInWorkingMemory(stChange);
			break;
		}
		if (log.isTraceEnabled())
			LogHelper.exit(log, "processAlarmStateChange()");
	}

	/**
	 * Update an existing alarm. The alarm retrieved in working memory with the
	 * alarm identifier is updated with new attributes/values
	 * 
	 * @param avc
	 */
	private void processAlarmAttributeValueChange(AlarmAttributeValueChange avc) {

		if (log.isTraceEnabled())
			LogHelper.enter(log, "processAlarmAttributeValueChange()", avc.getIdentifier());

		switch (getScenarioProcessingMode()) {
		case CLOUD:
			AlarmFact alarmFact = this.getScenario().getSession().findAlarmInMap(avc.getIdentifier());
			Alarm alarm = null;
			if (alarmFact != null) {
				alarm = alarmFact.getAlarm();
				if (alarm != null) {

					// Applied like a state change but tagged AVCChange; unlike the state change
					// path, no retraction check follows the update.
					AlarmUpdater.updateAlarmFromAttributesChanges(alarm, AlarmUpdater.UsualVar.AVCChange, avc.getAttributeChanges().getAttributeChange(), avc.getTimeInMilliseconds());
					this.onUpdateSpecificFieldsFromAttributeValueChange(avc, alarm);
					this.updateEventInWorkingMemory(alarm);

				} else {
					if (log.isDebugEnabled()) {
						String message = "AttributeValueChangeAlarm [id=" + avc.getIdentifier() + "] is blocked, it is not in working memory";
						log.debug(message);
					}
				}
			} else {
				if (log.isDebugEnabled()) {
					String message = "AttributeValueChangeAlarm [id=" + avc.getIdentifier() + "] is blocked, it is not in working memory";
					log.debug(message);
				}

			}

			break;
		case STREAM:
			this.insertEventInWorkingMemory(avc);
			break;
		}

		if (log.isTraceEnabled())
			LogHelper.exit(log, "processAlarmAttributeValueChange()");
	}

	/**
	 * process List of clearance alarms in StateChange.
	 * 
	 * @param outSc
	 */
	private void processClearanceList(AlarmStateChange outSc) {
		if (log.isTraceEnabled())
			LogHelper.enter(log, "processClearanceList()");

		// Each listed identifier is looked up on its own, and only the alarms found are updated.
		// For example, 3 listed identifiers with 2 in working memory give 2 updates and 1 debug
		// message. This path calls no hook and does no retraction check.
		List<AlarmIdentifier> alarmIdentifiers = outSc.getClearanceAlarmIdentifierList().getAlarmIdentifier();
		for (AlarmIdentifier alarmIdentifier : alarmIdentifiers) {
			AlarmFact alarmFact = this.getScenario().getSession().findAlarmInMap(alarmIdentifier.getId());
			if (alarmFact != null) {
				Alarm alarm = alarmFact.getAlarm();
				AlarmUpdater.updateAlarmFromAttributesChanges(alarm, AlarmUpdater.UsualVar.StateChange, outSc.getAttributeChanges().getAttributeChange(), outSc.getTimeInMilliseconds());

				this.updateEventInWorkingMemory(alarm);
			} else {
				if (log.isDebugEnabled()) {
					String message = "StateChangeAlarm [id=" + outSc.getIdentifier() + "] is blocked, it is not in working memory";
					log.debug(message);
				}
			}
		}
		if (log.isTraceEnabled())
			LogHelper.exit(log, "processClearanceList()");
	}
}
