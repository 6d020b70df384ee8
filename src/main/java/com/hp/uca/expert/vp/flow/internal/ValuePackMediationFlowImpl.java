/*
 * Drives one mediation flow of an active value pack through remote actions and tracks its
 * lifecycle. start, stop, status and resynchronize each go through executeAction. It runs the
 * configured action via ValuePackMediationAction, turns the outcome or exception into a new
 * FlowStatus, counts failures and records a time-stamped last-action text, which is also returned
 * to the caller. Every real change of flow or synchronization status is logged and published as a
 * FlowEvent, then the value pack's aggregate status is recomputed. Which actions exist is fixed at
 * construction from the MediationFlow configuration. getXML, getStatistics and getAudit render
 * that configuration and the counters for display.
 */
package com.hp.uca.expert.vp.flow.internal;

import com.hp.uca.common.exception.UcaException;
import com.hp.uca.common.misc.DateTimeUtil;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.config.MediationFlow;
import com.hp.uca.expert.gui.notification.FlowEvent;
import com.hp.uca.expert.vp.flow.AbstractFlow;
import com.hp.uca.expert.vp.flow.ActionFlowsType;
import com.hp.uca.expert.vp.flow.FlowClass;
import com.hp.uca.expert.vp.flow.FlowSource;
import com.hp.uca.expert.vp.flow.FlowStatus;
import com.hp.uca.expert.vp.flow.FlowTiming;
import com.hp.uca.expert.vp.flow.FlowType;
import com.hp.uca.expert.vp.flow.SynchronizationStatus;
import com.hp.uca.expert.vp.flow.ValuePackMediationFlow;
import com.hp.uca.expert.vp.flow.exception.ActionFlowNotConfiguredException;
import com.hp.uca.expert.vp.flow.exception.CreateFlowNotFullySupportedException;
import com.hp.uca.expert.vp.flow.exception.StatusFlowNotSupportedException;
import com.hp.uca.expert.vp.internal.ActiveValuePack;
import com.hp.uca.mediation.action.client.Action;
import com.hp.uca.mediation.action.client.ActionManager;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The flow class is always NOM, and the flow type becomes Dynamic when the configuration defines a
 * creation action.
 */
public class ValuePackMediationFlowImpl extends AbstractFlow implements ValuePackMediationFlow {
    private static Logger log = LoggerFactory.getLogger(ValuePackMediationFlowImpl.class);

    public static final String CHARACTER_ENCODING_UTF8 = "UTF-8";
    public static final String NO_LAST_ACTION = "No last action";
    public static final String ACTION_NOT_CONFIGURED = "Action not configured";

    /**
     * Configuration source for the name, automatic start, action reference, the resynchronization
     * ordering flag and which of the four actions exist.
     */
    private MediationFlow mediationFlow;
    // status flow may not be supported by the mediation gateway, and can be changed at runtime ; defaults to true
    private boolean statusFlowSupported = true;

    /**
     * The four flags are set once in setMediationFlow from whether the configuration defines the
     * matching action; isActionConfigured reads them to decide whether executeAction does anything
     * at all.
     */
    private boolean isCreateFlowConfigured = false;
    private boolean isDeleteFlowConfigured = false;
    private boolean isStatusFlowConfigured = false;
    private boolean isResynchFlowConfigured = false;

    /**
     * Reached only through this() in the public constructor, so AbstractFlow's own initialisation
     * runs first.
     */
    private ValuePackMediationFlowImpl() {
        super();
    }

    public ValuePackMediationFlowImpl (ActiveValuePack valuePack, MediationFlow mediationFlow) {
        this ();
        // The value pack must be set before the configuration, because setMediationFlow calls
        // setFlowStatus, which reads the value pack to log, publish the event and recompute the
        // aggregate status.
        setValuePack(valuePack);
        setMediationFlow(mediationFlow);
    }

    private void setMediationFlow (MediationFlow mediationFlow) {
        this.mediationFlow = mediationFlow;
        // A flow with a configuration starts out Inactive and waits for a creation action to
        // become Active.
        if (mediationFlow != null) {
            setFlowStatus(FlowStatus.Inactive);
        } else {
            setFlowStatus(FlowStatus.Disabled);
        }
        // Each flag is true only when the matching configuration element is present; for example,
        // a configuration with creation and deletion but no status element makes status() return
        // ACTION_NOT_CONFIGURED without calling the gateway.
        this.setCreateFlowConfigured(mediationFlow.getFlowCreation() != null);
        this.setDeleteFlowConfigured(mediationFlow.getFlowDeletion() != null);
        this.setStatusFlowConfigured(mediationFlow.getFlowStatus() != null);
        this.setResynchFlowConfigured(mediationFlow.getFlowResynchronization() != null);

        // if a create action is present, it is a dynamic flow
        if (this.isCreateFlowConfigured())
            setFlowType(FlowType.Dynamic);
    }

