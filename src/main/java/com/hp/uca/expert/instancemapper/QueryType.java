package com.hp.uca.expert.instancemapper;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * QueryType
 * <ul>
 * <li> {@link #queryName} REQUIRED: The CypherQuery name </li>
 * <li> {@link #key} OPTIONAL: Optional Key attribute to retrieve from the query result </li>
 * <li> {@link #matcher} REQUIRED: Regular expression to extract information to Map </li>
 * <li> {@link #DEFAULT_MATCHER} : (.*) </li>
 * <li> {@link #mappedTo} REQUIRED: Expression containing information extracted. Example: 'data-$1' </li>
 * <li> {@link #DEFAULT_MAPPED_TO} : $1 </li>
 * <li> {@link #replaceAll} OPTIONAL: When false only first matching pattern will be mappedTo, or when true all matching patterns will be applied </li>
 * <li> {@link #DEFAULT_REPLACE_ALL} : false
 * </ul>
 *
 */
 @XmlAccessorType(XmlAccessType.FIELD)
 @XmlType(name = "queryType", propOrder = {
     "queryName",
     "key",
     "matcher",
     "mappedTo"
 })
public class QueryType implements Serializable
{

	private static final long serialVersionUID = 12343L;
	// queryName and mappedTo are required in XML. key is optional and has no default, so getKey
	// may return null.
	@XmlElement(required = true)
    protected String queryName;
    protected String key;
    @XmlElement(required = true)
    protected String matcher;
    @XmlElement(required = true)
    protected String mappedTo;
    // Attribute defaults to false through isReplaceAll when absent.
    @XmlAttribute(name = "replaceAll")
    protected Boolean replaceAll;
    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "Cypher Query Configuration";
    @XmlAttribute(name = "__tooltip_queryName")
    public static final String TOOLTIP_QUERY_NAME = "The CypherQuery name";
    @XmlAttribute(name = "__tooltip_key")
    public static final String TOOLTIP_KEY = "Optional Key attribute to retrieve from the query result";
    @XmlAttribute(name = "__tooltip_matcher")
    public static final String TOOLTIP_MATCHER = "Regular expression to extract information to Map";
    @XmlAttribute(name = "__default_matcher")
    public static final String DEFAULT_MATCHER = "(.*)";
    @XmlAttribute(name = "__tooltip_mappedTo")
    public static final String TOOLTIP_MAPPED_TO = "Expression containing information extracted. Example: 'data-$1'";
    @XmlAttribute(name = "__default_mappedTo")
    public static final String DEFAULT_MAPPED_TO = "$1";
    // These constants are metadata for editors only. isReplaceAll hardcodes its own false.
    @XmlAttribute(name = "__tooltip_replaceAll")
    public static final String TOOLTIP_REPLACE_ALL = "When false only first matching pattern will be mappedTo, or when true all matching patterns will be applied";
    @XmlAttribute(name = "__default_replaceAll")
    public static final String DEFAULT_REPLACE_ALL = "false";

    public String getQueryName() {
        return queryName;
    }

    public void setQueryName(String value) {
        this.queryName = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        this.key = value;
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

    // A null replaceAll, meaning the attribute is absent, reads as false.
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

}
