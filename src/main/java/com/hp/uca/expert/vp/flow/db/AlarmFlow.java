/*
 * Abstract database-sourced flow, bound to its value pack at construction. Its flow and
 * synchronization setters first let AbstractFlow record the change and its history entry, then log
 * at info level and publish a FlowEvent with source DB through the value pack manager's
 * notification services. The event state is looked up by the status name, so each status name
 * needs a FlowEvent.FlowState of the same name. Subclasses supply the name, the start and stop
 * logic and whether the flow starts automatically.
 */
package com.hp.uca.expert.vp.flow.db;

import com.hp.uca.expert.gui.notification.FlowEvent;
import com.hp.uca.expert.vp.flow.AbstractFlow;
import com.hp.uca.expert.vp.flow.FlowSource;
import com.hp.uca.expert.vp.flow.FlowStatus;
import com.hp.uca.expert.vp.flow.SynchronizationStatus;
import com.hp.uca.expert.vp.internal.ActiveValuePack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Supervision Alarm Flow with built-in synchronization mechanisms
 */

public abstract class AlarmFlow extends AbstractFlow {

    private static Logger log = LoggerFactory.getLogger(AlarmFlow.class);


    /**
     * The value pack must be non-null, since both setters dereference it on every call to publish
     * their event.
     */
    public AlarmFlow(ActiveValuePack valuePack) {
        setValuePack(valuePack);
    }

    /**
     * Widens the inherited protected setter to public; the history and field change before
     * logging, so an exception while publishing leaves the new status in place.
     */
    @Override
    public void setFlowStatus(FlowStatus flowStatus) {
        super.setFlowStatus(flowStatus);
        if (log.isInfoEnabled()) {
            log.info(String.format("DB FlowStatus: [%s##%s][%s]", getValuePack().getNameVersion(), getName(), flowStatus));
        }

        // Generate Event
        getActiveValuePack().getValuePackManager().getNotificationServices()
                .publishEvent(new FlowEvent(FlowSource.DB, getValuePack().getNameVersion(), getName(),
                        getFlowType(),
                        FlowEvent.FlowState.valueOf(flowStatus.toString()),
                        flowStatus.toString()));

    }


    /**
     * Same order as setFlowStatus: record, log, publish, with the synchronization status name used
     * as the event state.
     */
    @Override
    public void setSynchronizationStatus(SynchronizationStatus synchronizationStatus) {
        super.setSynchronizationStatus(synchronizationStatus);
        if (log.isInfoEnabled()) {
            log.info(String.format("DB FlowSynchronization:[%s##%s][%s]", getValuePack().getNameVersion(), getName(), synchronizationStatus));
        }

        //Generate Event
        getActiveValuePack().getValuePackManager().getNotificationServices()
                .publishEvent(new FlowEvent(FlowSource.DB, getValuePack().getNameVersion(), getName(),
                        getFlowType(),
                        FlowEvent.FlowState.valueOf(synchronizationStatus.toString()),
                        synchronizationStatus.toString()));
    }


    public abstract boolean isAutomaticStart();

}