    private MediationFlow getMediationFlow () {
        return this.mediationFlow;
    }

    @Override
    public String getName() {
        return this.mediationFlow.getName();
    }

    @Override
    public boolean isAutomaticallyStarted() {
        return this.mediationFlow.isAutomaticStart();
    }

    @Override
    protected void setFlowStatus(FlowStatus flowStatus) {
        // Setting the current status again is a no-op, so a successful status poll on an already
        // Active flow publishes no event and triggers no recomputation.
        // FlowEvent.FlowState.valueOf takes the status name, so each FlowStatus passed here needs
        // a FlowState constant of the same name, or valueOf throws IllegalArgumentException.
        if (!getFlowStatus().equals(flowStatus)) {
            super.setFlowStatus(flowStatus);
            if (log.isInfoEnabled())
                log.info(String.format("FlowStatus: [%s##%s][%s]", getValuePack().getNameVersion(), this.getName(), flowStatus));
            // notification management
            getActiveValuePack().getValuePackManager().getNotificationServices().publishEvent(
                    new FlowEvent(FlowSource.Mediation,
                                    getValuePack().getNameVersion(),
                                    this.getName(),
                                    this.getFlowType(),
                                    FlowEvent.FlowState.valueOf(flowStatus.toString()),
                                    flowStatus.toString()));
            // Runs after the parent has stored the new value, so the value pack's aggregate sees
            // this flow's new status.
            getActiveValuePack().computeFlowStatus();
        }
    }

    @Override
    public void setSynchronizationStatus(SynchronizationStatus synchronizationStatus) {
        // Same pattern as setFlowStatus: only a real change is stored, logged, published and then
        // folded into the value pack's aggregate synchronization status.
        if (!getSynchronizationStatus().equals(synchronizationStatus)) {
            super.setSynchronizationStatus(synchronizationStatus);
            if (log.isInfoEnabled())
                log.info(String.format("FlowSynchronization:[%s##%s][%s]", getValuePack().getNameVersion(), this.getName(), synchronizationStatus));
            // notification management
            getActiveValuePack().getValuePackManager().getNotificationServices().publishEvent(
                    new FlowEvent(FlowSource.Mediation,
                            getValuePack().getNameVersion(),
                            this.getName(),
                            this.getFlowType(),
                            FlowEvent.FlowState.valueOf(synchronizationStatus.toString()),
                            synchronizationStatus.toString()));
            getActiveValuePack().computeSynchronizationStatus();
        }
    }


    @Override
    public void start(FlowTiming flowTiming) {
        // AfterAWhile starts the flow whatever the configuration says; any other timing starts it
        // only when the configuration asks for automatic start.
        if ( flowTiming == FlowTiming.AfterAWhile || mediationFlow.isAutomaticStart() )
            start();
    }

    @Override
    public String start() {
        if ( log.isTraceEnabled() )
            LogHelper.enter(log, "start()", this.getMediationFlow().getName());
        // Returns the creation action's formatted result, an error message, or
        // ACTION_NOT_CONFIGURED when the configuration has no creation element.
        String ret = executeAction(ActionFlowsType.creation);
        if ( log.isTraceEnabled() )
            LogHelper.exit(log, "start()", this.getMediationFlow().getName());
        return ret;
    }

    @Override
    public String stop() {
        if ( log.isTraceEnabled() )
            LogHelper.enter(log, "stop()", this.getMediationFlow().getName());
        // A successful deletion moves the flow to Inactive; without a deletion element nothing
        // changes and ACTION_NOT_CONFIGURED is returned.
        String ret = executeAction(ActionFlowsType.deletion);
        if ( log.isTraceEnabled() )
            LogHelper.exit(log, "stop()", this.getMediationFlow().getName());
        return ret;
    }

    @Override
    public String status () {
        if (log.isTraceEnabled())
            LogHelper.enter(log, "status()", this.getMediationFlow().getName());
        // The outcome of a status action can move the flow to Active, Failover or Failed, and also
        // sets whether the gateway supports status checks.
        String ret = executeAction(ActionFlowsType.status);
        if (log.isTraceEnabled())
            LogHelper.exit(log, "status()", this.getMediationFlow().getName());
        return ret;
    }

