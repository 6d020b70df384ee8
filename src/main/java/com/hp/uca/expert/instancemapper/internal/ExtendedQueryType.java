/*
 * Runs a named Cypher query, looked up in the shared IMappers, against the topology DB for the
 * given dbUniqueId and maps each returned record to a string. For each record a key selects the
 * input text: a fixed record field, an extended-record field, or an entry of its additional data;
 * with no key the record's toString is used. getMatcher() is then applied and only matched records
 * contribute a rewritten string. An unknown query name or a failing query gives an empty list.
 */
package com.hp.uca.expert.instancemapper.internal;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.instancemapper.IMappers;
import com.hp.uca.expert.instancemapper.QueryType;
import com.hp.uca.expert.topology.query.BasicQuery;
import com.hp.uca.expert.topology.query.result.DbExtendedRecord;
import com.hp.uca.expert.topology.query.result.DbRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * this class uses a CQ, executes it on the DB and maps each
 * resulting record to a string using the matcher and mappedTo
 * definitions.
 *
 */
public class ExtendedQueryType extends QueryType{

	private static final long serialVersionUID = 3278708706514927376L;

	/** The class logger. */
	private static Logger log = LoggerFactory.getLogger(ExtendedQueryType.class);
	
	private final IMappers theMappers;
	
	public ExtendedQueryType(IMappers cfg) {
		theMappers = cfg;
	}
	
	/**
	 * Main method 
	 * 
	 * @return the resulting strings
	 */
	public List<String> getbits(String dbUniqueId) {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "ExtendedQueryType.getbits() using dbUniqueId:"+dbUniqueId+", matcher:"+getMatcher()+", queryName:"+getQueryName()+", key:"+getKey());
		}
		List<String> mappings = new ArrayList<String>();
		StringBuilder sb = null;
		List<DbRecord> records = null;
		String queryStr = theMappers.getCypherQuery(getQueryName());
		if (queryStr == null) {
			if (log.isDebugEnabled()) {
				sb = new StringBuilder("No CypherQuery defined for queryName : "+getQueryName());
			}
		}
		else {
			if (log.isDebugEnabled()) {
				sb = new StringBuilder("Executing Query "+getQueryName());
			}
			try {
				// The query class is loaded reflectively by name and cast to BasicQuery; any
				// failure here or during execution is caught below and leaves records null.
				Class<?> queryClass = Class.forName("com.hp.uca.expert.topology.query.GenericQuery");
				BasicQuery query = (BasicQuery)queryClass.newInstance();

				// The query is initialised with its text and id, then run; getDbRecords is read
				// only after execution.
				query.init(queryStr, dbUniqueId);
				query.executeQueryAndExtractRecords();
				
				if (log.isDebugEnabled()) {
					sb.append(query.toString()).append("\n=======");
				}
				records = query.getDbRecords();
				
			} catch (Exception e) {
				if (log.isDebugEnabled()) {
					sb.append("\nCannot execute CQ : "+e.getMessage());
				}
			}
		}
		if (records != null && !records.isEmpty()) {
			for (DbRecord record : records) {
				String input = null;
				if (getKey() != null) {
					switch (getKey()) {
					case "dbId"     : input = String.valueOf(record.getDbId());break;
					case "dbType"   : input = record.getDbType(); break;
					case "dbUniqueId"   : input = record.getDbUniqueIdReference(); break;
					case "dbDomain" : input = record.getDbDomain(); break;
					} 
					// Extended keys are tried only when no base key set input; a base key whose
					// value is null also falls through here and then to additional data.
					if (input == null && record instanceof DbExtendedRecord) {
						DbExtendedRecord extRecord = (DbExtendedRecord) record;
						switch (getKey()) {
							case "dbTotalImpacting"     : input = String.valueOf(extRecord.getTotalImpactingNodes());break;
							case "impactingDbId"     : input = String.valueOf(extRecord.getImpactingDbId());break;
							case "impactingDbType"     : input = extRecord.getImpactingDbType();break;
							case "impactingDbRelationType"     : input = extRecord.getImpactingDbRelationType();break;
						}
					}
					if (input == null) {
						Object v = record.getAdditionalData().get(getKey());
						// String.valueOf turns a missing entry into the text "null", which the
						// matcher still sees.
						input = String.valueOf(v);
					}
				}
				else {
					input =  record.toString();
				}
				if (log.isDebugEnabled()) {
					sb.append("\nInput string for mapper:" + input);
				}
				Pattern pattern = Pattern.compile(getMatcher());
				Matcher matcher = pattern.matcher(input);
				boolean matchFound = matcher.find();
				if (matchFound) {
					if (log.isDebugEnabled()) {
						sb.append(" --> Matched");
					}
					String mapping = ( isReplaceAll() ? matcher.replaceAll(getMappedTo()) : matcher.replaceFirst(getMappedTo()) );
					mappings.add(mapping);
				}
				else {
					if (log.isDebugEnabled()) {
						sb.append(" --> No match!");
					}
				}
			}
		}
		if (log.isDebugEnabled()) {
			sb.append("\n => Final result: "+mappings);
			log.debug(sb.toString());
		}
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "ExtendedPatternType.getbits() -> mappedTo:"+mappings);
		}
		return mappings;
	}

}
