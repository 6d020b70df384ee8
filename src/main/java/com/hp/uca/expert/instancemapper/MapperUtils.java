/*
 * Resolves a named mapper from the Scenario bound to the calling thread and applies it to an
 * event, a string, a database unique id, or an event plus group. Each entry point reads the
 * scenario from ScenarioThreadLocal, looks the mapper up by name, and returns null (or false for
 * isMapping) when either is absent, logging at debug level. The type of a mapper is decided by the
 * first element of its configuration, and the combined event-and-group methods switch on that
 * type. Expression mappers are evaluated through an EvaluableFactory that is created on first use
 * and cached per Scenario.
 */
package com.hp.uca.expert.instancemapper;

import com.hp.uca.expert.eml.EvaluableFactory;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.event.Mapable;
import com.hp.uca.expert.group.GroupBase;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.ScenarioThreadLocal;
import com.hpe.uca.eml.Evaluable;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MapperUtils {
	private static Logger log = LoggerFactory.getLogger(MapperUtils.class);

	/**
	 * Each constant matches one configuration element class that getMType checks for.
	 */
	public enum MType { Extract, Pattern, Query, Expression }

	public static String doMapping(final Mapable event, final String mapper) {

		String mapping = null;

		// The scenario comes from a thread-local, so it must have been set on the calling thread
		// beforehand; otherwise every lookup below yields null.
		final Scenario theScenario = ScenarioThreadLocal.getScenario();

		if (theScenario != null) {
			final IMapper m = theScenario.getMappers().getMapper(mapper);
			if (m != null) 
				mapping = m.buildInstanceMapping(event);
			else {
				if (log.isDebugEnabled())
					log.debug("no such mapper found:" + mapper);
			}
		}
		else {
			if (log.isDebugEnabled())
				log.debug("no scenario set through ScenarioThreadLocal");
		}

		return mapping;
	}


	/**
	 * Builds one mapping string and splits it into parts using the mapper's separator, or wraps it
	 * in a one-element array when the mapper has no separator.
	 */
	public static String[] doMappings(final Mapable event, final String mapper) {

		String[] mappings = null;

		final Scenario theScenario = ScenarioThreadLocal.getScenario();

		if (theScenario != null) {
			final IMapper m = theScenario.getMappers().getMapper(mapper);
			if (m != null) 
			{
				final String mapping = m.buildInstanceMapping(event);
				mappings = getMappings(m, mapping);
			}
			else {
				if (log.isDebugEnabled())
					log.debug("no such mapper found:" + mapper);
			}
		}
		else {
			if (log.isDebugEnabled())
				log.debug("no scenario set through ScenarioThreadLocal");
		}

		return mappings;

	}


	private static String[] getMappings(final IMapper m, final String mapping) {

		String[] mappings;

		// The separator is inserted into the regex unescaped, so regex metacharacters in it keep
		// their regex meaning; surrounding whitespace is consumed, e.g. separator "," turns "a ,
		// b" into ["a", "b"].
		if (m.getSeparator() == null)
			mappings = new String[] {mapping};
		else
			mappings = mapping.split("\\s*" + m.getSeparator() + "\\s*");

		return mappings;
	}

	public static String doMapping(final String string, final String mapper) {

		String mapping = null;

		final Scenario theScenario = ScenarioThreadLocal.getScenario();

		if (theScenario != null){
			final IMapper m = theScenario.getMappers().getMapper(mapper);
			if (m != null) 
				mapping = m.buildStringMapping(string);
			else {
				if (log.isDebugEnabled())
					log.debug("no such mapper found:" + mapper);
			}
		}
		else {
			if (log.isDebugEnabled())
				log.debug("no scenario set through ScenarioThreadLocal");
		}

		return mapping;
	}

	public static String[] doMappings(final String string, final String mapper) {

		String[] mappings = null;

		final Scenario theScenario = ScenarioThreadLocal.getScenario();

		if (theScenario != null) {
			final IMapper m = theScenario.getMappers().getMapper(mapper);
			if (m != null) {
				final String mapping = m.buildStringMapping(string);
				mappings = getMappings(m, mapping);
			}
			else {
				if (log.isDebugEnabled())
					log.debug("no such mapper found:" + mapper);
			}
		}
		else {
			if (log.isDebugEnabled())
				log.debug("no scenario set through ScenarioThreadLocal");
		}

		return mappings;
	}

	/**
	 * Runs the mapper's query form keyed by a database unique id; returns the mapper's list as is,
	 * or null when the scenario or mapper is missing.
	 */
	public static List<String> doQueryMapping(final String uniqueId, final String mapper) {

		List<String> mapping = null;

		final Scenario theScenario = ScenarioThreadLocal.getScenario();

		if (theScenario != null) {
			final IMapper m = theScenario.getMappers().getMapper(mapper);
			if (m != null) 
				mapping = m.buildQueryMapping(uniqueId);
			else {
				if (log.isDebugEnabled())
					log.debug("no such mapper found:" + mapper);
			}
		}
		else {
			if (log.isDebugEnabled())
				log.debug("no scenario set through ScenarioThreadLocal");
		}

		return mapping;

	}

	public static MType getMapperType(final String mapper) {

		final Scenario theScenario = ScenarioThreadLocal.getScenario();
		MType ret = null;

		if (theScenario != null) {
			// An unknown name gives a null mapper here, and getMType then returns null.
			final MapperType m = (MapperType)theScenario.getMappers().getMapper(mapper);
			ret = getMType(m);
		}
		else {
			if (log.isDebugEnabled())
				log.debug("no scenario set through ScenarioThreadLocal");
		}
		return ret;
	}

	public static MType getMType(final MapperType m) {
		// Only the first configured element decides the type; a null mapper or an empty list gives
		// null.
		if (m != null && !m.getExtractOrPatternOrQuery().isEmpty()) {
			final Object o = m.getExtractOrPatternOrQuery().iterator().next();
			if (o instanceof QueryType)
				return MType.Query;
			else if (o instanceof ExtractType)
				return MType.Extract;
			else if (o instanceof PatternType)
				return MType.Pattern;
			else if (o instanceof ExpressionType)
				return MType.Expression;
			else {
				if (log.isDebugEnabled())
					log.debug("unknown mapper type:" + m.name);
				return null;
			}
		}
		else {
			return null;
		}
	}

	/**
	 * Apply a mapper expression against an Event and a GroupBase
	 */
	public static <T> T doEvaluate(final Event event, final GroupBase group,
			final String mapper, Class<T> type) {

		final Scenario theScenario = ScenarioThreadLocal.getScenario();

		if (theScenario != null) {
			final IMapper m = theScenario.getMappers().getMapper(mapper);
			if (m != null) {
				// The Evaluable wraps this event and group using the scenario's cached factory.
				EvaluableFactory factory = getEvaluableFactory(theScenario);
				Evaluable evaluable = factory.getEvaluable(event, group);
				// Only Boolean and String are handled; any other requested type falls through to
				// the null return below.
				if (type == Boolean.class) 
					return type.cast(m.evaluateBoolean(evaluable));
				else if (type == String.class) {
					return type.cast(m.evaluateString(evaluable));
				}
				 
			}
			else {
				if (log.isDebugEnabled())
					log.debug("no such mapper found:" + mapper);
			}
		}
		else {
			if (log.isDebugEnabled())
				log.debug("no scenario set through ScenarioThreadLocal");
		}
		return null;

	}

	
	public static String doMapping(final Event event, final GroupBase group, final String mapper) {
	
		String mapping = null;
	
		final Scenario theScenario = ScenarioThreadLocal.getScenario();
	
			if (theScenario != null) {
				final IMapper m = theScenario.getMappers().getMapper(mapper);
				if (m != null) {
					// getMType can return null, and switching on a null enum throws
					// NullPointerException, so an untyped mapper skips the switch and yields null.
					final MType mType = MapperUtils.getMType((MapperType)m);
					if (mType != null) switch(mType) {
						case Query: 
						{
						// The query form needs the event's database unique id; without one the
						// mapping stays null.
						String uid = event.getDbUniqueId();
						if (uid != null) {
							List<String> s = m.buildQueryMapping(uid);
							// One result is returned bare, several are joined by List.toString,
							// e.g. ["a", "b"] becomes "[a, b]", and a null or empty result becomes
							// "".
							mapping = (s!=null && ! s.isEmpty())? (s.size() == 1) ? s.get(0) : s.toString()
											:"";
						}
						else {
							if (log.isDebugEnabled())
								log.debug("Cannot do CQ: no DbUniqueId for Event " + event);
						}
						break;
						}
						case Extract:
						case Pattern:
							mapping = m.buildInstanceMapping(event);
							break;
						case Expression:
							// doEvaluate looks the mapper up again by name and returns its string
							// evaluation.
							mapping = doEvaluate(event,group,mapper,String.class);
							break;
						default:
							log.debug("Mapper " + mapper + " cannot return a single String");
							break;
					}
				}
				else {
					if (log.isDebugEnabled())
						log.debug("no such mapper found:" + mapper);
				}
			}
			else {
				if (log.isDebugEnabled())
					log.debug("no scenario set through ScenarioThreadLocal");
			}
	
		return mapping;
	}

	public static Boolean isMapping(final Event event, final GroupBase group, final String mapper) {
		
			// Starts false, so a missing scenario, unknown mapper, untyped mapper or missing
			// unique id all report false.
			Boolean mapping = false;
		
			final Scenario theScenario = ScenarioThreadLocal.getScenario();
		
				if (theScenario != null) {
					final IMapper m = theScenario.getMappers().getMapper(mapper);
					if (m != null) {
						final MType mType = MapperUtils.getMType((MapperType)m);
						if (mType != null) switch(mType) {
							case Query: 
							{
								String uid = event.getDbUniqueId();
								if (uid != null) {
								List<String> l = m.buildQueryMapping(uid);
								// A query counts as matching when it returns at least one element.
								mapping = (l!=null && ! l.isEmpty())? true : false;
								}
								else {
									if (log.isDebugEnabled())
										log.debug("Cannot do CQ: no DbUniqueId for Event " + event);
								}
								break;
							}
							case Extract:
							case Pattern:
								String s = m.buildInstanceMapping(event);
								// An instance mapping counts as matching only when it is non-null
								// and non-empty.
								mapping = (s!=null && ! s.isEmpty())? true : false;
								break;
							case Expression:
								// The result is whatever evaluateBoolean returns through
								// doEvaluate, so it is not forced to false here.
								mapping = doEvaluate(event,group,mapper,Boolean.class);
								break;
						}
					}
					else {
						if (log.isDebugEnabled())
							log.debug("no such mapper found:" + mapper);
					}
				}
				else {
					if (log.isDebugEnabled())
						log.debug("no scenario set through ScenarioThreadLocal");
				}
		
			return mapping;
		}

	
	// Holds the Evaluable Factory of each Scenario
	private static Map<Scenario, EvaluableFactory> evaluableFactories;

	/**
	 * Replaces any factory already cached for this scenario; it relies on the synchronized map
	 * rather than the class lock.
	 */
	public static void setEvaluableFactory(Scenario s, EvaluableFactory ef) {
		getEvaluableFactories().put(s, ef);
	}

	/**
	 * Synchronized on the class so the check and the creation happen together and concurrent
	 * callers get one factory per scenario.
	 */
	public static synchronized EvaluableFactory getEvaluableFactory(Scenario s) {
		EvaluableFactory ef;
		if ((ef = getEvaluableFactories().get(s)) == null) {
			// A new factory is built from the scenario's own mappers.
			ef = new EvaluableFactory(s.getMappers());
			setEvaluableFactory(s, ef);
		}
		return ef;
	}
	
	private static synchronized Map<Scenario, EvaluableFactory> getEvaluableFactories() {
		// Created lazily under the class lock; the synchronized wrapper covers puts from
		// setEvaluableFactory, which does not take that lock.
		if (evaluableFactories == null) {
			evaluableFactories = Collections.synchronizedMap(new HashMap<Scenario, EvaluableFactory>());
		}
		return evaluableFactories;
	}
}
