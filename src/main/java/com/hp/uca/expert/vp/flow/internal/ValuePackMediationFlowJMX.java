/*
 * Exposes a ValuePackMediationFlow through a JMX MXBean interface. Each attribute or operation
 * forwards to the wrapped flow, and enum values such as type and status are turned into strings
 * for JMX clients. Getters carry Spring ManagedAttribute descriptions. start, stop, status and
 * resynchronize run the flow's real gateway actions and return their result text. The wrapped flow
 * comes from the one-argument constructor or the setter; the no-argument constructor leaves it
 * null, so it must be set before any member that forwards is called.
 */
package com.hp.uca.expert.vp.flow.internal;

import com.hp.uca.expert.jmxbean.ValuePackMediationFlowJMXMXBean;
import com.hp.uca.expert.vp.flow.ValuePackMediationFlow;

import java.util.List;

import org.springframework.jmx.export.annotation.ManagedAttribute;

public final class ValuePackMediationFlowJMX implements ValuePackMediationFlowJMXMXBean {

    /**
     * The single delegate; every forwarding member dereferences it.
     */
    private ValuePackMediationFlow valuePackMediationFlow;

    /**
     * Leaves the delegate null until setValuePackMediationFlow is called.
     */
    public ValuePackMediationFlowJMX () {
    }

    public ValuePackMediationFlowJMX (ValuePackMediationFlow valuePackMediationFlow) {
        this.valuePackMediationFlow = valuePackMediationFlow;
    }

    public ValuePackMediationFlow getValuePackMediationFlow() {
        return valuePackMediationFlow;
    }

    public void setValuePackMediationFlow(ValuePackMediationFlow valuePackMediationFlow) {
        this.valuePackMediationFlow = valuePackMediationFlow;
    }

    @Override
    @ManagedAttribute(description="Name of the Mediation Flow")
    public String getName() {
        return this.valuePackMediationFlow.getName();
    }

    @Override
    @ManagedAttribute(description="Action reference associated with the Mediation Flow")
    public String getActionReference() {
        return this.valuePackMediationFlow.getActionReference();
    }

    @Override
    @ManagedAttribute(description="Type of the Mediation Flow")
    public String getFlowType() {
        // toString turns the enum into a plain string, so JMX clients need no value-pack classes.
        return this.valuePackMediationFlow.getFlowType().toString();
    }

    @Override
    @ManagedAttribute(description="Status of the Mediation Flow")
    public String getFlowStatus() {
        return this.valuePackMediationFlow.getFlowStatus().toString();
    }

    @Override
    @ManagedAttribute(description="Status History of the Mediation Flow")
    public List<String> getFlowStatusHistory() {
        // Passes the flow's history list straight through to the caller.
        return this.valuePackMediationFlow.getFlowStatusHistory();
    }

    @Override
    @ManagedAttribute(description="Synchronization Status of the Mediation Flow")
    public String getSynchronizationStatus() {
        return this.valuePackMediationFlow.getSynchronizationStatus().toString();
    }

    @Override
    @ManagedAttribute(description="Synchronization Status History of the Mediation Flow")
    public List<String> getSynchronizationStatusHistory() {
        return this.valuePackMediationFlow.getSynchronizationStatusHistory();
    }

    @Override
    public String start() {
        // Unlike the attributes, these operations act on the flow: each runs the matching gateway
        // action and can change its status, failure count and last-action records.
        return this.valuePackMediationFlow.start();
    }

    @Override
    public String stop() {
        return this.valuePackMediationFlow.stop();
    }

    @Override
    public String resynchronize() {
        return this.valuePackMediationFlow.resynchronize();
    }

    @Override
    public String status() {
        return this.valuePackMediationFlow.status();
    }

    @Override
    public String displayMediationFlowXML() {
        // The display members map one-to-one onto the flow's getters; this one returns the
        // configuration as XML text, or an error message if marshalling fails.
        return this.valuePackMediationFlow.getXML();
    }

    @Override
    public String displayLastActionStatus() {
        // Each display method returns the text last recorded by the flow for that action kind.
        return this.valuePackMediationFlow.getLastActionStatus();
    }

    @Override
    public String displayLastCreateFlowActionStatus() {
        return this.valuePackMediationFlow.getLastCreateFlowActionStatus();
    }

    @Override
    public String displayLastDeleteFlowActionStatus() {
        return this.valuePackMediationFlow.getLastDeleteFlowActionStatus();
    }

    @Override
    public String displayLastStatusFlowActionStatus() {
        return this.valuePackMediationFlow.getLastStatusFlowActionStatus();
    }

    @Override
    public String displayLastResynchFlowActionStatus() {
        return this.valuePackMediationFlow.getLastResynchFlowActionStatus();
    }

    @Override
    public long getFailedActions() {
        // The flow's running count of failed actions.
        return this.valuePackMediationFlow.getFailedActions();
    }
}
