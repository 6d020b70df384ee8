/*
 * Base for flows that tracks their state: the value pack they belong to, their type, the current
 * flow and synchronization status, and a timestamped history of each status with the newest entry
 * at index 0. Subclasses change the flow status only through the protected setters, which record
 * the history entry before the field changes. When a flow keeps going between Failed and Starting,
 * its history is collapsed into a Retrying marker. It also keeps one last-action status string
 * overall and one per ActionFlowsType, a failed-action count and a last-action time, and getAudit
 * prints the statuses and both histories as text.
 */
package com.hp.uca.expert.vp.flow;

import com.hp.uca.common.misc.TimeStampedString;
import com.hp.uca.expert.vp.ValuePack;
import com.hp.uca.expert.vp.internal.ActiveValuePack;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is here to factorize common functionnalities for Flow, and to provide a skeleton
 * for future flows type.
 * <p/>
 * Defines getters and setters and provide some basic class descriptions
 * for flow class like DBFlow or DynamicMediationFlow (and StaticMediationFlow)
 *
 */
public abstract class AbstractFlow implements Flow  {

    /**
     * Starting value for all five last-action fields, reported until a status is first set for
     * that action.
     */
    public static final String NO_LAST_ACTION = "No last action";
    private String lastActionStatus = NO_LAST_ACTION;
    private String lastCreateFlowActionStatus = NO_LAST_ACTION;
    private String lastDeleteFlowActionStatus = NO_LAST_ACTION;
    private String lastStatusFlowActionStatus = NO_LAST_ACTION;
    private String lastResynchFlowActionStatus = NO_LAST_ACTION;

    /**
     * Instance of the held Valuepack.
     */
    private ActiveValuePack valuePack;

    private FlowType flowType = FlowType.Unknown;
    private FlowStatus flowStatus = FlowStatus.Inactive;
    private String flowStatusExplanation
            = FlowStatus.Inactive.toString();
    private SynchronizationStatus synchronizationStatus = SynchronizationStatus.None;
    /**
     * Entries are TimeStampedString texts, newest first; the getters return these same list
     * objects, so callers share the live lists.
     */
    private final List<String> flowStatusHistory = new ArrayList<String>();
    private final List<String> synchronizationStatusHistory = new ArrayList<String>();

    /**
     * Index of the head of a history list, where the newest entry sits.
     */
    private static final int BEGIN = 0;

    /**
     * Starts at construction time and changes only through setLastActionTimeStampToNow.
     */
    private long lastTimeStamp = System.currentTimeMillis();
    /**
     * Nothing here increments this; only setFailedActions changes it.
     */
    private long failedActions = 0;


    /**
     *
     * @return the FlowStatus
     */
    @Override
    public FlowStatus getFlowStatus() {
        return flowStatus;
    }

    @Override
    public String getFlowStatusExplanation() {
        return flowStatusExplanation;
    }

    @Override
    public SynchronizationStatus getSynchronizationStatus() {
        return synchronizationStatus;
    }

    @Override
    public ValuePack getValuePack() {
        return valuePack;
    }

    /**
     * Returns the same object as getValuePack, typed as ActiveValuePack so subclasses can reach
     * its extra methods, as AlarmFlow does for notifications.
     */
    public ActiveValuePack getActiveValuePack() { return valuePack; }
    
    protected void setValuePack(ActiveValuePack valuePack) {
        this.valuePack = valuePack;
    }

    @Override
    public FlowType getFlowType() {
        return flowType;
    }

    protected void setFlowType(FlowType flowType) {
        this.flowType = flowType;
    }

    /**
     * Adds a status to the head of the history list, collapsing repeated
     * Failed - Starting cycles into a single Retrying entry.
     *
     * @param strTimeStampedActualStatus the time stamped status to add
     */

    private void addToFlowStatusHistory(final String strTimeStampedActualStatus) {
        // Checks the head before the new status is added, matching by suffix with endsWith; trace
        // with newest first: [Failed, Starting, Failed, Starting] plus Starting becomes [Starting,
        // Retrying, Failed, Starting], plus Failed becomes [Failed, Starting, Retrying, Failed,
        // Starting], and plus Starting the first branch gives [Starting, Retrying, Failed,
        // Starting] again, so repeated cycles keep the list from growing.
        if (getFlowStatusHistory().size() >= 5
                && getFlowStatusHistory().get(BEGIN).endsWith(String.valueOf(FlowStatus.Failed))
                && getFlowStatusHistory().get(BEGIN + 1).endsWith(String.valueOf(FlowStatus.Starting))
                && getFlowStatusHistory().get(BEGIN + 2).endsWith("Retrying")
                && getFlowStatusHistory().get(BEGIN + 3).endsWith(String.valueOf(FlowStatus.Failed))
                && getFlowStatusHistory().get(BEGIN + 4).endsWith(String.valueOf(FlowStatus.Starting))) {
            //if the first five are Failed - Starting - Retrying - Failed - Starting, drop the newest Failed - Starting
            getFlowStatusHistory().remove(BEGIN);
            // The older Retrying entry stays and keeps its own timestamp; no second Retrying is
            // added.
            getFlowStatusHistory().remove(BEGIN);
        } else if (getFlowStatusHistory().size() >= 4
                && getFlowStatusHistory().get(BEGIN).endsWith(String.valueOf(FlowStatus.Failed))
                && getFlowStatusHistory().get(BEGIN + 1).endsWith(String.valueOf(FlowStatus.Starting))
                && getFlowStatusHistory().get(BEGIN + 2).endsWith(String.valueOf(FlowStatus.Failed))
                && getFlowStatusHistory().get(BEGIN + 3).endsWith(String.valueOf(FlowStatus.Starting))) {
            //remove the first two and place a retrying in place
            getFlowStatusHistory().remove(BEGIN);
            getFlowStatusHistory().remove(BEGIN);
            // The Retrying marker takes the time of the collapse, not the time of either dropped
            // entry.
            final TimeStampedString tsRetrying = new TimeStampedString("Retrying");
            getFlowStatusHistory().add(BEGIN, tsRetrying.toString());
        }
            // Runs in every case, after any collapse, so the new status is always the head and is
            // never part of the pattern being checked.
            getFlowStatusHistory().add(BEGIN, strTimeStampedActualStatus);
    }


