package com.hp.uca.expert.instancemapper.internal;

import com.hp.uca.expert.instancemapper.CypherQueryType;
import com.hp.uca.expert.instancemapper.IMapper;
import com.hp.uca.expert.instancemapper.IMappers;
import com.hp.uca.expert.instancemapper.MapperType;
import com.hp.uca.expert.instancemapper.Mappers;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ExtendedMappers extends Mappers implements IMappers {

	private Map<String, IMapper> mappersMap = null;

	private Map<String, String> cypherQueriesMap = null;
	
	@Override
	public IMapper getMapper(String mapperName) {
		return (mapperName != null ? getMappersMap().get(mapperName) : null);
	}

	@Override
	public String getCypherQuery(String cypherQueryName) {
		return (cypherQueryName != null ? getCypherQueriesMap().get(cypherQueryName) : null);
	}

	/**
	 * @return the mappers indexed by name, built lazily
	 */
	public Map<String, IMapper> getMappersMap() {
		// Double-checked lazy build; the field is not volatile. A later mapper with the same name
		// replaces an earlier one in the map.
		if (mappersMap == null) {
			synchronized (this) {
				if (mappersMap == null) {
					mappersMap = new HashMap<String, IMapper>();
					for (MapperType mapperType : getMapper()) {
						mappersMap.put(mapperType.getName(), (IMapper)mapperType);
					}
				}
			}
		}
		return mappersMap;
	}

	/**
	 * @return the cypher queries indexed by name, built lazily
	 */
	public Map<String, String> getCypherQueriesMap() {
		// Built the same way as getMappersMap; duplicate query names keep the last definition.
		if (cypherQueriesMap == null) {
			synchronized (this) {
				if (cypherQueriesMap == null) {
					cypherQueriesMap = new HashMap<String, String>();
					for (CypherQueryType cypher : getCypherQuery()) {
						cypherQueriesMap.put(cypher.getName(), cypher.getQuery());
					}
				}
			}
		}
		return cypherQueriesMap;
	}
	
}
