package com.hp.uca.expert.instancemapper;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PatternType
 * <ul>
 * <li> {@link #regex} OPTIONAL: The regular expression to match a mapper name </li>
 * <li> {@link #DEFAULT_REGEX} : \\[\\w*\\] </li>
 * <li> {@link #removed} OPTIONAL: The regular expression to be ignored from the matcher in order to form the mapper name </li>
 * <li> {@link #DEFAULT_REMOVED} : \\[|\\] </li>
 * <li> {@link #expression} REQUIRED: Expression containing all mappers to be matched. Example: '[x]~[y]' where x and y are mappers </li>
 * <li> {@link #matcher} REQUIRED: Regular expression to extract information to Map </li>
 * <li> {@link #DEFAULT_MATCHER} : (.*) </li>
 * <li> {@link #mappedTo} REQUIRED: Expression containing information extracted. Example: 'data-$1' </li>
 * <li> {@link #DEFAULT_MAPPED_TO} : $1 </li>
 * <li> {@link #replaceAll} OPTIONAL: When false only first matching pattern will be mappedTo, or when true all matching patterns will be applied </li>
 * <li> {@link #DEFAULT_REPLACE_ALL} : false
 * <li> {@link #bestEffortIfNoMatch} OPTIONAL: When false tells the result value to be empty when matcher does not find any match, or when true the mappers are executed on best effort basis </li>
 * <li> {@link #DEFAULT_BEST_EFFORTT_IF_NO_MATCH} : false </li>
 * </ul>
 *
 */
 @XmlAccessorType(XmlAccessType.FIELD)
 @XmlType(name = "patternType", propOrder = {
     "expression",
     "matcher",
     "mappedTo"
 })
public class PatternType implements Serializable
{

	private static final long serialVersionUID = 12343L;
	// Expression, matcher and mappedTo are required in XML, but the getters return null when these
	// are unset; only the attributes have defaults.
	@XmlElement(required = true)
    protected String expression;
    @XmlElement(required = true)
    protected String matcher;
    @XmlElement(required = true)
    protected String mappedTo;
    @XmlAttribute(name = "regex")
    protected String regex;
    @XmlAttribute(name = "removed")
    protected String removed;
    @XmlAttribute(name = "replaceAll")
    protected Boolean replaceAll;
    @XmlAttribute(name = "bestEffortIfNoMatch")
    protected Boolean bestEffortIfNoMatch;
    // The static __tooltip and __default_ attributes describe the fields for editors. Getters use
    // their own literals, so a default changed here must also be changed in the getter.
    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "Pattern Configuration";
    @XmlAttribute(name = "__tooltip_regex")
    public static final String TOOLTIP_REGEX = "The regular expression to match a mapper name";
    @XmlAttribute(name = "__default_regex")
    public static final String DEFAULT_REGEX = "\\[\\w*\\]";
    @XmlAttribute(name = "__tooltip_removed")
    public static final String TOOLTIP_REMOVED = "The regular expression to be ignored from the matcher in order to form the mapper name";
    @XmlAttribute(name = "__default_removed")
    public static final String DEFAULT_REMOVED = "\\[|\\]";
    @XmlAttribute(name = "__tooltip_expression")
    public static final String TOOLTIP_EXPRESSION = "Expression containing all mappers to be matched. Example: '[x]~[y]' where x and y are mappers";
    @XmlAttribute(name = "__tooltip_matcher")
    public static final String TOOLTIP_MATCHER = "Regular expression to extract information to Map";
    @XmlAttribute(name = "__default_matcher")
    public static final String DEFAULT_MATCHER = "(.*)";
    @XmlAttribute(name = "__tooltip_mappedTo")
    public static final String TOOLTIP_MAPPED_TO = "Expression containing information extracted. Example: 'data-$1'";
    @XmlAttribute(name = "__default_mappedTo")
    public static final String DEFAULT_MAPPED_TO = "$1";
    @XmlAttribute(name = "__tooltip_bestEfforttIfNoMatch")
    public static final String TOOLTIP_BEST_EFFORTT_IF_NO_MATCH = "When false tells the result value to be empty when matcher does not find any match, or when true the mappers are executed on best effort basis";
    @XmlAttribute(name = "__default_bestEfforttIfNoMatch")
    public static final String DEFAULT_BEST_EFFORTT_IF_NO_MATCH = "false";
    @XmlAttribute(name = "__tooltip_replaceAll")
    public static final String TOOLTIP_REPLACE_ALL = "When false only first matching pattern will be mappedTo, or when true all matching patterns will be applied";
    @XmlAttribute(name = "__default_replaceAll")
    public static final String DEFAULT_REPLACE_ALL = "false";

    public String getExpression() {
        return expression;
    }

    public void setExpression(String value) {
        this.expression = value;
    }

    public String getMatcher() {
        return matcher;
    }

    public void setMatcher(String value) {
        this.matcher = value;
    }

    public String getMappedTo() {
        return mappedTo;
    }

    public void setMappedTo(String value) {
        this.mappedTo = value;
    }

    // When regex is unset, returns the same pattern as DEFAULT_REGEX, which matches bracketed word
    // names like [x].
    public String getRegex() {
        if (regex == null) {
            return "\\[\\w*\\]";
        } else {
            return regex;
        }
    }

    public void setRegex(String value) {
        this.regex = value;
    }

    // When removed is unset, strips the brackets, so "[x]" becomes the mapper name "x".
    public String getRemoved() {
        if (removed == null) {
            return "\\[|\\]";
        } else {
            return removed;
        }
    }

    public void setRemoved(String value) {
        this.removed = value;
    }

    // An unset replaceAll means false: only the first match is mapped.
    public boolean isReplaceAll() {
        if (replaceAll == null) {
            return false;
        } else {
            return replaceAll;
        }
    }

    public void setReplaceAll(Boolean value) {
        this.replaceAll = value;
    }

    // An unset bestEffortIfNoMatch means false: the result is empty when the matcher finds no
    // match.
    public boolean isBestEffortIfNoMatch() {
        if (bestEffortIfNoMatch == null) {
            return false;
        } else {
            return bestEffortIfNoMatch;
        }
    }

    public void setBestEffortIfNoMatch(Boolean value) {
        this.bestEffortIfNoMatch = value;
    }

}
