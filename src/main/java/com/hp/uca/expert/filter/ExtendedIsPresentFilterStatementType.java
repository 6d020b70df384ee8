package com.hp.uca.expert.filter;

import com.hp.uca.expert.alarm.UnknowEventFieldException;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.x733alarm.AlarmCreationInterface;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Passes when the named field exists on the event and has a non-null value.
 */
public class ExtendedIsPresentFilterStatementType extends IsPresentFilterStatementType implements Matcher {

	private static final long serialVersionUID = 2253435878040146028L;

	private static Logger log = LoggerFactory.getLogger(ExtendedIsPresentFilterStatementType.class);
	
	/**
	 * Evaluation of the filters (filterStatement, filterId) that belong to the group
	 * Return true when the filter (unique name of the filterStatement or filterId) is match the evaluated alarm/state. 
	 * And add in the tags in parameter the unique tag describing the isPresent filter.
	 * Otherwise, return false 
	 */
	@Override
	public boolean matches(Event alarm, String topFilterName, List<String> tags) {

		boolean ret = false;

		ret = matches(alarm);

		if (ret) {
			TagHelper.filterAndAddToPassingFiltersTags(getTag(), tags);
			if (log.isTraceEnabled()) {
				log.trace(String.format("Matching: %s, type [%s], alarm [%s]", this.toString(), alarm.getClass()
						.getCanonicalName(), alarm));
			}
		} else {
			if (log.isDebugEnabled()) {
				log.debug(String.format("Not Matching: %s, type [%s], alarm [%s]", this.toString(), alarm.getClass()
						.getCanonicalName(), alarm));
			}
		}
		
		return ret;
	}

	private boolean matches(Event event) {
		try {
			String value = event.getStringField(this.getFieldName());

			// A field that is present but null counts as absent.
			if (value == null) {
				return false;		
			}
			return true;
		} catch (UnknowEventFieldException e) {
			if (event instanceof AlarmCreationInterface) {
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
		return String.format("IsPresentFilterStatement: Field [%s] ", this.fieldName);
	}
}
