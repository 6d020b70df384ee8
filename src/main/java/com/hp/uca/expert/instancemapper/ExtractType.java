package com.hp.uca.expert.instancemapper;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for the extractType complex type: fieldName, matcher, mappedTo
 * and an optional noMatchValue, with the replaceAll and
 * unchangedValuetIfNoMatch attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "extractType", propOrder = { "fieldName", "matcher",
		"mappedTo", "noMatchValue" })
public class ExtractType implements Serializable {

	private static final long serialVersionUID = 12343L;

	@XmlElement(required = true)
	protected String fieldName;
	@XmlElement(required = true)
	protected String matcher;
	@XmlElement(required = true)
	protected String mappedTo;
	// Optional. The tooltip states that an empty string is used when it is absent and no match is
	// found.
	protected String noMatchValue;
	@XmlAttribute(name = "replaceAll")
	protected Boolean replaceAll;
	@XmlAttribute(name = "unchangedValuetIfNoMatch")
	protected Boolean unchangedValuetIfNoMatch;

	@XmlAttribute(name = "__tooltip")
	public static final String TOOLTIP = "Mapper extraction parameter.";

	@XmlAttribute(name = "__tooltip_fieldName")
	public static final String TOOLTIP_FIELD_NAME = "Name of the field of the Alarm where information is extracted.";

	@XmlAttribute(name = "__dynamicList_fieldName")
	public static final String DYNAMIC_LIST_FIELD_NAME = "alarmFieldList";

	@XmlAttribute(name = "__tooltip_matcher")
	public static final String TOOLTIP_MATCHER = "Regular expression to extract information to Map";

	// Together with the default mappedTo "$1", this copies the whole field value.
	@XmlAttribute(name = "__default_matcher")
	public static final String DEFAULT_MATCHER = "(.*)";

	@XmlAttribute(name = "__tooltip_mappedTo")
	public static final String TOOLTIP_MAPPED_TO = "Expression containing information extracted. Example: 'data-$1'";

	@XmlAttribute(name = "__default_mappedTo")
	public static final String DEFAULT_MAPPED_TO = "$1";

	@XmlAttribute(name = "__tooltip_unchangedValuetIfNoMatch")
	public static final String TOOLTIP_UNCHANGED_VALUET_IF_NO_MATCH = "When false tells use the noMatchValue when matcher does not find any match, or when true the value is left unchanged";

	@XmlAttribute(name = "__default_unchangedValuetIfNoMatch")
	public static final String DEFAULT_UNCHANGED_VALUET_IF_NO_MATCH = "false";

	@XmlAttribute(name = "__tooltip_replaceAll")
	public static final String TOOLTIP_REPLACE_ALL = "When false only first matching pattern will be mappedTo, or when true all matching patterns will be applied";

	@XmlAttribute(name = "__default_replaceAll")
	public static final String DEFAULT_REPLACE_ALL = "false";

	@XmlAttribute(name = "__tooltip_noMatchValue")
	public static final String TOOLTIP_NO_MATCH_VALUE = "Default value to use when matcher does not find any match. If not specified an empty string is returned.";

	/**
	 * Gets the value of the fieldName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
	 * Sets the value of the fieldName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFieldName(String value) {
		this.fieldName = value;
	}

	/**
	 * Gets the value of the matcher property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMatcher() {
		return matcher;
	}

	/**
	 * Sets the value of the matcher property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setMatcher(String value) {
		this.matcher = value;
	}

	/**
	 * Gets the value of the mappedTo property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMappedTo() {
		return mappedTo;
	}

	/**
	 * Sets the value of the mappedTo property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setMappedTo(String value) {
		this.mappedTo = value;
	}

	public String getNoMatchValue() {
		return noMatchValue;
	}

	public void setNoMatchValue(String noMatchValue) {
		this.noMatchValue = noMatchValue;
	}

	// An absent attribute reads as false, which matches DEFAULT_REPLACE_ALL.
	public boolean isReplaceAll() {
		if (replaceAll == null)
			return false;
		return replaceAll;
	}

	public void setReplaceAll(Boolean replaceAll) {
		this.replaceAll = replaceAll;
	}

	// An absent attribute reads as false, so noMatchValue is used on a miss; this matches the
	// default "false".
	public boolean isUnchangedValuetIfNoMatch() {
		if (unchangedValuetIfNoMatch == null)
			return false;
		return unchangedValuetIfNoMatch;
	}

	public void setUnchangedValuetIfNoMatch(Boolean unchangedValuetIfNoMatch) {
		this.unchangedValuetIfNoMatch = unchangedValuetIfNoMatch;
	}
}
