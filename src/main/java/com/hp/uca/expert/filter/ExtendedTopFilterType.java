/*
 * Decides whether an event passes one named top filter and, when it does, records on the event the
 * tags and parameters collected by its condition tree. matches asks the single root condition
 * (all, any, any-not or not) to evaluate the event while filling a fresh tag list.
 * returnAndDisplay then merges that list with the event's inherited tags and parameters into a set
 * and a map, and stores both under the filter's name. A disabled filter or a missing root gives
 * false.
 */
package com.hp.uca.expert.filter;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.event.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * <p>
 * Java class for topFilterType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="topFilterType">
 *   &lt;complexContent>
 *     &lt;extension base="{}conditionType">
 *       &lt;sequence>
 *         &lt;choice>
 *           &lt;element name="allCondition" type="{}allConditionType"/>
 *           &lt;element name="anyCondition" type="{}anyConditionType"/>
 *           &lt;element name="anyNotCondition" type="{}anyNotConditionType"/>
 *           &lt;element name="notCondition" type="{}notConditionType"/>
 *         &lt;/choice>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="__tooltip_name" type="{http://www.w3.org/2001/XMLSchema}string" fixed="Name of this top filter. Not empty and need to be unique. Example: 'isCritical', 'isCriticalDown'..." />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */

public class ExtendedTopFilterType extends TopFilterType {

    private static Logger log = LoggerFactory.getLogger(ExtendedTopFilterType.class);

    @SuppressWarnings("unchecked")
    public boolean matches(final Event event) {
	// Results are recorded under the filter's own name.
	return matches(event, getName());
    }

    @SuppressWarnings("unchecked")
    public boolean matches(final Event event, String topFilterName) {

	if (log.isTraceEnabled()) {
	    LogHelper.method(log, "ExtendedTopFilterType::matches()", name);
	}

	// A disabled filter returns before any condition runs and leaves the event's passing-filter
	// maps untouched.
	if (!isEnabled()) {
	    if (log.isDebugEnabled()) {
		log.debug("Filter " + name + " is disabled");
	    }

	    return false;
	}

	// Created for each call, so tags from another event or filter never mix in.
	List<String> tags = new ArrayList<String>();

	if (getAllConditionOrAnyConditionOrAnyNotCondition() != null) {
	    // The root is a JAXBElement, and its declared type, not the class of its value, picks the
	    // branch.
	    Class<? extends ConditionType> conditionType = getAllConditionOrAnyConditionOrAnyNotCondition().getDeclaredType();
	    if (AllConditionType.class.equals(conditionType)) {
		// The casts rely on FilterObjectFactory having built the conditions as Extended
		// subclasses; a plain generated instance would throw ClassCastException.
		return returnAndDisplay(
			((ExtendedAllConditionType) getAllConditionOrAnyConditionOrAnyNotCondition().getValue()).matches(
				event, topFilterName, tags), event, tags);
	    } else if (AnyConditionType.class.equals(conditionType)) {
		return returnAndDisplay(
			((ExtendedAnyConditionType) getAllConditionOrAnyConditionOrAnyNotCondition().getValue()).matches(
				event, topFilterName, tags), event, tags);
	    } else if (AnyNotConditionType.class.equals(conditionType)) {
		return returnAndDisplay(
			((ExtendedAnyNotConditionType) getAllConditionOrAnyConditionOrAnyNotCondition().getValue()).matches(
				event, topFilterName, tags), event, tags);
	    } else if (NotConditionType.class.equals(conditionType)) {
		return returnAndDisplay(
			((ExtendedNotConditionType) getAllConditionOrAnyConditionOrAnyNotCondition().getValue()).matches(
				event, topFilterName, tags), event, tags);
	    }
	}

	// No root, or a declared type not listed above, counts as no match.
	return returnAndDisplay(false, event, tags);
    }

    private boolean returnAndDisplay(boolean returnValue, Event event, List<String> tags) {
	if (returnValue) {

	    if (log.isTraceEnabled()) {
		log.trace(String.format("==> Matching TopFilter [%s] for event [%s][%s]", name, event.getClass().getCanonicalName(),
			                event));
	    }

	    // Fresh collections, so the stored results are separate from the inherited ones they start
	    // from.
	    final Set<String> newSet = new HashSet<String>();
	    final Map<String, String> newMap = new HashMap<String, String>();
	    
	    final Set<String> inheritedTags = event.getInheritedTags();
	    
	    if (! (CollectionUtils.isEmpty(inheritedTags))) {
		newSet.addAll(inheritedTags);
		
		if (log.isTraceEnabled()) {
		    log.trace(String.format("==> Added inherited tags to matching top filter [%s]: %s", name, inheritedTags.toString()));
	        }
	    }
	    
	    final Map<String, String> inheritedParameters = event.getInheritedParameters();

	    if (! (CollectionUtils.isEmpty(inheritedParameters))) {
		newMap.putAll(inheritedParameters);
		
		if (log.isTraceEnabled()) {
		    log.trace(String.format("==> Added inherited parameters to matching top filter [%s]: %s", name, inheritedParameters.toString()));
	        }
	    }
	    
	    // Each tag is split on TagHelper.PARAM_SEPARATOR, which String.split reads as a regular
	    // expression. Two or more parts give a parameter named by the first part with the second
	    // as its value, and extra parts are ignored. One part gives a plain tag; trailing empty
	    // parts are dropped, so a tag ending in the separator also becomes a plain tag.
	    for (String currentTag : tags) {
		    String[] potentialParams = currentTag.split(TagHelper.PARAM_SEPARATOR);
		    
		    if (potentialParams.length > 1) {
			 if (log.isTraceEnabled()) {
			     // Tracing only adds a log line for an overwritten inherited value; the map ends
			     // up the same either way, and a later tag also replaces an earlier one with the
			     // same key.
			     if (newMap.containsKey(potentialParams[0]) && ! (StringUtils.equals(newMap.get(potentialParams[0]), potentialParams[1]))) {
				    String oldParameterValue = newMap.put(potentialParams[0], potentialParams[1]);
				    log.trace(String.format("==> Overwritten inherited value for parameter '%s' of matching top filter [%s], inherited value was: '%s', new value from matching top filter is: '%s'", potentialParams[0], name, oldParameterValue, potentialParams[1]));
			     } else {
				    newMap.put(potentialParams[0], potentialParams[1]);
			     }
			 } else {
			     newMap.put(potentialParams[0], potentialParams[1]);
			 }
		    } else {
			    newSet.add(potentialParams[0]);
	            }
	    }
	    
	    // Stored under the filter's name, replacing whatever an earlier match of that name put
	    // there.
	    event.getPassingFiltersTags().put(name, newSet);
	    event.getPassingFiltersParams().put(name, newMap);

	} else {
	    if (log.isDebugEnabled()) {
		// toFormattedString is built only when debug logging is on; a non-match changes nothing on
		// the event.
		log.debug(String.format("==> Not Matching TopFilter [%s] for event [%s]%n[%s]", name,
			                event.getClass().getCanonicalName(), event.toFormattedString()));
	    }
	}
	return returnValue;

    }

    private static final long serialVersionUID = -3762459747380276401L;

}
