/*
 * Adds mediation-specific operations to Flow: flow class, action reference, per-action
 * configuration check, status query and a timed start. The last-action and failed-action getters
 * already have public implementations in AbstractFlow.
 */
package com.hp.uca.expert.vp.flow;

/**
 * Interface shared by static and dynamic mediation flows
 *
 */
public interface ValuePackMediationFlow extends Flow {

    public FlowClass getFlowClass();
    public String getActionReference();
    public boolean isActionConfigured(ActionFlowsType actionFlowsType);

    public String status();

    public long getLastActionTimeStamp();
    public void setLastActionTimeStampToNow();
    public boolean isAutomaticallyStarted();
    public void start(FlowTiming when);

    public long getFailedActions();
    public String getLastActionStatus();
    public String getLastCreateFlowActionStatus();
    public String getLastDeleteFlowActionStatus();
    public String getLastResynchFlowActionStatus();
    public String getLastStatusFlowActionStatus();
}
