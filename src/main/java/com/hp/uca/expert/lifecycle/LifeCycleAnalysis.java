package com.hp.uca.expert.lifecycle;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.alarm.AlarmAttributeValueChange;
import com.hp.uca.expert.alarm.AlarmCommon;
import com.hp.uca.expert.alarm.AlarmDeletion;
import com.hp.uca.expert.alarm.AlarmStateChange;
import com.hp.uca.expert.alarm.AlarmUpdater;
import com.hp.uca.expert.alarm.internal.BeginSynchronization;
import com.hp.uca.expert.alarm.internal.EndSynchronization;
import com.hp.uca.expert.rulesession.AlarmFact;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.ScenarioStatus;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.vp.flow.SynchronizationStatus;
import com.hp.uca.expert.x733alarm.AlarmIdentifier;

import java.util.List;

import javax.jms.ObjectMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Routes each incoming message by its runtime type and applies it to the scenario session
 * according to the processing mode.
 */
@Deprecated
public class LifeCycleAnalysis extends CommonLifeCycle {

    private Logger log = LoggerFactory.getLogger(LifeCycleAnalysis.class);
    /**
     * Per-scenario logger named after the scenario with the suffix ".exceptions"; it is set in
     * setScenario.
     */
    private Logger loggerForRulesExceptions;

    private ScenarioImpl scenario = null;

    private static final String OBJECT_MESSAGE_ARE_NOT_SUPPORTED_ONLY_ALARMS = "ObjectMessage are not supported. Only Alarms.";

