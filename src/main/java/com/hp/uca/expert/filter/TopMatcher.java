/*
 * Contract for finding TopFilterType entries for an Event, either the first one or a list.
 */
package com.hp.uca.expert.filter;

import com.hp.uca.expert.event.Event;

import java.util.List;

public interface TopMatcher {

    TopFilterType matchesFirst(Event event);

    List<TopFilterType> matches(Event event);
}
