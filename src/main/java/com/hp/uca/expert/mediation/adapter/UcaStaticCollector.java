package com.hp.uca.expert.mediation.adapter;

import com.hp.uca.expert.event.Event;
import com.hp.umb.adapter.ActionReply;
import com.hp.umb.adapter.ActionStatus;
import com.hp.umb.adapter.collector.BaseCollector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UcaStaticCollector controls per flow resources like creation/destruction and the way to retrieve them via the pull method.
 * Its event queue is registered with UcaAdapter under the flow name unless one is already registered.
 */
public class UcaStaticCollector extends BaseCollector {

    protected static final Logger log = LoggerFactory.getLogger(UcaStaticCollector.class);

    BlockingQueue<Event> collectorQueue;

    /**
     * The queue is created with the object, unlike the dynamic collector, so pull can be used
     * before onInitialization.
     */
    public UcaStaticCollector() {
        collectorQueue = new LinkedBlockingDeque<Event>();
    }

    @Override
    public void onInitialization() {
        // If a queue is already registered for this flow name, this collector's own queue is never
        // registered and receives nothing, so pull would block forever.
        if (UcaAdapter.getCollectionQueue(this.getFlowName()) == null)
            UcaAdapter.putCollectionQueue(this.getFlowName(), collectorQueue);
        else
            log.warn("UcaStaticCollector: " + this.getFlowName() + " flow creation failed: Already created");
    }

    @Override
    public ActionReply startCollection() {
        log.debug("UcaStaticProductionFlow createFlow() called");
        return new ActionReply(ActionStatus.SUCCESS, "UcaStaticCollector: " + this.getFlowName() + " collection created successfuly");
    }

    @Override
    public ActionReply stopCollection() {
        log.debug("UcaStaticProductionFlow deleteFlow() called");
        return new ActionReply(ActionStatus.SUCCESS, "UcaStaticCollector: " + this.getFlowName() + " collection stopped successfully");
    }

    @Override
    public ActionReply resynchCollection() {
        log.debug("UcaStaticProductionFlow resynchCollection() called");
        return new ActionReply(ActionStatus.SUCCESS, "UcaStaticCollector: " + this.getFlowName() + " collection resynchronized");
    }

    @Override
    public Map<String, String> getCollectionAudit() {
        Map<String, String> auditMap = new HashMap<String, String>();
        // Reports the registered queue, which may belong to another collector of the same flow
        // name; throws if none is registered.
        auditMap.put("CollectionQueueSize", String.valueOf(UcaAdapter.getCollectionQueue(this.getFlowName()).size()));
        return auditMap;
    }

    // Blocks until an event is queued, then returns it together with the events already waiting
    @Override
    public Collection<Event> pull() throws InterruptedException {
        ArrayList<Event> eventCollection = new ArrayList<Event>();
        eventCollection.add(collectorQueue.take());
        // Add all events already waiting in the queue to the same batch
        if (!collectorQueue.isEmpty())
            collectorQueue.drainTo(eventCollection);
        return eventCollection;
    }

    @Override
    public void onDestruction() {
        // Removes the queue by flow name only when this collector's queue is the one registered,
        // so another collector's queue for the same flow name is kept.
        if (UcaAdapter.getCollectionQueue(this.getFlowName()) == collectorQueue)
            UcaAdapter.removeCollectionQueue(this.getFlowName());
    }
}
