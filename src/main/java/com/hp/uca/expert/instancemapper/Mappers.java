/*
 * JAXB root element that holds the mapper definitions and the Cypher query definitions as two
 * lists, marshalled in that order from the fields directly. Both lists are thread-safe
 * copy-on-write lists, and the getters recreate an empty one whenever a field is null.
 */
package com.hp.uca.expert.instancemapper;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Mappers
 * <ul>
 * <li> See {@link MapperType} </li>
 * <li> See {@link CypherQueryType} </li>
 * </ul>
 *
 */
 @XmlAccessorType(XmlAccessType.FIELD)
 @XmlType(name = "", propOrder = {
     "mapper",
     "cypherQuery"
 })
 @XmlRootElement(name = "mappers")
public class Mappers implements Serializable
{

	private static final long serialVersionUID = 12343L;
	// Copy-on-write lists let readers iterate without locking while writers copy the backing array
	// on each change.
	protected List<MapperType> mapper = new CopyOnWriteArrayList<>();
    protected List<CypherQueryType> cypherQuery = new CopyOnWriteArrayList<>();
    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "Configuration of Topological Mappers";

    // Returns the live list, so callers add entries to it directly; a null field is replaced by an
    // empty list first.
    public List<MapperType> getMapper() {
        if (mapper == null) {
            mapper = new CopyOnWriteArrayList<MapperType>();
        }
        return this.mapper;
    }

    public List<CypherQueryType> getCypherQuery() {
        if (cypherQuery == null) {
            cypherQuery = new CopyOnWriteArrayList<CypherQueryType>();
        }
        return this.cypherQuery;
    }

}
