/*
 * Supplies the Extended implementations in place of the base types when the mapper XML is
 * unmarshalled. createMappers records the root it creates, and later pattern and query elements
 * receive that same ExtendedMappers so they can resolve mapper and query names at run time.
 */
package com.hp.uca.expert.instancemapper.internal;

import com.hp.uca.expert.instancemapper.ExpressionType;
import com.hp.uca.expert.instancemapper.ExtractType;
import com.hp.uca.expert.instancemapper.MapperType;
import com.hp.uca.expert.instancemapper.Mappers;
import com.hp.uca.expert.instancemapper.ObjectFactory;
import com.hp.uca.expert.instancemapper.PatternType;
import com.hp.uca.expert.instancemapper.QueryType;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class MappersObjectFactory extends ObjectFactory {

	/**
	 * Null until createMappers runs; pattern and query types created before that hold null.
	 */
	private ExtendedMappers theMappers;
	
	@Override
	public Mappers createMappers() {
		theMappers = new ExtendedMappers();
		return theMappers;
	}
	
	@Override
	public MapperType createMapperType() {
		return new ExtendedMapper();
	}
	@Override
	public ExtractType createExtractType() {
		return new ExtendedExtractType();
	}

	@Override
	public PatternType createPatternType() {
		return new ExtendedPatternType(theMappers);
	}

	@Override
	public QueryType createQueryType() {
		return new ExtendedQueryType(theMappers);
	}

	@Override
	public ExpressionType createExpressionType() {
		return new ExtendedExpressionType();
	}
}
