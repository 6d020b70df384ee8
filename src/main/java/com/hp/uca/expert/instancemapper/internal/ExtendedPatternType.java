/*
 * Resolves a pattern expression into a string in two passes. First, every substring matched by
 * getRegex() is stripped of getRemoved() to form a mapper name, looked up in the IMappers given at
 * construction, and replaced by that mapper's buildInstanceMapping result for the event, or by
 * nothing if no mapper has that name. Then getMatcher() is applied once to the resolved text and
 * rewritten with getMappedTo().
 */
package com.hp.uca.expert.instancemapper.internal;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.event.Mapable;
import com.hp.uca.expert.instancemapper.IMapper;
import com.hp.uca.expert.instancemapper.IMappers;
import com.hp.uca.expert.instancemapper.PatternType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * this class uses a mask file (Mapper) to map the content of several internal event
 * fields of the knowledgebase input data structure to any string. The file defines several mappers to use, and
 * additionally defines a final matcher applied to the resolved expression.
 *
 */
public class ExtendedPatternType extends PatternType{

	private static final long serialVersionUID = 8689576922696108545L;

	/** The class logger. */
	private static Logger log = LoggerFactory.getLogger(ExtendedPatternType.class);
	
	private final IMappers theMappers;
	
	public ExtendedPatternType(IMappers cfg) {
		theMappers = cfg;
	}
	
	/**
	 * Main method 
	 * 
	 * @return the resulting string
	 */
	public String getbits(Mapable inputEvent) {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "ExtendedPatternType.getbits() using matcher:"+getMatcher()+", removed="+getRemoved()+" -> expression:"+getExpression());
		}
		StringBuilder sb = null;
		if (log.isDebugEnabled()) {
			sb = new StringBuilder("Mapping to resolve: "+getExpression());
		}
		String mapping = getExpression();
		Pattern pattern = Pattern.compile(getRegex());
		Matcher matcher = pattern.matcher(mapping);
		while (matcher.find()) {
			// getRemoved() is a regex; for example, a regex of \$\{\w+\} with removed [${}] turns
			// the match ${host} into mapper name host.
			String mapperName = matcher.group().replaceAll(getRemoved(), "");
			if (log.isDebugEnabled()) {
				sb.append("\n mapper name found: "+mapperName);
			}
			IMapper mapper = theMappers.getMapper(mapperName);
			if (mapper == null) {
				log.warn("Cannot find mapper "+mapperName);
				if (log.isDebugEnabled()) {
					sb.append(" -> no result (no such mapper defined)");
				}
				mapping = matcher.replaceFirst("");
				// The matcher is rebuilt on the shortened string so the next find starts again
				// from its beginning.
				matcher = pattern.matcher(mapping);
			}
			else {
				String mappedTo = mapper.buildInstanceMapping(inputEvent);
				if (log.isDebugEnabled()) {
					sb.append(" -> mappedTo: "+mappedTo);
				}
				// quoteReplacement keeps $ and \ in the mapper output literal; text inserted here
				// is rescanned by the rebuilt matcher and may itself be resolved.
				mapping = matcher.replaceFirst(Matcher.quoteReplacement(mappedTo));
				matcher = pattern.matcher(mapping);
			}
			if (log.isDebugEnabled()) {
				sb.append("\n  ... next Mapping to resolve: "+mapping);
			}
		}
		if (log.isDebugEnabled()) {
			sb.append("\n Mappers resolved as: "+mapping)
			.append(". Now applying matcher: "+getMatcher());
		}

		pattern = Pattern.compile(getMatcher());
		matcher = pattern.matcher(mapping);
		if (matcher.find()) {
			// getMappedTo() is not quoted here, so $1 and similar refer to groups of getMatcher().
			mapping = ( isReplaceAll() ? matcher.replaceAll(getMappedTo()) : matcher.replaceFirst(getMappedTo()) );
		}
		else {
			if (log.isDebugEnabled()) {
				sb.append(" --> No match!");
			}
			// Without best effort an unmatched result becomes empty; with it the resolved text is
			// returned unchanged.
			if (!isBestEffortIfNoMatch()) {
				mapping = "";
			}
		}
		if (log.isDebugEnabled()) {
			sb.append("\n => Final result: "+mapping);
			log.debug(sb.toString());
		}
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "ExtendedPatternType.getbits() -> mappedTo:"+mapping);
		}
		return mapping;
	}
}
