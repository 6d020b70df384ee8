package com.hp.uca.expert.instancemapper;

import com.hp.uca.expert.event.Mapable;
import com.hpe.uca.eml.Evaluable;

import java.util.List;

/**
 * Maps alarms or strings to instance identifiers using one configured mapper.
 */
public interface IMapper {

	/**
	 * Get mapper's name
	 * 
	 * @return mapper's name
	 */
	public String getName();

	/**
	 * @return String used as mapper's separator
	 */
	public String getSeparator();
	
	/**
	 * 
	 * @param alarm
	 *            UCA alarm received
	 * @return Mapped instance
	 */
	public String buildInstanceMapping(Mapable alarm);

	/**
	 * Build a String mapping for the string given as parameter
	 * 
	 * @param string
	 *            String to be mapped
	 * @return Mapped instance
	 */
	public String buildStringMapping(String string);

	/**
	 * Returns a list because a mapping may produce several values, for example when a separator is
	 * configured.
	 */
	public List<String> buildQueryMapping(String elementMap);

	public Boolean evaluateBoolean(Evaluable alarm);

	public String evaluateString(Evaluable alarm);

}
