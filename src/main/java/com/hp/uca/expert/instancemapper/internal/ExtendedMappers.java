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

	private volatile Map<String, IMapper> mappersMap = null;

	private volatile Map<String, String> cypherQueriesMap = null;
	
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
		// Double-checked lazy build; the map is filled before it is published. A later mapper with
		// the same name replaces an earlier one in the map.
		if (mappersMap == null) {
			synchronized (this) {
				if (mappersMap == null) {
					Map<String, IMapper> map = new HashMap<String, IMapper>();
					for (MapperType mapperType : getMapper()) {
						map.put(mapperType.getName(), (IMapper)mapperType);
					}
					mappersMap = map;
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
					Map<String, String> map = new HashMap<String, String>();
					for (CypherQueryType cypher : getCypherQuery()) {
						map.put(cypher.getName(), cypher.getQuery());
					}
					cypherQueriesMap = map;
				}
			}
		}
		return cypherQueriesMap;
	}
	
}
