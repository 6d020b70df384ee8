/*
 * Evaluates one string condition of a filter against an event. The public matches reads the named
 * string field and applies the configured operator to it and the configured value. On success it
 * adds this statement's tag to the caller's list, and it logs the outcome either way. For
 * IS_LISTED_IN, initListedInSet parses the configured value once into a set, which the private
 * matches then looks values up in; the public matches builds that set on its first call, so it
 * must run before the private one uses it.
 */
package com.hp.uca.expert.filter;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.UnknowEventFieldException;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.state.State;
import com.hp.uca.expert.x733alarm.AlarmCreationInterface;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtendedStringFilterStatementType extends StringFilterStatementType implements Matcher {

    /**
     * Shared by all instances; trace level logs each match and debug level logs each non-match.
     */
    private static Logger log = LoggerFactory.getLogger(ExtendedStringFilterStatementType.class);

    /**
     * Package-visible prefix of the error logged when a MATCHES value is not a valid regular
     * expression.
     */
    static final String INVALID_REGULAR_EXPRESSION = "invalid regular expression: ";

    private static final long serialVersionUID = 8109059947902934625L;

    /**
     * Parsed IS_LISTED_IN values: null until the first such evaluation, then reused for every
     * later event, so a later change of fieldValue does not reach it.
     */
    private Set<String> listedInSet = null;

    
    /**
     * Characters read by initListedInSet: a comma ends an item, a backslash keeps the next
     * character, and a double quote at the start of an item lets it hold commas.
     */
    private static final char LIST_SEPARATOR = ',';
    private static final char LIST_BACKQUOTE = '\\';
    private static final char LIST_DOUBLEQUOTE = '\"';
    
    @Override
    public boolean matches(final Event event, String topFilterName, List<String> tags) {

	// Built here because the private matches assumes the set already exists for IS_LISTED_IN.
	if (operator == StringOperatorType.IS_LISTED_IN && listedInSet == null){
	    listedInSet = initListedInSet(fieldValue);
	}

	boolean ret = matches(event);

	if (ret) {
	    // The statement's tag goes to TagHelper with the caller's list only on a match; the top
	    // filter later splits that list into tags and parameters.
	    TagHelper.filterAndAddToPassingFiltersTags(getTag(), tags);
	    if (log.isTraceEnabled()) {
		log.trace(String.format("Matching: %s, type [%s], event [%s]", toString(), event.getClass().getCanonicalName(),
			                event));
	    }
	} else {
	    if (log.isDebugEnabled()) {
		log.debug(String.format("Not Matching: %s, type [%s], event [%s]", toString(), event.getClass().getCanonicalName(),
			                event));
	    }
	}

	return ret;
    }

    /**
     * Evaluates the operator between the event field and the configured value. A missing field only
     * matches DOES_NOT_CONTAIN for alarms and states, and always matches for other events.
     *
     * @param event
     * @return true if the event field satisfies the operator
     */
    private boolean matches(final Event event) {
	try {
	    String value = event.getStringField(getFieldName());
	    if (value == null) {
		// A field present with a null value satisfies only DOES_NOT_CONTAIN; every other operator,
		// IS_NOT_EQUAL included, gives false.
		return operator == StringOperatorType.DOES_NOT_CONTAIN;
	    } else {
		if (operator == StringOperatorType.CONTAINS) {
		    return value.contains(fieldValue);
		} else if (operator == StringOperatorType.DOES_NOT_CONTAIN) {
		    return !value.contains(fieldValue);
		} else if (operator == StringOperatorType.ENDS_WITH) {
		    return value.endsWith(fieldValue);
		} else if (operator == StringOperatorType.IS_EQUAL) {
		    return value.equals(fieldValue);
		} else if (operator == StringOperatorType.IS_NOT_EQUAL) {
		    return !value.equals(fieldValue);
		} else if (operator == StringOperatorType.MATCHES) {
		    try {
			// String.matches needs the whole value to match: for value 'link down', 'down' gives
			// false and '.*down' gives true.
			return value.matches(fieldValue);
		    } catch (PatternSyntaxException e) {
			// A bad pattern is logged and counts as no match, so PatternSyntaxException does not
			// reach the top filter.
			LogHelper.logErrorDebug(log, INVALID_REGULAR_EXPRESSION + fieldValue, e);
			return false;
		    }
		} else if (operator == StringOperatorType.STARTS_WITH) {
		    return value.startsWith(fieldValue);
		} else if (operator == StringOperatorType.IS_LISTED_IN) {
		    // Exact, case-sensitive lookup; spaces around list items are kept, so the list 'a, b'
		    // holds ' b' and the value 'b' does not match.
		    return listedInSet.contains(value);
	        } else {
		    // An operator not handled above, or a null one, is logged and yields false.
		    displayUnknownOperator();
		}
		return false;
	    }
	} catch (UnknowEventFieldException e) {

	    if (event instanceof AlarmCreationInterface) {

		if (log.isWarnEnabled()) {
		    log.debug(e.getMessage());
		}

		return operator == StringOperatorType.DOES_NOT_CONTAIN;

	    } else if (event instanceof State) {
		if (log.isWarnEnabled()) {
		    log.debug(e.getMessage());
		}

		return operator == StringOperatorType.DOES_NOT_CONTAIN;

	    } else {
		return true;
	    }
	}
    }

    @Override
    public String toString() {
	return String.format("StringFilterStatement: Field [%s], Value [%s], Operator [%s]", fieldName, fieldValue, operator);
    }

    private void displayUnknownOperator() {
	log.error("Unknown string operator [" + operator + "]");
    }

    /**
     * Splits a comma separated list. A value starting with a double quote may contain commas,
     * and a backslash keeps the following character as is.
     */
    static Set<String> initListedInSet(String fieldValue) {
	Set<String> set;
	
	// Blank means null, empty or only whitespace; the result is then an immutable empty set, so
	// every IS_LISTED_IN lookup returns false.
	if (StringUtils.isBlank(fieldValue)) {
	    set = Collections.emptySet();
	} else {
	    set = new HashSet<String>();
	    
            int charNumber = fieldValue.length ();
            char[] list = fieldValue.toCharArray ();
            boolean lastCharacterIsBackQuoted = false;
            DoubleQuote doubleQuote = DoubleQuote.NONE;
            // Counts the characters read for the current item, including dropped ones, so a quote
            // can open quoting only as the item's first character.
            int subLength = 0;
            StringBuffer subStringBuffer = new StringBuffer ();
            for (int index = 0; index <= charNumber - 1; index++) {
                char current = list[index];
                subLength += 1;
                // The character after a backslash is kept as is and the backslash is dropped, so
                // "a\,b" gives "a,b".
                if (lastCharacterIsBackQuoted) {
                    subStringBuffer.append (current);
                    lastCharacterIsBackQuoted = false;
                } else if (current == LIST_DOUBLEQUOTE) {
                    switch (doubleQuote) {
                        case NONE: 
                            // Only a quote that is the item's first character opens quoting and is
                            // dropped; anywhere else it is kept, so a"b stays a"b.
                            if (subLength == 1) {
                                doubleQuote = DoubleQuote.STARTED;
                            } else {
                                subStringBuffer.append (current);
                            }
                            break;
                        case STOP:
                        case STARTED:
                            // Any later quote in the item closes quoting and is dropped, but
                            // characters after it are still appended, so "a"x gives ax.
                            doubleQuote = DoubleQuote.STOP;
                            break;
                        default:
                            break;
                    }
                } else if (current == LIST_BACKQUOTE) {
                    //go to next
                    lastCharacterIsBackQuoted = true;
                } else if (current == LIST_SEPARATOR) {
                    switch (doubleQuote) {
                        // STOP falls through to NONE, so a comma after the closing quote both
                        // resets the state and adds the item; for "a,b",c this adds a,b and leaves
                        // c for the end.
                        case STOP:
                            doubleQuote = DoubleQuote.NONE;
                        case NONE:
                            // A comma right after another adds an empty string, so a,,b gives a,
                            // the empty string and b.
                            set.add (subStringBuffer.toString ());
                            //reset substring
                            subStringBuffer = new StringBuffer ();
                            subLength = 0;
                            break;
                        case STARTED:
                            subStringBuffer.append (current);
                            break;
                    }
                } else {
                    subStringBuffer.append (current);
                }
            }
            //last
            String last = subStringBuffer.toString ();
            // A trailing empty item is not added, so a, gives only a, and a lone backslash at the
            // end is dropped.
            if (!last.isEmpty ()) {
                set.add (last);
            }
        }
	
	
	return set;
    }
    
    /**
     * Quoting state of the current item: NONE before any quote, STARTED inside quotes where commas
     * are kept, and STOP after the closing quote.
     */
    private enum DoubleQuote {
        STARTED, STOP, NONE
    }
}
