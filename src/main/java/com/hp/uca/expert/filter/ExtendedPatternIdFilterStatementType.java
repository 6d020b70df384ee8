/*
 * Statement that compares an event's pattern id with a configured value using a string operator.
 * The public matches prepares the lookup set for IS_LISTED_IN once, then calls the private
 * matches. On success it adds this statement's tag to the caller's list, and it logs the outcome
 * at trace or debug level.
 */
package com.hp.uca.expert.filter;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.event.Event;

import java.util.List;
import java.util.Set;
import java.util.regex.PatternSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtendedPatternIdFilterStatementType extends PatternIdFilterStatementType implements Matcher {

    private static final long serialVersionUID = -4326663998134309865L;

    private static final Logger LOGGER = LoggerFactory.getLogger(ExtendedPatternIdFilterStatementType.class);

    private Set<String> listedInSet;

    @Override
    public boolean matches(Event event, String topFilterName, List<String> tags) {
        // The listed in values shouldn't change while processing events: build a set at the first occurrence
        if (operator == StringOperatorType.IS_LISTED_IN) {
            // The set is built on the first call and kept for the life of the object, so later
            // changes to patternIdValue do not reach IS_LISTED_IN. It must exist before the
            // private matches runs, which this ordering ensures.
            if (listedInSet == null) {
                listedInSet = ExtendedStringFilterStatementType.initListedInSet(patternIdValue);
            }
        }

        boolean matches = matches(event);
        if (matches) {
            TagHelper.filterAndAddToPassingFiltersTags(getTag(), tags);
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace(String.format("Matching: %s, type [%s], event [%s]", this.toString(), event.getClass()
                        .getCanonicalName(), event));
            }
        } else {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(String.format("Not Matching: %s, type [%s], event [%s]", this.toString(), event.getClass()
                        .getCanonicalName(), event));
            }
        }
        return matches;
    }

    @Override
    public String toString() {
        return String.format("PatternIdFilterStatement: Pattern id value [%s], Operator [%s]", patternIdValue, operator);
    }

    private boolean matches(Event event) {
        String eventPatternId = event.getPatternId();

        // An event without a pattern id fails under every operator, including the negative ones
        // DOES_NOT_CONTAIN and IS_NOT_EQUAL.
        if (eventPatternId == null) {
            return false;
        }

        switch (operator) {
            case CONTAINS:
                return eventPatternId.contains(patternIdValue);
            case DOES_NOT_CONTAIN:
                return !eventPatternId.contains(patternIdValue);
            case ENDS_WITH:
                return eventPatternId.endsWith(patternIdValue);
            case IS_EQUAL:
                return eventPatternId.equals(patternIdValue);
            case IS_LISTED_IN:
                return listedInSet.contains(eventPatternId);
            case IS_NOT_EQUAL:
                return !eventPatternId.equals(patternIdValue);
            case MATCHES:
                try {
                    // String.matches needs the whole id to match: for the id abc, the pattern b
                    // fails while CONTAINS b passes. The expression is compiled again on each
                    // call, and a malformed one fails the statement instead of throwing.
                    return eventPatternId.matches(patternIdValue);
                } catch (PatternSyntaxException e) {
                    if (LOGGER.isErrorEnabled()) {
                        LogHelper.logErrorDebug(LOGGER, "invalid regular expression: " + patternIdValue, e);
                    }
                    return false;
                }
            case STARTS_WITH:
                return eventPatternId.startsWith(patternIdValue);
            default:
                // Any operator without a case here is logged as an error and never matches.
                if (LOGGER.isErrorEnabled()) {
                    LOGGER.error("Unknown string operator [" + operator + "]");
                }
                return false;
        }
    }
}
