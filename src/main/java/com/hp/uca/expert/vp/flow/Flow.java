package com.hp.uca.expert.vp.flow;

import com.hp.uca.expert.audit.Auditable;
import com.hp.uca.expert.vp.ValuePack;

import java.util.List;

/**
 * Defines the lifecycle and status views shared by DB and mediation flows.
 */
public interface Flow extends Auditable {

    /**
     * Returns the name (to be precised) of the underlying mediation or db Flow
     *
     * @return the name
     */
    public String getName();

    public FlowType getFlowType();

    /**
     * Returns the XML content of the flow underlying dynamic config
     * @return the XML content
     */
    public String getXML();


    /**
     * Returns the Valuepack attached to the given Flow
     * @return the Valuepack
     */
    public ValuePack getValuePack();


    public FlowStatus getFlowStatus();

    public String getFlowStatusExplanation();

    /**
     * In the shown implementation the newest entry is at index 0.
     */
    public List<String> getFlowStatusHistory();


    public SynchronizationStatus getSynchronizationStatus();

    public void setSynchronizationStatus(SynchronizationStatus synchronizationStatus);


    public List<String> getSynchronizationStatusHistory();


    /**
     * Starts the current flow
     * @return full explanation of what has done
     */
    public String start();

    /**
     * Stops the current flow
     * @return full explanation of what has done
     */
    public String stop();

    /**
     * Resynchronize a Flow (DB or mediation)
     *
     * @return full explanation of what has done
     */
    public String resynchronize();

    /**
     * The abstract base returns the same text as the audit for this.
     */
    public String getStatistics();

    /**
     * Tell whether the last event received was the first one or not since
     * the flow was started or resynchronized?
     *
     * @return true if the last event received was the first one since the
     * flow was started or resynchronized, else false (i.e. is not the first one).
     */
    public boolean isLastEventReceivedFirstDuringResynchronization();
}
