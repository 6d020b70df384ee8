package com.hp.uca.expert.instancemapper.internal;

import com.hp.uca.expert.event.Mapable;
import com.hp.uca.expert.instancemapper.IMapper;
import com.hp.uca.expert.instancemapper.MapperType;
import com.hpe.uca.eml.Evaluable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlRootElement
public class ExtendedMapper extends MapperType implements IMapper {

	/** The class logger. */
	private static Logger log = LoggerFactory.getLogger(ExtendedMapper.class);
	
	/**
	 * The method build an instance mapping for this topology
	 * 
	 * @param e - input event
	 * 
	 * @return the instance mapping for this topology 
	 */
	@Override
	public String buildInstanceMapping(Mapable e) {
		// Concatenates the output of every pattern and extract item in document order; other item
		// kinds add nothing, so an empty list gives "".
		String topoMapping = "";
		for (Serializable obj : getExtractOrPatternOrQuery()) {
			if (obj instanceof ExtendedPatternType) {
				topoMapping += ((ExtendedPatternType)obj).getbits(e); 
			}
			else if (obj instanceof ExtendedExtractType) {
				topoMapping += ((ExtendedExtractType)obj).getbits(e); 
			}
			else if (log.isDebugEnabled()) {
				log.debug("Mapper "+getName()+" does not support buildInstanceMapping");
			}
		}
		return topoMapping;
	}

	/**
	 * The method build an instance mapping for this topology
	 * 
	 * @param s - a string description
	 * 
	 * @return the instance mapping for this topology 
	 */
	@Override
	public String buildStringMapping(String s) {
		// Only extract items can work on a plain string; pattern items need an event and are
		// skipped here.
		String topoMapping = "";
		for (Serializable obj : getExtractOrPatternOrQuery()) {
			if (obj instanceof ExtendedExtractType) {
				topoMapping += ((ExtendedExtractType)obj).getbits(s); 
			}
			else if (log.isDebugEnabled()) {
				log.debug("Mapper "+getName()+" does not support buildStringMapping");
			}
		}
		return topoMapping;
	}

	/**
	 * The method build an query mapping for this topology
	 * 
	 * @param dbUniqueId - the dbUniqueId
	 * 
	 * @return the query instance mapping for this topology 
	 */
	@Override
	public List<String> buildQueryMapping(String dbUniqueId) {
		// Each query item may contribute several strings; results are appended in item order.
		List<String> topoMapping = new ArrayList<String>();
		for (Serializable obj : getExtractOrPatternOrQuery()) {
			if (obj instanceof ExtendedQueryType) {
				topoMapping.addAll(((ExtendedQueryType)obj).getbits(dbUniqueId));
			}
			else if (log.isDebugEnabled()) {
				log.debug("Mapper "+getName()+" does not support buildQueryMapping");
			}
		}
		return topoMapping;
	}

	/**
	 * Only the first expression item is evaluated and its result returned; later items are
	 * ignored. With no expression item the result is FALSE.
	 */
	@Override
	public Boolean evaluateBoolean(Evaluable e) {
		Boolean ret = Boolean.FALSE;
		for (Serializable obj : getExtractOrPatternOrQuery()) {
			if (obj instanceof ExtendedExpressionType) {
				return  ((ExtendedExpressionType)obj).evaluateBoolean(e); 
			}
			else if (log.isDebugEnabled()) {
				log.debug("Mapper "+getName()+" does not support evaluateBoolean");
			}
		}
		return ret;
	}
	
	/**
	 * As evaluateBoolean: the first expression item wins, and with none the result is "", while a
	 * failed evaluation yields null.
	 */
	@Override
	public String evaluateString(Evaluable e) {
		String ret = "";
		for (Serializable obj : getExtractOrPatternOrQuery()) {
			if (obj instanceof ExtendedExpressionType) {
				return  ((ExtendedExpressionType)obj).evaluateString(e); 
			}
			else if (log.isDebugEnabled()) {
				log.debug("Mapper "+getName()+" does not support evaluateString");
			}
		}
		return ret;
	}

}
