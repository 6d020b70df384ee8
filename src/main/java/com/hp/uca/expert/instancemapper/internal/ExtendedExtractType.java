package com.hp.uca.expert.instancemapper.internal;

import com.hp.uca.expert.alarm.UnknowEventFieldException;
import com.hp.uca.expert.event.Mapable;
import com.hp.uca.expert.instancemapper.ExtractType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlRootElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * this class uses the Extract Type (MappingItem) to map any event field of 
 * the agreed input data event structure to any string. 
 *
 */
@XmlRootElement
public class ExtendedExtractType extends ExtractType {

	/** The class logger. */
	private static Logger log = LoggerFactory.getLogger(ExtendedExtractType.class);

	/**
	 * Empty string stands in for an unset no-match value, so callers never receive null from this
	 * helper.
	 */
	private String noMatchValue() {
		return ((getNoMatchValue() != null) ? getNoMatchValue() :  "");
	}
	
	/**
	 * Main method. Looks the input field name and returns the resulting outoput string
	 * 
	 * @param inputEvent - the UCA event of the agreed input data event structure
	 * @return the resulting string
	 */
	public String getbits(Mapable inputEvent) {
		try {
			// A missing field (null value) and an unknown field name both fall through to the
			// no-match value.
			String fieldValue = inputEvent.getStringField(getFieldName());
			if (fieldValue != null) {
				return getbits(fieldValue);
			}
		} catch (UnknowEventFieldException e) {
			if (log.isWarnEnabled()) {
				log.warn(e.getMessage());
			}
		}
		return noMatchValue();
	}

	/**
	 * Only the first match decides whether mapping applies; replaceAll or replaceFirst then
	 * substitutes mappedTo, where group references like $1 are expanded by java.util.regex.
	 */
	public String getbits(String fieldValue) {
		StringBuilder sb = null;
		if (log.isDebugEnabled()) {
			sb = new StringBuilder("Mapping to resolve: "+fieldValue+" using matcher: "+getMatcher());
		}
		Pattern pattern = Pattern.compile(getMatcher());
		Matcher matcher = pattern.matcher(fieldValue);
		boolean matchFound = matcher.find();
		String mapping;
		if (matchFound) {
			if (log.isDebugEnabled()) {
				sb.append(" --> Matched");
			}
			mapping = ( isReplaceAll() ? matcher.replaceAll(getMappedTo()) : matcher.replaceFirst(getMappedTo()) );
		}
		else {
			if (log.isDebugEnabled()) {
				sb.append(" --> No match!");
			}
			// With no match, either the input passes through unchanged or the configured no-match
			// value is used.
			mapping = (isUnchangedValuetIfNoMatch() ?  fieldValue : noMatchValue());
		}
		if (log.isDebugEnabled()) {
			sb.append("\n => Final result: "+mapping);
			log.debug(sb.toString());
		}
		return mapping;
	}

}
