package com.hp.uca.expert.filter;

import com.hp.uca.expert.event.Event;

import java.util.List;

/**
 * Common contract for statements and conditions; tags is an output list that callers pass in and
 * later read.
 */
public interface Matcher {
    public static final String TAG_SEPARATOR = ",";

    /**
     * this method checks the matching status between this Event and this Class (matcher).
     * 
     * @param event
     *            an Event describing any event in the system.
     * @param topFilterName
     *            name of the top filter being evaluated
     * @param tags
     *            (out) list of tags to set on the event if this matcher matching on this Event
     * @return true if any, all, or none of the child matchers match this event
     */

    boolean matches(Event event, String topFilterName, List<String> tags);

}
