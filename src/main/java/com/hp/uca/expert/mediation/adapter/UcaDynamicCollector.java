/*
 * Gives each flow identifier an unbounded event queue registered with UcaAdapter and a
 * UMBAlarmForwarder, and records the collector in a static registry shared by all instances. pull
 * blocks on that queue and returns everything waiting as one batch. Start, stop and resynch only
 * log and report success. onDestruction removes both the registry entry and the queue.
 */
package com.hp.uca.expert.mediation.adapter;

import com.hp.uca.expert.alarm.UMBAlarmForwarder;
import com.hp.uca.expert.event.Event;
import com.hp.umb.adapter.ActionReply;
import com.hp.umb.adapter.ActionStatus;
import com.hp.umb.adapter.collector.BaseCollector;
import com.hp.umb.adapter.exceptions.CollectorException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UcaDynamicCollector controls per flow resources like creation/destruction and the way to retrieve them via the pull method.
 * Each instance registers its event queue with UcaAdapter under its flow identifier and is kept in a
 * registry of collectors by flow identifier until it is destroyed.
 */
public class UcaDynamicCollector extends BaseCollector {

    private static final Logger LOG = LoggerFactory.getLogger(UcaDynamicCollector.class);
    /**
     * Static and keyed by flow identifier; synchronizedMap serializes each single get, put and
     * remove, and a later put with the same identifier replaces the earlier collector.
     */
    private static Map<String, UcaDynamicCollector> collectors = Collections.synchronizedMap(new HashMap<String, UcaDynamicCollector>(1));

    /**
     * Set only by onInitialization.
     */
    BlockingQueue<Event> collectorQueue;
    UMBAlarmForwarder umbForwarder;

    public UMBAlarmForwarder getUMBAlarmForwarder() {
        return umbForwarder;
    }

    @Override
    public void onInitialization() throws CollectorException {
        if (LOG.isDebugEnabled()) LOG.debug("UcaDynamicCollector.onInitialization() : " + getFlowIdentifier());
        // With no capacity given, the deque is bounded only by Integer.MAX_VALUE.
        collectorQueue = new LinkedBlockingDeque<Event>();
        // The same queue object is stored in UcaAdapter, so events queued there under this flow
        // identifier come out of pull; getCollectionAudit reads its size through UcaAdapter.
        UcaAdapter.putCollectionQueue(this.getFlowIdentifier(), collectorQueue);
        umbForwarder = new UMBAlarmForwarder(this.getFlowIdentifier());
        // Registered last, so getCollector returns only collectors whose queue and forwarder
        // already exist.
        collectors.put(this.getFlowIdentifier(), this);
    }

    /**
     * Returns null when no collector is registered for the identifier.
     */
    public static UcaDynamicCollector getCollector(String flowIdentifier) {
        return collectors.get(flowIdentifier);
    }

    @Override
    public ActionReply startCollection() {
        if (LOG.isDebugEnabled()) LOG.debug("UcaDynamicCollector.startCollection() called");
        return new ActionReply(ActionStatus.SUCCESS, "UcaDynamicCollector: " + this.getFlowIdentifier() + " collection created successfuly");
    }

    @Override
    public ActionReply stopCollection() {
        if (LOG.isDebugEnabled()) LOG.debug("UcaDynamicCollector.stopCollection() called");
        return new ActionReply(ActionStatus.SUCCESS, "UcaDynamicCollector: " + this.getFlowIdentifier() + " collection stopped successfully");
    }

    @Override
    public ActionReply resynchCollection() {
        if (LOG.isDebugEnabled()) LOG.debug("UcaDynamicCollector.resynchCollection() called");
        return new ActionReply(ActionStatus.SUCCESS, "UcaDynamicCollector: " + this.getFlowIdentifier() + " collection resynchronized");
    }

    @Override
    public Map<String, String> getCollectionAudit() {
        Map<String, String> auditMap = new HashMap<String, String>();
        // A single entry; with three events waiting the value is "3".
        auditMap.put("CollectionQueueSize", String.valueOf(UcaAdapter.getCollectionQueue(this.getFlowIdentifier()).size()));
        return auditMap;
    }

    @Override
    public Collection<Event> pull() throws InterruptedException {
        ArrayList<Event> eventCollection = new ArrayList<Event>();
        // take blocks until one event is available, so a batch is never empty; an interrupt
        // surfaces as InterruptedException. With four events waiting, take returns the first and
        // drainTo appends the other three in queue order.
        eventCollection.add(collectorQueue.take());
        // Add all events already waiting in the queue to the same batch
        if (!collectorQueue.isEmpty())
            collectorQueue.drainTo(eventCollection);
        return eventCollection;
    }

    @Override
    public void onDestruction() {
        if (LOG.isDebugEnabled()) LOG.debug("UcaDynamicCollector.onDestruction() : " + getFlowIdentifier());
        // The registry entry goes first, so getCollector stops returning this collector before its
        // queue is removed from UcaAdapter.
        collectors.remove(this.getFlowIdentifier());
        UcaAdapter.removeCollectionQueue(this.getFlowIdentifier());
    }
}
