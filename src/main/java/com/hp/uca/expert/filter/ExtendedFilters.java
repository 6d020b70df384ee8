/*
 * Holds the list of top filters and evaluates them against an event, either stopping at the first
 * match or collecting every match. It can also look a filter up by name. Each entry is cast to
 * ExtendedTopFilterType, so the list must hold only that subtype.
 */
package com.hp.uca.expert.filter;

import com.hp.uca.expert.event.Event;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
/**
 * Top filter: list of top filters tested against an event.
 * matchesFirst returns the first one that matches.
 */
public class ExtendedFilters extends Filters implements TopMatcher {

	@Override
	public TopFilterType matchesFirst(Event event) {

		// The order of the list decides which filter wins when several match; null means none
		// matched.
		for (TopFilterType topFilter : this.getTopFilter()) {
			boolean match = ((ExtendedTopFilterType) topFilter).matches(event);

			if (match) {
				return topFilter;
			}
		}
		return null;
	}

	@Override
	public List<TopFilterType> matches(Event event) {

		List<TopFilterType> list = new ArrayList<TopFilterType>();
		for (TopFilterType filter : this.getTopFilter()) {

			boolean match = ((ExtendedTopFilterType) filter).matches(event);

			if (match) {
				list.add(filter);
			}
		}

		return list;
	}

	public TopFilterType getTopFilterByName(String filterName) {
		for (TopFilterType filter : this.getTopFilter()) {
			// The name comparison is exact and case-sensitive, and the first filter with that name
			// wins.
			if (filter.getName().equals(filterName)) {
				return filter;
			}
		}
		return null;
	}
}
