/*
 * Looks up a mapper, or a Cypher query string, by name.
 */
package com.hp.uca.expert.instancemapper;

public interface IMappers {
	IMapper getMapper(String mapperName);

	String getCypherQuery(String name);

}
