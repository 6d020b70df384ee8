/*
 * Numeric filter statement: it reads a named field from an event as text, parses it as a double
 * and compares it with the configured value under the configured operator. The public matches
 * wraps the private evaluation, adding this statement's tag to the caller's list when it passes
 * and logging the outcome at trace or debug level.
 */
package com.hp.uca.expert.filter;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.UnknowEventFieldException;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.state.State;
import com.hp.uca.expert.x733alarm.AlarmCreationInterface;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtendedDoubleFilterStatementType extends DoubleFilterStatementType implements Matcher {

	private static final long serialVersionUID = -9104026641417052810L;

    private static final String CANNOT_CONVERT_STRING_VALUE_TO_INTEGER_FOR_FIELD_NAMED = "Cannot convert string value to integer for field named ";

	private static Logger log = LoggerFactory.getLogger(ExtendedDoubleFilterStatementType.class);
	
	/**
	 * Evaluation of the filters (filterStatement, filterId) that belong to the group
	 * Return true when the filter (unique name of the filterStatement or filterId) is match the evaluated alarm/state. 
	 * And add in the tags in parameter the unique tag describing the double filter.
	 * Otherwise, return false 
	 */
	@Override
	public boolean matches(Event event, String topFilterName, List<String> tags) {

		boolean ret = false;

		// The private overload does all the evaluation; this method only adds tagging and logging
		// around its result.
		ret = matches(event);

		if (ret) {
			TagHelper.filterAndAddToPassingFiltersTags(getTag(), tags);
			if (log.isTraceEnabled()) {
				log.trace(String.format("Matching: %s, type [%s], event [%s]", this.toString(), event.getClass()
						.getCanonicalName(), event));
			}
		} else {
			if (log.isDebugEnabled()) {
				log.debug(String.format("Not Matching: %s, type [%s], event [%s]", this.toString(), event.getClass()
						.getCanonicalName(), event));
			}
		}

		return ret;
	}

	private boolean matches(Event event) {
		try {
			// A field the event does not know raises UnknowEventFieldException, which is handled
			// at the end; a known field can still come back as null.
			String stringValue = event.getStringField(this.getFieldName());

			Double value;
			try {
				// Double.valueOf throws NullPointerException for a null string, which is why both
				// exception types are caught. An absent value and unparsable text such as abc both
				// fail the statement instead of throwing.
				value = Double.valueOf(stringValue);
			} catch (NumberFormatException | NullPointerException e) {
				LogHelper.logErrorDebug(log, CANNOT_CONVERT_STRING_VALUE_TO_INTEGER_FOR_FIELD_NAMED
						+ this.fieldName, e);
				return false;
			}

			if (this.operator == IntOperatorType.IS_EQUAL) {
				// Equality is tested on the raw bits of the difference. For 2.5 and 2.5 the
				// difference is +0.0, whose bits are 0, so the statement matches.
				return Double.doubleToRawLongBits(value - this.fieldValue) == 0;
			} else if (this.operator == IntOperatorType.IS_GREATER) {
				return value > this.fieldValue;
			} else if (this.operator == IntOperatorType.IS_GREATER_EQUAL) {
				return value >= this.fieldValue;
			} else if (this.operator == IntOperatorType.IS_LOWER) {
				return value < this.fieldValue;
			} else if (this.operator == IntOperatorType.IS_LOWER_EQUAL) {
				return value <= this.fieldValue;
			} else if (this.operator == IntOperatorType.IS_NOT_EQUAL) {
				return Double.doubleToRawLongBits(value - this.fieldValue) != 0;
			}

			// Only an operator outside the six handled above reaches this line, and it never
			// matches.
			return false;
		} catch (UnknowEventFieldException e) {
			// The result for an unknown field depends on the kind of event. Alarms and states fail
			// the statement, and any other event counts as a match.
			if (event instanceof AlarmCreationInterface) {
				if (log.isWarnEnabled()) {
					log.debug(e.getMessage());
				}
				return false;
			}
			if (event instanceof State) {
				if (log.isWarnEnabled()) {
					log.debug(e.getMessage());
				}
				return false;
			}
			return true;
		}
	}

	@Override
	public String toString() {
		return String.format("DoubleFilterStatement: Field [%s], Value [%s], Operator [%s]", this.fieldName,
				this.fieldValue, this.operator);
	}
}