    @Override
    public String resynchronize () {
        if ( log.isTraceEnabled() )
            LogHelper.enter (log, "resynchronize()", this.getMediationFlow().getName());
        // A successful resynchronization leaves the flow status unchanged; only failures move it.
        String ret = executeAction (ActionFlowsType.resynchronization);
        if ( log.isTraceEnabled() )
            LogHelper.exit(log, "resynchronize()", this.getMediationFlow().getName());
        return ret;
    }

    @Override
    public boolean isActionConfigured (ActionFlowsType actionFlowsType) {
        // Maps each action kind to its configuration flag; any other ActionFlowsType value counts
        // as not configured.
        switch (actionFlowsType) {

            case creation:
                return isCreateFlowConfigured();

            case deletion:
                return isDeleteFlowConfigured();

            case status:
                return isStatusFlowConfigured();

            case resynchronization:
                return isResynchFlowConfigured();

            default:
                return false;
        }
    }

    /**
     * Whatever the action's outcome, the finally block clears the ActionManager's executed-action
     * list for this value pack's name and version. Each failure path adds one to the failed-action
     * counter and records its message as the last status for this action kind.
     */
    private String executeAction (ActionFlowsType actionFlowsType) {
        Action action = null;
        // Returned unchanged when the action is not configured; in that case no status changes, no
        // failure is counted and nothing is recorded.
        String ret = ACTION_NOT_CONFIGURED;
        if (isActionConfigured(actionFlowsType) ) {
            if ( log.isDebugEnabled() )
                log.debug(String.format("Request [%s] flow [%s][%s]", actionFlowsType.toString(), getValuePack().getNameVersion(), getName()));
            //
            //=================== Set intermediary status
            //
            switch (actionFlowsType) {

                case creation:
                    // Starting is set only from Inactive. For example, start() on an Active flow
                    // skips it, and on success setting Active again is a no-op.
                    if (getFlowStatus() == FlowStatus.Inactive)
                        this.setFlowStatus(FlowStatus.Starting);
                    break;

                case deletion:
                    // Stopping is set only from an Active flow; stopping a Failed or Inactive flow
                    // goes straight to the action.
                    if (getFlowStatus() == FlowStatus.Active)
                        this.setFlowStatus(FlowStatus.Stopping);
                    break;

                default:
                    break;
            }

            //=================== Execute action
            try {
                // The returned Action carries the outcome read below; exceptions thrown while
                // preparing or running it are handled by the catch blocks, from the most specific
                // to UcaException.
                action = ValuePackMediationAction.prepareActionAndExecute(getActiveValuePack(), actionFlowsType, getMediationFlow());
                switch (action.getActionStatus()) {

                    case Failed:
                        if ( log.isErrorEnabled() )
                            log.error(action.toFormattedString());
                        // The counter is a long and only ever grows; it feeds statistics, audit
                        // and JMX.
                        setFailedActions(getFailedActions() + 1L);
                        ret = action.toFormattedString();

                        setTimeStampedLastActionStatus(actionFlowsType, ret);
                        switch (actionFlowsType) {

                            case status:
                                // A status action that threw or timed out means the gateway did
                                // not answer, so the flow is Failed; a status action that answered
                                // with a failure means the flow is reachable but in Failover.
                                if (action.isActionThrewException() || action.isActionTimedOut()) {
                                    // no answer or exception: flow is failed
                                    setFlowStatus(FlowStatus.Failed);
                                } else {
                                    // status call answered with a failure: flow goes to failover
                                    setFlowStatus(FlowStatus.Failover);
                                }
                                break;

                            default:
                                // A failed creation, deletion or resynchronization always puts the
                                // flow in Failed.
                                setFlowStatus(FlowStatus.Failed);
                        }
                        break;

                    // Any action status other than Failed counts as success here.
                    default:
                        //tracing details
                        if ( log.isDebugEnabled() )
                            log.debug(action.toFormattedString());
                        //prepare answer
                        ret = action.toFormattedString();
                        setTimeStampedLastActionStatus(actionFlowsType, ret);
                        //check flow status
                        switch (actionFlowsType) {

                            case creation:
                                // A successful creation makes the flow Active, even straight from
                                // Failed or Failover.
                                setFlowStatus(FlowStatus.Active);
                                break;

                            case deletion:
                                setFlowStatus(FlowStatus.Inactive);
                                break;

                            case status:
                                // no exception -> flow is ok and not failover
                                setStatusFlowSupported (true);
                                // A successful status answer re-enables status support, since an
                                // earlier StatusFlowNotSupportedException may have turned it off,
                                // and marks the flow Active.
                                setFlowStatus(FlowStatus.Active);
                                break;

                            default:
                                // nothing to do
                        }
                }

            } catch (ActionFlowNotConfiguredException e) {
                // The failure is counted and recorded but the flow status is left as it was.
                if ( log.isDebugEnabled() )
                    log.debug("Failed to execute action on flow: " + this.getMediationFlow().getName(), e);
                setFailedActions(getFailedActions() + 1L);
                ret = e.getMessage();
                setTimeStampedLastActionStatus(actionFlowsType, ret);
                // don't modify the flow status here ; nothing changes
            } catch (StatusFlowNotSupportedException e) {
                // Turned back on only by a later successful status action.
                setStatusFlowSupported(false);

                if ( log.isDebugEnabled() )
                    log.debug("Failed to execute action on flow: " + this.getMediationFlow().getName(), e);
                setFailedActions(getFailedActions() + 1L);
                ret = e.getMessage();
                setTimeStampedLastActionStatus(actionFlowsType, ret);

                // a static flow is considered active when its status can't be checked
                if (getFlowType().equals(FlowType.Static))
                    setFlowStatus(FlowStatus.Active);
            } catch (CreateFlowNotFullySupportedException e) {
                if ( log.isDebugEnabled() )
                    log.debug("Failed to execute action on flow: " + this.getMediationFlow().getName(), e);
                setFailedActions(getFailedActions() + 1L);
                ret = e.getMessage();
                setTimeStampedLastActionStatus(actionFlowsType, ret);

                // The creation partly worked, so the flow goes to Failover rather than Failed.
                setFlowStatus(FlowStatus.Failover);
            } catch (UcaException e) {
                // The error is logged only when the flow is not already Failed, which keeps
                // repeated failures of a failed flow out of the error log; setting Failed again
                // publishes nothing.
                if ( log.isErrorEnabled() && this.getFlowStatus() != FlowStatus.Failed )
                    log.error("Failed to execute action on flow: " + this.getMediationFlow().getName(), e);
                setFailedActions(getFailedActions() + 1L);
                ret = e.getMessage();
                setTimeStampedLastActionStatus(actionFlowsType, ret);
                setFlowStatus(FlowStatus.Failed);
            } finally {
                // remove executed actions from the list
                ActionManager.getActionManager().extractExecutedActionAndClearList(getValuePack().getNameVersion());
            }
        }
        return ret;
    }

