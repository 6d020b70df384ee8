/*
 * JAXB binding for a named Cypher query in the XML configuration, using field access so the
 * annotated fields map directly. The public static constants hold GUI hint text under attribute
 * names starting with two underscores: tooltips and a default query. IMappers.getCypherQuery
 * returns a query string by name.
 */
package com.hp.uca.expert.instancemapper;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for the cypherQueryType complex type: a required query element
 * and a required name attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "cypherQueryType", propOrder = { "query" })
public class CypherQueryType implements Serializable {

	private static final long serialVersionUID = 12343L;

	// Both query and name are required by the schema binding; the setters themselves accept null.
	@XmlElement(required = true)
	protected String query;

	@XmlAttribute(name = "name", required = true)
	protected String name;

	@XmlAttribute(name = "__tooltip")
	public static final String TOOLTIP = "CypherQuery Configuration";

	@XmlAttribute(name = "__tooltip_name")
	public static final String TOOLTIP_NAME = "CypherQuery Name.";

	@XmlAttribute(name = "__tooltip_query")
	public static final String TOOLTIP_QUERY = "CypherQuery String";

	// Template query containing a ${nodename} placeholder, paired by its attribute name with the
	// query element.
	@XmlAttribute(name = "__default_query")
	public static final String DEFAULT_QUERY = "START n=node:myIndex(name=${nodename}) MATCH (n)--(m) RETURN m";

	public String getQuery() {
		return query;
	}

	public void setQuery(String value) {
		this.query = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

}
