/*
 * Compares a date field of an event with the statement's configured date using the after, before
 * or equal operator. On success it adds the statement's tag, and it logs the outcome at trace or
 * debug level. A field the event does not declare is handled according to the kind of event rather
 * than treated as a plain failure.
 */
package com.hp.uca.expert.filter;

import com.hp.uca.expert.alarm.UnknowEventFieldException;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.state.State;
import com.hp.uca.expert.x733alarm.AlarmCreationInterface;

import java.util.List;

import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.XMLGregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtendedDateFilterStatementType extends DateFilterStatementType implements Matcher {
	
	private static final long serialVersionUID = 5663736972903044577L;
	private static Logger log = LoggerFactory.getLogger(ExtendedDateFilterStatementType.class);
	
	@Override
	public boolean matches(Event event, String topFilterName, List<String> tags) {

		boolean ret=false;
		
		ret = matches(event);
		
		if(ret){
			TagHelper.filterAndAddToPassingFiltersTags(getTag(), tags);
			if(log.isTraceEnabled()){
				log.trace(String.format("Matching: %s, type [%s], event [%s]", this.toString(), event.getClass().getCanonicalName(), event));
			}
		}else{
			if(log.isDebugEnabled()){
				log.debug(String.format("Not Matching: %s, type [%s], event [%s]", this.toString(), event.getClass().getCanonicalName(), event));
			}
		}
		
		return ret;
	}

	private boolean matches(Event event) {
		try {
			XMLGregorianCalendar value = event.getDateField(getFieldName());

			// An event that declares the field but holds no value in it never matches, whatever
			// the operator.
			if (value == null)
				return false;

			if (fieldValue == null) {
				if (log.isInfoEnabled()) {
					log.info(getFieldName() + " defined in filters has probably a non-ISO8601 format!");
				}
				return false;
			}

			// compare can also return INDETERMINATE, for example when only one of the two dates
			// carries a time zone and they are close together. That result equals none of the
			// three constants, so every operator yields false.
			if (operator == DateOperatorType.IS_AFTER)
				return value.compare(fieldValue) == DatatypeConstants.GREATER;
			else if (operator == DateOperatorType.IS_BEFORE)
				return value.compare(fieldValue) == DatatypeConstants.LESSER;
			if (operator == DateOperatorType.IS_EQUAL)
				return value.compare(fieldValue) == DatatypeConstants.EQUAL;
			else
				return false;

		} catch (UnknowEventFieldException e) {
			// Alarm and state events fail on an undeclared field, and the message is logged only
			// at debug level.
			if (event instanceof AlarmCreationInterface) {
				if (log.isWarnEnabled()) {
					log.debug(UnknowEventFieldException.class.cast(e).getMessage());
				}
				return false;				
			} else if(event instanceof State) {
				if (log.isWarnEnabled()) {
					log.debug(UnknowEventFieldException.class.cast(e).getMessage());
				}
				return false;
			}
			else {
				// even without a declared field in the schema, the filter should match
				return true;
			}
		}
	}
	
	@Override
	public String toString(){
		return String.format("DateFilterStatement: Field [%s], Value [%s], Operator [%s]", fieldName, fieldValue, operator);
	}
}