    /**
     * Constructor.
     * @param scenario
     *            the scenario where this lifecycle is defined
     */
    public LifeCycleAnalysis(Scenario scenario) {

        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "LifeCycleAnalysis()");
        }

        // The cast fails with ClassCastException if the scenario is not a ScenarioImpl;
        // setScenario also dereferences the scenario, so null is rejected here too.
        setScenario((ScenarioImpl) scenario);

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "LifeCycleAnalysis()");
        }
    }

    /**
     * For each alarm in parameter, depending on its type, it will be routed to
     * behave like an alarm creation or alarm update or alarm deletion or
     * rule-flow synchronization or 'not-supported' object message.
     * 
     * @param inData
     *            the alarm to process
     */
    @Override
    public void processIncomingData(AlarmCommon inData) {

        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "processIncomingData()");
        }

        try {

            // The flag is cleared while any flow is synchronizing, so messages received in that
            // window are marked as received during resynchronization.
            if (getScenario().getSynchronizationFlag()) {
                // everything received before first bap/eap synchronization is a resync alarm
                inData.setReceivedDuringResynchronization(false);
            } else {
                // re-sync alarms will be received after : consider them as synchronization alarms and not resynch
                inData.setReceivedDuringResynchronization(true);
            }

            // The order of the checks matters only if a type implements several of these
            // interfaces; the first match wins.
            if (inData instanceof Alarm) {
                processAlarmCreation((Alarm) inData);
            } else if (inData instanceof AlarmDeletion) {
                processAlarmDeletion((AlarmDeletion) inData);
            } else if (inData instanceof AlarmStateChange) {
                processAlarmStateChange((AlarmStateChange) inData);
            } else if (inData instanceof AlarmAttributeValueChange) {
                processAlarmAttributeValueChange((AlarmAttributeValueChange) inData);

            } else if (inData instanceof BeginSynchronization) {
                // the first synchronizing flow makes the following alarms be handled as re-syncs
                if (getScenario().getSynchronizingFlowsCount() == 0) {
                    getScenario().setSynchronizationFlag(false);
                }
                getScenario().setSynchronizingFlowsCount(getScenario().getSynchronizingFlowsCount() + 1);

                // retract the eligible alarms of the session associated to the current scenario
                // as soon as a BAP relative to synchronizing flows is received
                getScenario().getSession().retractOnResynchronization(inData);

            } else if (inData instanceof EndSynchronization) {
                // Each End decrements the count; the flag is set again only when the count returns
                // to zero and the value pack is Synchronized or None.
                getScenario().setSynchronizingFlowsCount(getScenario().getSynchronizingFlowsCount() - 1);
                if (getScenario().getSynchronizingFlowsCount() == 0) {
                    if (scenario.getValuePackImpl().getSynchronizationStatus() == SynchronizationStatus.Synchronized
                            || scenario.getValuePackImpl().getSynchronizationStatus() == SynchronizationStatus.None) {
                        getScenario().setSynchronizationFlag(true);
                    }
                }
            } else if (inData instanceof ObjectMessage) {
                // Such messages are logged and dropped, and the scenario status is left unchanged.
                log.error(OBJECT_MESSAGE_ARE_NOT_SUPPORTED_ONLY_ALARMS);
            }

        } catch (Exception e) {
            // Any failure puts the whole scenario into the Degraded state rather than propagating
            // to the caller.
            String message = "Exception processing incoming message: " + LogHelper.extractMessageFromThrowable(e);
            // we want to show the whole stack-trace only if debug level is enabled
            LogHelper.logErrorDebug(loggerForRulesExceptions, message, e);

            // set scenario degraded and log the status of all VP's
            scenario.setStatusAndLogAndUpdateVPStatus(e.getMessage(), ScenarioStatus.Degraded);
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "processIncomingData()");
        }
    }

    /**
     * @param newAlarm
     *            the created alarm to process
     */
    private void processAlarmCreation(Alarm newAlarm) {

        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "processAlarmCreation()", newAlarm.getIdentifier());
        }

        // The alarm is marked as newly inserted before either mode processes it.
        newAlarm.setJustInserted(true);

        switch (getScenario().getScenarioPolicies().getProcessingMode()) {

            // Cloud mode: a creation for an existing identifier merges into the stored alarm
            // instead of retracting and reinserting it.
            case CLOUD:
                // Cloud mode: a creation for an existing alarm is considered as
                // a 'delta' update
                AlarmFact alarmFact = getScenario().getSession().findAlarmInMap(newAlarm.getIdentifier());
                if (alarmFact == null) {
                    // we put the alarm into working memory
                    getScenario().filterAndProcessAlarm(newAlarm);
                } else {

                    // the creation acts like an update of the alarm already in
                    // working memory (see the onUpdateSpecificFieldsFromAlarm
                    // callback) instead of a retract/insert
                    if (AlarmUpdater.updateAlarmFromAttributeChangesOfAlarm(newAlarm, alarmFact.getAlarm(), this)) {
                        // Update needs to be taken into the rete network if
                        // there is an actual modification
                        getScenario().getSession().update(alarmFact.getAlarm());
                    }
                }
                break;
            // Stream mode: the alarm is inserted, then synthetic AVCs and state changes derived
            // from it are replayed in that order.
            case STREAM:
                // Stream mode: we start by inserting the alarm into the
                // session
                getScenario().filterAndProcessAlarm(newAlarm);

                // here we simulate the received AVC
                List<AlarmAttributeValueChange> alarmAttributeValueChanges = AlarmUpdater
                        .generateAttributeValueChangeListFromAlarm(newAlarm);

                // processing the generated alarm attribute value changes if
                // any.
                for (AlarmAttributeValueChange alarmAttributeValueChange : alarmAttributeValueChanges) {
                    processAlarmAttributeValueChange(alarmAttributeValueChange);
                }
                // here we simulate the received State change
                List<AlarmStateChange> alarmStateChanges = AlarmUpdater.generateStateChangeListFromAlarm(newAlarm);

                // processing the generated state change if any.
                for (AlarmStateChange alarmCommon : alarmStateChanges) {
                    processAlarmStateChange(alarmCommon);
                }

                break;
            default:
                break;
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "processAlarmCreation()");
        }
    }

    private void processAlarmDeletion(AlarmDeletion deletion) {

        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "processAlarmDeletion()", deletion.getIdentifier());
        }

        switch (getScenario().getScenarioPolicies().getProcessingMode()) {

            case CLOUD:
                // An unknown identifier is ignored.
                AlarmFact alarmFact = getScenario().getSession().findAlarmInMap(deletion.getIdentifier());
                if (alarmFact != null) {
                    Alarm alarm = alarmFact.getAlarm();
                    // The update comes before the retract so rules can see the
                    // about-to-be-retracted flag while the fact is still in memory.
                    alarm.setAboutToBeRetracted(true);

                    getScenario().getSession().update(alarm);
                    getScenario().getSession().retract(alarm);
                }
                break;
            case STREAM:
                // Stream mode: the deletion is just sent through the session
                getScenario().filterAndProcessAlarm(deletion);
                break;
            default:
                break;
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "processAlarmDeletion()");
        }
    }

    private void processAlarmStateChange(AlarmStateChange stChange) {

        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "processAlarmStateChange()", stChange.getIdentifier());
        }

        switch (getScenario().getScenarioPolicies().getProcessingMode()) {

            case CLOUD:
                // Cloud mode: a known alarm is updated in place; an unknown identifier is treated
                // as a possible clearance of other alarms.
                AlarmFact alarmFact = getScenario().getSession().findAlarmInMap(stChange.getIdentifier());
                Alarm alarm = null;

                if (alarmFact != null) {
                    alarm = alarmFact.getAlarm();
                    if (alarm != null) {
                        AlarmUpdater.updateAlarmFromAttributesChanges(alarm,
                                AlarmUpdater.UsualVar.StateChange,
                                stChange.getAttributeChanges().getAttributeChange(),
                                stChange.getTimeInMilliseconds());
                        onUpdateSpecificFieldsFromStateChange(stChange, alarm);

                        getScenario().getSession().update(alarm);

                        // A state change may have flagged the alarm for retraction, in which case
                        // it is removed right after the update.
                        if (alarm.isAboutToBeRetracted()) {
                            getScenario().getSession().retract(alarm);
                        }
                    }
                } else {
                    if (stChange.isValidClearanceAlarm()) {
                        // if the Sc is a real clearance, we clear related alarms
                        processClearanceList(stChange);
                    }
                }
                break;
            case STREAM:
                getScenario().filterAndProcessAlarm(stChange);
                break;
            default:
                break;

        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "processAlarmStateChange()");
        }
    }

    private void processAlarmAttributeValueChange(AlarmAttributeValueChange avc) {

        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "processAlarmAttributeValueChange()", avc.getIdentifier());
        }

        switch (getScenario().getScenarioPolicies().getProcessingMode()) {

            case CLOUD:
                // An unknown identifier or a null stored alarm leaves working memory untouched.
                AlarmFact alarmFact = getScenario().getSession().findAlarmInMap(avc.getIdentifier());
                Alarm alarm = null;

                if (alarmFact != null) {
                    alarm = alarmFact.getAlarm();
                    if (alarm != null) {
                        AlarmUpdater.updateAlarmFromAttributesChanges(alarm,
                                AlarmUpdater.UsualVar.AVCChange,
                                avc.getAttributeChanges().getAttributeChange(),
                                avc.getTimeInMilliseconds());
                        onUpdateSpecificFieldsFromAttributeValueChange(avc, alarm);
                        getScenario().getSession().update(alarm);
                    }
                }
                break;
            case STREAM:
                getScenario().filterAndProcessAlarm(avc);
                break;
            default:
                break;

        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "processAlarmAttributeValueChange()");
        }

    }

    /**
     * Applies the state change's attribute changes to every listed alarm that is present;
     * identifiers not found are skipped.
     */
    private void processClearanceList(AlarmStateChange outSc) {

        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "processClearanceList()");
        }

        // process the clearance list.
        List<AlarmIdentifier> alarmIdentifiers = outSc.getClearanceAlarmIdentifierList().getAlarmIdentifier();
        for (AlarmIdentifier alarmIdentifier : alarmIdentifiers) {
            AlarmFact alarmFact = getScenario().getSession()
                    .findAlarmInMap(alarmIdentifier.getId());
            if (alarmFact != null) {
                Alarm alarm = alarmFact.getAlarm();
                AlarmUpdater.updateAlarmFromAttributesChanges(alarm,
                        AlarmUpdater.UsualVar.StateChange,
                        outSc.getAttributeChanges().getAttributeChange(),
                        outSc.getTimeInMilliseconds());
                getScenario().getSession().update(alarm);
            }
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "processClearanceList()");
        }
    }

    public final ScenarioImpl getScenario() {
        return scenario;
    }

    private void setScenario(ScenarioImpl scenario) {
        this.scenario = scenario;
        // Logger name is derived from the scenario name; for example, a scenario named "S1" logs
        // to "S1.exceptions".
        this.loggerForRulesExceptions = LoggerFactory.getLogger(scenario.getScenarioName() + ".exceptions");
    }

}
