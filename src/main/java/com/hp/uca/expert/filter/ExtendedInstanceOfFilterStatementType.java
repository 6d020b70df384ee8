package com.hp.uca.expert.filter;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.event.Event;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtendedInstanceOfFilterStatementType extends InstanceOfFilterStatementType implements Matcher {

	private static final long serialVersionUID = -4853614921889916851L;
	private static Logger log = LoggerFactory.getLogger(ExtendedInstanceOfFilterStatementType.class);
	
	/**
	 * Resolved once, lazily; after a failed lookup this stays null and the filter never matches
	 * again.
	 */
	private Class<?> theClass;
	private boolean classHasBeenRetrieved = false;

	/**
	 * Evaluation of the filters (filterStatement, filterId) that belong to the group
	 * Return true when the filter (unique name of the filterStatement or filterId) is match the evaluated alarm/state. 
	 * And add in the tags in parameter the unique tag describing the instanceof filter.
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
		
		// The lookup is cached, so a class that is missing on the first call is not looked up
		// again on later calls.
		if(!classHasBeenRetrieved){
			try {
				theClass = Class.forName(getFullClassName());
			} catch (ClassNotFoundException e) {
				LogHelper.logErrorDebug(log, "Unable to retrieve class from InstanceOf operator", e);
				theClass = null;
			}
			classHasBeenRetrieved = true;
		}
		
		// Subclasses of the named class and implementers of the named interface also match.
		if (theClass != null)
			if (theClass.isInstance(event))
				return true;
		
		return false;
	}


	@Override
	public String toString() {
		return String.format("InstanceOfFilterStatement: FUllClassName [%s]",
				theClass != null ? theClass.getName() : getFullClassName());
	}
}
