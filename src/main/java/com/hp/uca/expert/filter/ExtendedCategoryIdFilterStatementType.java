/*
 * Tests an event's category id against one configured value using a string operator. On success it
 * adds the statement's tag, and it logs each result at trace or debug level. The public entry
 * point prepares the lookup set for the listed-in operator before handing off to the private test.
 */
package com.hp.uca.expert.filter;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.event.Event;

import java.util.List;
import java.util.Set;
import java.util.regex.PatternSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtendedCategoryIdFilterStatementType extends CategoryIdFilterStatementType implements Matcher {

	private static final long serialVersionUID = -8898444047845783212L;
	private static final Logger LOGGER = LoggerFactory.getLogger(ExtendedCategoryIdFilterStatementType.class);
	private Set<String> listedInSet;

	@Override
	public boolean matches(Event event, String topFilterName, List<String> tags) {
		if(operator == StringOperatorType.IS_LISTED_IN){
			// Built once and cached in the field, so later changes to categoryIdValue do not
			// rebuild it.
			if(listedInSet == null){
				listedInSet = ExtendedStringFilterStatementType.initListedInSet(categoryIdValue);
			}
		}
		boolean matched = matches(event);
		if(matched){
			TagHelper.filterAndAddToPassingFiltersTags(getTag(), tags);
			if(LOGGER.isTraceEnabled())
				LOGGER.trace(String.format("Matching: %s, type [%s], event [%s]", this.toString(), event.getClass().getCanonicalName(), event));
		}
		else
		{
			if(LOGGER.isDebugEnabled())
				LOGGER.debug(String.format("Not Matching: %s, type [%s], event [%s]", this.toString(), event.getClass().getCanonicalName(), event));
		}
		return matched;
	}

	@Override
	public String toString(){
		return String.format("CategoryIdFilterStatement: Category id value [%s], Operator [%s]", categoryIdValue, operator);
	}

	private boolean matches(Event event) {
		String eventCategory = event.getCategoryId();
		// A missing category fails every operator, including the negative ones such as
		// does-not-contain and is-not-equal.
		if (eventCategory == null) {
			return false;
		}
		switch (operator) {
		
		case CONTAINS:
			return eventCategory.contains(categoryIdValue);
		case DOES_NOT_CONTAIN:
			return !eventCategory.contains(categoryIdValue);
		case ENDS_WITH:
			return eventCategory.endsWith(categoryIdValue);
		case IS_EQUAL:
			return eventCategory.equals(categoryIdValue);
		case IS_LISTED_IN:
			return listedInSet.contains(eventCategory);
		case IS_NOT_EQUAL:
			return !eventCategory.equals(categoryIdValue);
		case MATCHES:
			try {
				// String.matches requires the whole id to match the pattern, not just part of it,
				// and compiles the pattern on every call. A bad pattern is logged and counts as no
				// match.
				return eventCategory.matches(categoryIdValue);
			} catch (PatternSyntaxException e) {
				if(LOGGER.isErrorEnabled()){
					LogHelper.logErrorDebug(LOGGER, "invalid regular expression: " + categoryIdValue, e);
				}
				return false;
			}
		case STARTS_WITH:
			return eventCategory.startsWith(categoryIdValue);
		// Any operator not handled above is logged as an error and fails the match.
		default:
				if(LOGGER.isErrorEnabled()){
					LOGGER.error("Unknown string operator [" + operator + "]");
				}
			return false;
		}
	}
}
