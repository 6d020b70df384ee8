package com.hp.uca.expert.lifecycle.common;

import com.hp.uca.expert.event.Event;

/**
 * Extension points that must not access the working memory.
 */
public interface LifeCycleExtensionWorkingMemoryAccessDisallowed {
    
    /**
     * Runs before filtering, so it must not touch the working memory.
     */
    Event enrichmentBeforeFilter(final Event event);
    
    // Does not add to the working memory but returns an event 
    // to be added to the working memory.
    Event doFilter(final Event event);
}
