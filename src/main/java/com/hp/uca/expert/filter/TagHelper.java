/*
 * Splits a raw comma-separated tag string into trimmed tags and appends them to the caller's list.
 * Null or empty input adds nothing.
 */
package com.hp.uca.expert.filter;

import java.util.List;

public class TagHelper {
	
	private static String REGEXP_FILTER_SPACES = "(^\\s+|\\s+$)";

	public static String PARAM_SEPARATOR = "=";

	protected static void filterAndAddToPassingFiltersTags(String rawTag, List<String> tags) {
		
		if (rawTag != null && !rawTag.isEmpty()) {
			if (rawTag.contains(",")) {
				// For " A , B" this adds "A" and "B".
				String[] tagList = rawTag.split(",");
				for (String subTag : tagList) {
					tags.add(filterSpaces(subTag));
				}
			} else {
				tags.add(filterSpaces(rawTag));
			}
		}
	}

	private static String filterSpaces(String tagToFilter){
		return tagToFilter.replaceAll(REGEXP_FILTER_SPACES,"");
	}
}
