/*
 * Integer filter statement: it reads a named event field as text, parses it as an int and compares
 * it with the configured value under the configured operator. The public matches wraps the private
 * evaluation, adding this statement's tag to the caller's list when it passes and logging the
 * outcome at trace or debug level.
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

public class ExtendedIntFilterStatementType extends IntFilterStatementType implements Matcher {

	private static final String CANNOT_CONVERT_STRING_VALUE_TO_INTEGER_FOR_FIELD_NAMED = "Cannot convert string value to integer for field named ";

	private static final long serialVersionUID = 2550853629186893207L;

	private static Logger log = LoggerFactory.getLogger(ExtendedIntFilterStatementType.class);
	
	/**
	 * Evaluation of the filters (filterStatement, filterId) that belong to the group
	 * Return true when the filter (unique name of the filterStatement or filterId) is match the evaluated alarm/state. 
	 * And add in the tags in parameter the unique tag describing the int filter.
	 * Otherwise, return false 
	 */
	@Override
	public boolean matches(Event event, String topFilterName, List<String> tags) {

		boolean ret = false;
			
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
			// An unknown field jumps to the UnknowEventFieldException handler at the end instead
			// of returning here.
			String stringValue = event.getStringField(this.getFieldName());

			int value = 0;
			try {
				// Integer.valueOf reports both a null string and text that is not a whole number,
				// such as 12.5 or abc, as NumberFormatException. So both fail the statement rather
				// than propagate.
				value = Integer.valueOf(stringValue);
			} catch (NumberFormatException e) {
				LogHelper.logErrorDebug(log, CANNOT_CONVERT_STRING_VALUE_TO_INTEGER_FOR_FIELD_NAMED
						+ this.fieldName, e);
				return false;
			}

			if (this.operator == IntOperatorType.IS_EQUAL) {
				return value == this.fieldValue;
			} else if (this.operator == IntOperatorType.IS_GREATER) {
				return value > this.fieldValue;
			} else if (this.operator == IntOperatorType.IS_GREATER_EQUAL) {
				return value >= this.fieldValue;
			} else if (this.operator == IntOperatorType.IS_LOWER) {
				return value < this.fieldValue;
			} else if (this.operator == IntOperatorType.IS_LOWER_EQUAL) {
				return value <= this.fieldValue;
			} else if (this.operator == IntOperatorType.IS_NOT_EQUAL) {
				return value != this.fieldValue;
			}

			// Only an operator outside the six handled above lands here, and it never matches.
			return false;
		} catch (UnknowEventFieldException e) {
			// The outcome for an unknown field depends on the kind of event. Alarms and states
			// fail the statement, and every other event passes.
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
		return String.format("IntFilterStatement: Field [%s], Value [%s], Operator [%s]", this.fieldName,
				this.fieldValue, this.operator);
	}
}