    /**
     * The flag getters are public but their setters are private, so the flags change only when the
     * configuration is set.
     */
    public boolean isCreateFlowConfigured() {
        return isCreateFlowConfigured;
    }

    private void setCreateFlowConfigured(boolean isCreateFlowConfigured) {
        this.isCreateFlowConfigured = isCreateFlowConfigured;
    }

    public boolean isDeleteFlowConfigured() {
        return isDeleteFlowConfigured;
    }

    private void setDeleteFlowConfigured(boolean isDeleteFlowConfigured) {
        this.isDeleteFlowConfigured = isDeleteFlowConfigured;
    }

    public boolean isStatusFlowConfigured() {
        return isStatusFlowConfigured;
    }

    private void setStatusFlowConfigured(boolean isStatusFlowConfigured) {
        this.isStatusFlowConfigured = isStatusFlowConfigured;
    }

    public boolean isResynchFlowConfigured() {
        return isResynchFlowConfigured;
    }

    private void setResynchFlowConfigured(boolean isResynchFlowConfigured) {
        this.isResynchFlowConfigured = isResynchFlowConfigured;
    }

    @Override
    public String getActionReference() {
        return this.mediationFlow.getActionReference();
    }

    /**
     * Add pretty / formater print
     */
    private static StringBuffer toStringBufferInternal (MediationFlow mediationFlow, JAXBContext jc, StringBuffer buffer)
            throws JAXBException {

        // Formatted UTF-8 output; fragment mode leaves out the XML declaration so the text can be
        // appended into a larger buffer.
        Marshaller u = jc.createMarshaller();
        StringWriter out = new StringWriter();
        u.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        u.setProperty(Marshaller.JAXB_ENCODING, CHARACTER_ENCODING_UTF8);
        u.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);