    /**
     * Unlike the two-argument form, this leaves flowStatusExplanation unchanged, so it can still
     * describe an earlier status.
     */
    protected void setFlowStatus(FlowStatus flowStatus) {

        TimeStampedString tsActualStatus = new TimeStampedString(flowStatus + "");
        addToFlowStatusHistory(tsActualStatus.toString());

        this.flowStatus = flowStatus;
    }


    protected void setFlowStatus(FlowStatus flowStatus, String flowStatusExplanation) {

        TimeStampedString tsActualStatus = new TimeStampedString(flowStatus + "");
        addToFlowStatusHistory(tsActualStatus.toString());

        this.flowStatus = flowStatus;
        this.flowStatusExplanation = flowStatusExplanation;
    }

    @Override
    public void setSynchronizationStatus(SynchronizationStatus synchronizationStatus) {
        // No collapsing here: the synchronization history grows by one entry on every call.
        TimeStampedString tsActualStatus = new TimeStampedString(synchronizationStatus + "");
        getSynchronizationStatusHistory().add(BEGIN, tsActualStatus.toString());

        this.synchronizationStatus = synchronizationStatus;
    }

    @Override
    public List<String> getFlowStatusHistory() {
        return flowStatusHistory;
    }

    @Override
    public List<String> getSynchronizationStatusHistory() {
        return synchronizationStatusHistory;
    }



    /**
     * Builds a multi-line report: type, status, each flow history entry indented, then the
     * synchronization status and its history, with "empty" printed for an empty list.
     */
    public String getAudit() {
        StringBuilder ret = new StringBuilder();

        ret.append("Flow type:           " + getFlowType().toString() + newline);
        ret.append("Flow Status:         " + getFlowStatus().toString() + newline);

        // Holds each list's monitor while iterating it.
        synchronized (getFlowStatusHistory()) {
            ret.append("Flow Status History: " + (getFlowStatusHistory().isEmpty() ? "empty" : "") + newline);
            for (String s : getFlowStatusHistory()) {
                ret.append("     " + s + newline);
            }
        }

        ret.append("Synchronization Status: " + getSynchronizationStatus().toString() + newline);

        synchronized (getSynchronizationStatusHistory()) {
            ret.append("Synchronization Status History: " + (getSynchronizationStatusHistory().isEmpty() ? "empty" : "") + newline);
            for (String s : getSynchronizationStatusHistory()) {
                ret.append("     " + s + newline);
            }
        }

        return ret.toString();
    }

    /**
     * Returns the same text as getAudit.
     */
    public String getStatistics() { return getAudit(); }

    public long getLastActionTimeStamp() { return lastTimeStamp; }
    public void setLastActionTimeStampToNow() { lastTimeStamp = System.currentTimeMillis(); }
    public long getFailedActions() { return failedActions; }
    protected void setFailedActions(long failedActions) { this.failedActions = failedActions; }

    public String getLastActionStatus() {
        return lastActionStatus;
    }

    protected void setLastActionStatus(String lastActionStatus) {
        this.lastActionStatus = lastActionStatus;
    }

    public String getLastCreateFlowActionStatus() { return lastCreateFlowActionStatus; }
    protected void setLastCreateFlowActionStatus(String lastCreateFlowActionStatus) { this.lastCreateFlowActionStatus = lastCreateFlowActionStatus; }
    public String getLastDeleteFlowActionStatus() { return lastDeleteFlowActionStatus; }
    protected void setLastDeleteFlowActionStatus(String lastDeleteFlowActionStatus) { this.lastDeleteFlowActionStatus = lastDeleteFlowActionStatus; }
    public String getLastStatusFlowActionStatus() { return lastStatusFlowActionStatus; }
    protected void setLastStatusFlowActionStatus(String lastStatusFlowActionStatus) { this.lastStatusFlowActionStatus = lastStatusFlowActionStatus; }

    /**
     * Prefixes the status with a timestamp, so the stored last-action strings carry the time they
     * were set.
     */
    public void setTimeStampedLastActionStatus(ActionFlowsType actionFlowsType, String lastActionStatus) {
        TimeStampedString tsLastActionStatus = new TimeStampedString(lastActionStatus);
        setLastActionStatus(actionFlowsType, tsLastActionStatus.toString());
    }
    /**
     * The shared last-action status is written first, so a null actionFlowsType still updates it
     * before the switch throws a NullPointerException.
     */
    protected void setLastActionStatus(ActionFlowsType actionFlowsType, String lastActionStatus) {
        // Update common info for last action
        setLastActionStatus(lastActionStatus);

        // Update specific info for last action
        switch (actionFlowsType) {
            case creation: setLastCreateFlowActionStatus(lastActionStatus); break;
            case deletion: setLastDeleteFlowActionStatus(lastActionStatus); break;
            case status: setLastStatusFlowActionStatus(lastActionStatus); break;
            case resynchronization: setLastResynchFlowActionStatus(lastActionStatus); break;
            default:
                break;
        }
    }

    public String getLastResynchFlowActionStatus() { return lastResynchFlowActionStatus; }
    protected void setLastResynchFlowActionStatus(String lastResynchFlowActionStatus) { this.lastResynchFlowActionStatus = lastResynchFlowActionStatus; }

}
