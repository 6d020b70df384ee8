/*
 * Declares lifecycle extension points allowed to touch working memory: post-filter enrichment,
 * main event processing, and hooks for event creation, deletion and change.
 */
package com.hp.uca.expert.lifecycle.common;

import com.hp.uca.expert.event.Event;

/**
 * Extension points that may access the working memory.
 */
public interface LifeCycleExtensionWorkingMemoryAccessAllowed {
    
    Event enrichmentAfterFilter(Event event);

    void doLifecycleProcessing(Event event);

    Event onEventCreationProcess(final Event event);
    
    Event onEventDeletionProcess(final Event event);
    
    Event onEventHasChangedProcess(final Event event);
    
}