        // Wrapping the configuration in a JAXBElement named mediationFlow lets JAXB marshal it
        // without needing a root-element annotation on MediationFlow.
        JAXBElement<MediationFlow> element = new JAXBElement<MediationFlow>(
                QName.valueOf("mediationFlow"),
                MediationFlow.class,
                mediationFlow);

        u.marshal(element, out);
        // Appending the StringWriter adds its accumulated text, through its toString.
        buffer.append(out);

        return buffer;
    }

    @Override
    public String getXML() {
        // Stays empty when there is no configuration; a marshalling error is returned as text
        // instead of being thrown, so callers always get a String.
        String xmlString = "";

        if (getMediationFlow() != null) {
            try {
                StringBuffer buffer = new StringBuffer();
                // A new JAXBContext is built on every call.
                JAXBContext jc = JAXBContext.newInstance(MediationFlow.class);

                if (jc != null) {
                    buffer = toStringBufferInternal(getMediationFlow(), jc, buffer);
                    xmlString = buffer.toString();
                }
            } catch (JAXBException e) {
                if ( log.isErrorEnabled() )
                    log.error("Error marshalling Mediation Flow to XML: ", e);
                xmlString = "Error marshalling Mediation Flow to XML: " + e;
            }
        }

        return xmlString;
    }

    /**
     * Starts true, becomes false after a StatusFlowNotSupportedException, and becomes true again
     * after a successful status action.
     */
    public boolean isStatusFlowSupported() {
        return statusFlowSupported;
    }

    private void setStatusFlowSupported(boolean statusFlowSupported) {
        if (this.statusFlowSupported != statusFlowSupported)
            this.statusFlowSupported = statusFlowSupported;
    }

    @Override
    public String getStatistics() {
        if ( log.isTraceEnabled() )
            LogHelper.enter(log, "getStatistics()");
        StringBuilder ret = new StringBuilder();
        String newline = String.format("%n");
        // The name, action reference and failure count come first, followed by the parent's
        // statistics block.
        ret.append("Mediation flow: " + getName() + newline);
        ret.append("==================================================" + newline);
        ret.append("Action reference: " + getActionReference() + newline);
        ret.append("Number of failed actions: " + getFailedActions() + newline);
        ret.append(super.getStatistics());
        if ( log.isTraceEnabled() )
            LogHelper.exit(log, "getStatistics()");
        return ret.toString();
    }

    @Override
    public String getAudit() {
        if ( log.isTraceEnabled() )
            LogHelper.enter(log, "getAudit()");
        StringBuilder ret = new StringBuilder();
        String newline = String.format("%n");
        ret.append("Mediation flow: " + getValuePack().getNameVersion() + "##" + getName() + newline);
        ret.append("==================================================" + newline);
        ret.append("Action reference:         " + getActionReference() + newline);
        ret.append("Number of failed actions: " + getFailedActions() + newline);
        // The elapsed part is now minus the last action's timestamp in milliseconds; for example,
        // an action 1500 ms ago prints "(since 1500 ms )".
        ret.append("Last Action Timestamp:    " + DateTimeUtil.toString(getLastActionTimeStamp()) + " (since " + (System.currentTimeMillis()-getLastActionTimeStamp()) + " ms )" + newline);
        ret.append (super.getAudit());
        // The last overall result is printed first, then the last result for each of the four
        // action kinds, as recorded by executeAction.
        ret.append ("----------------------------- Last Action         ---------------------------------" + newline);
        ret.append (getLastActionStatus() + newline);
        ret.append ("----------------------------- Last Creation Flow  ---------------------------------" + newline);
        ret.append (getLastCreateFlowActionStatus() + newline);
        ret.append ("----------------------------- Last Delete Flow    ---------------------------------" + newline);
        ret.append (getLastDeleteFlowActionStatus() + newline);
        ret.append ("----------------------------- Last Resynch Flow   ---------------------------------" + newline);
        ret.append (getLastResynchFlowActionStatus() + newline);
        ret.append ("----------------------------- Last Status Flow    ---------------------------------" + newline);
        ret.append (getLastStatusFlowActionStatus() + newline);
        ret.append ("-----------------------------------------------------------------------------------" + newline);
        if ( log.isTraceEnabled() )
            LogHelper.exit(log, "getAudit()");
        return ret.toString();
    }

    @Override
    public boolean isLastEventReceivedFirstDuringResynchronization() {
        // Read directly from the configuration each time.
        return this.getMediationFlow().isLastEventReceivedFirstDuringResynchronization();
    }

    @Override
    public FlowClass getFlowClass () {
        // A constant, whatever the configuration holds.
        return FlowClass.NOM;
    }
}
