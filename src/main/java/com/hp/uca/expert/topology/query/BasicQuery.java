package com.hp.uca.expert.topology.query;

import com.hp.uca.common.misc.Constants;
import com.hp.uca.common.misc.DateTimeUtil;
import com.hp.uca.common.statistics.ObjectRate;
import com.hp.uca.expert.topology.query.result.DbRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains a basic representation of a query to execute on the topology graph.
 */
public abstract class BasicQuery {
	
	private static final String RELATION_UNIQUE_ID = "relation.uniqueId";
	
	/**
	 * Default sizing constants offered to subclasses; not used in this class.
	 */
	protected static final int DEFAULT_RESULT_NUMBER = 4;
	protected static final int DEFAULT_PARAM_SIZE = 1;
	protected static final int DEFAULT_DB_RECORD_LIST_SIZE = 2;

	public static final String RELATION_NAME_PROPERTY = "cypher.query.relation.name";
	public static final String RELATION_UNIQUEID_ATTR_NAME_PROPERTY = "relation.uniqueid.attribute.name";
	public static final String RELATION_NAME_DEFAULT = "relation";
	public static final String RELATION_UNIQUEID_ATTR_NAME_DEFAULT = "uniqueId";
	
	/**
	 * The execution duration of the database query.
	 */
	private Double executionDurationNanosec = 0.0d;

	/**
	 * Starts at zero so toString can sum both durations even before any execution was timed.
	 */
	private Double extractionDurationNanosec = 0.0d;
	
	/**
	 * The execution time (timestamp) of the database query.
	 */
	private final long executionTime = System.currentTimeMillis();
	
	/**
	 * The query to execute.
	 */
	private String query;
	
	/**
	 * Stores the parameters of the query.
	 */
	private Map<String, Object> params;
	
	/**
	 * <code>List</code> of {@link DbRecord}s corresponding to the nodes 
	 * returned by the query. If <code>null</code>, the result of the query
	 * execution is undefined.
	 */
	private List<DbRecord> dbRecords = null;
	
	/**
	 * Indicates if a query should return relations (result type "relation") or nodes (default)
	 */
	private boolean relationQuery = false;
	
	/**
	 * Protected instantiation of <code>BasicQuery</code>. 
	 */
	protected BasicQuery() {
		// Nothing to do
	}
	
	/**
	 * Instantiates a <code>BasicQuery</code> with the specified parameters.
	 * 
	 * @param query The query to execute with labels for parameters.
	 * @param params The parameters of the query.
	 */
	protected BasicQuery(final String query, final Map<String, Object> params) {
		// setQuery runs before setParams, and it also decides relationQuery from the query text.
		this.setQuery(query);
		this.setParams(params);
	}
	
	/**
	 * Initializes query and parameters.
	 * 
	 * @param query Database query to be executed.
	 * @param uniqueId Value of the uniqueId the query will be executed on.
	 */
	public void init(final String query, final String uniqueId) {
		this.setQuery(query);
		// The params map is replaced, so any parameters passed earlier are dropped; it holds only
		// the uniqueId entry.
		this.setParams(new HashMap<String, Object>(DEFAULT_PARAM_SIZE));
		// The key comes from the subclass, so this works only once getUniqueIdParamKey returns a
		// usable key.
		this.getParams().put(this.getUniqueIdParamKey(), uniqueId);
	}
	
	/**
	 * Returns the key of the uniqueId parameter.
	 * 
	 * @return The key to the uniqueId query parameter.
	 */
	protected abstract String getUniqueIdParamKey();
	
	/**
	 * Executes the query and extract records. The extraction duration is then computed. 
	 */
	public abstract void executeQueryAndExtractRecords();
	
	/**
	 * Returns the duration of the graph query execution in nanoseconds.
	 * @return the duration of the graph query
	 */
	public final Double getExecutionDurationNanosec() {
		return this.executionDurationNanosec;
	}
	
	/**
	 * Sets the duration of the graph query execution in nanoseconds.
	 * @param durationNanosec the duration of the graph query
	 */
	protected final void setExecutionDurationNanosec(final Double durationNanosec) {
		this.executionDurationNanosec = durationNanosec;
	}
	
	/**
	 * Returns the duration of the data extraction from the graph query in
	 * nanoseconds.
	 * 
	 * @return the duration of the data extraction operation from the graph
	 */
	public Double getExtractionDurationNanosec() {
		return this.extractionDurationNanosec;
	}
	
	/**
	 * Sets the duration of the data extraction from the graph query in 
	 * nanoseconds.
	 * 
	 * @param durationNanosec the duration of the data extraction operation
	 * from the graph
	 */
	public void setExtractionDurationNanosec(final Double durationNanosec) {
		this.extractionDurationNanosec = durationNanosec;
	}
	
	/**
	 * Returns the query as a <code>String</code> to be used with the underlying
	 * graph database.
	 * 
	 * <p>The format of the query is defined by the underlying database.
	 * 
	 * @return The query to execute with labels for parameters.
	 */
	public final String getQuery() {
		return query;
	}
	
	/**
	 * Sets the query. 
	 * @param query The query to execute.
	 */
	protected final void setQuery(final String query) {
		this.query = query;
		// The relation name and its uniqueId attribute come from system properties read on each
		// call; with the defaults the marker searched for is "relation.uniqueId".
		String resultRelation = System.getProperty(RELATION_NAME_PROPERTY, RELATION_NAME_DEFAULT);
		String resultRelationUniqueId = resultRelation + "." + System.getProperty(RELATION_UNIQUEID_ATTR_NAME_PROPERTY, RELATION_UNIQUEID_ATTR_NAME_DEFAULT);
		// Once a query contains the marker the flag stays true: a later setQuery without it does
		// not clear it. A null query throws NullPointerException here.
		if (this.getQuery().contains(resultRelationUniqueId)) {
			this.relationQuery = true;
		}
	}
	
	/**
	 * Returns the <code>Map</code> of parameters of the query.
	 * 
	 * @return The parameters of the query.
	 */
	public final Map<String, Object> getParams() {
		return this.params;
	}

	/**
	 * Sets the <code>Map</code> of parameters of the query.
	 * 
	 * @param params The parameters of the query.
	 */
	protected final void setParams(Map<String, Object> params) {
		this.params = params;
	}
	
	/**
	 * Returns the list of records (nodes or relations) returned by the query execution.
	 * 
	 * @return The list of records, or <code>null</code> if the query execution failed.
	 */
	public final List<DbRecord> getDbRecords() {
		return dbRecords;
	}

	/**
	 * Sets the list of records (nodes or relations). If <code>null</code>,  indicates that the 
	 * result of the query execution is undefined.
	 * 
	 * @param dbRecords Either the list of resulting records or <code>null</code>. 
	 */
	protected final void setDbRecords(List<DbRecord> dbRecords) {
		this.dbRecords = dbRecords;
	}
	
	/**
	 * Returns the time of creation of the query.
	 * 
	 * @return the time of creation, in <code>long</code>.
	 */
	public final long getExecutionTime() {
		return executionTime;
	}

	
	/**
	 * Indicates if the query execution failed. Thus, if <code>true</code>,
	 * the database records are undefined. 
	 * 
	 * @return <code>true</code> if query execution failed, 
	 * 		<code>false</code> otherwise.
	 */
	public boolean hasFailed() {
		// Failure is inferred purely from dbRecords being null; an empty list counts as success
		// with no records.
		return this.dbRecords == null;
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		
		buf.append(Constants.GROUP_SEPARATOR.val());
		buf.append(Constants.GROUP_NAME_PREPEND.val() + "Query: ");
		
		buf.append("\nCypher Query:          ");
		buf.append(this.getQuery());
		buf.append("\nParameters:            ");
		buf.append(this.getParams());
		
		buf.append("\nDuration (ms)          ");
		// Both durations are kept in nanoseconds; dividing by one million gives milliseconds, e.g.
		// 2,500,000 ns shows as 2.5.
		buf.append((this.getExtractionDurationNanosec() + 
			this.getExecutionDurationNanosec()) / ObjectRate.ONE_MILLION);
		
		buf.append("\nQuery Execution (ms)   ");
		buf.append(this.getExecutionDurationNanosec() / ObjectRate.ONE_MILLION);
		buf.append("\nData Extraction (ms)   ");
		buf.append(this.getExtractionDurationNanosec() / ObjectRate.ONE_MILLION);
		
		// Shows the raw millisecond timestamp followed by its formatted form; the timestamp is
		// taken when the object is built, not when the query runs.
		buf.append("\nExecution Time:        " ).append(this.getExecutionTime() 
			+ " [" + DateTimeUtil.toString(this.getExecutionTime()) + "]");
		
		buf.append("\nResult:                ");
		if (this.hasFailed()) {
			buf.append("Failure");
		} else if (this.getDbRecords().isEmpty()) {
			buf.append("No records returned");
		} else {
			int nb = 0;
			for (DbRecord dbRecord : this.getDbRecords()) {
				buf.append("\n----- ");
				// Index is padded to two characters, so "[ 0]" up to "[99]" stay aligned.
				buf.append(String.format("[%2s] %s", nb, dbRecord.toString()));
				nb++;
			}
		}
		
		return buf.toString();
	}

	/**
	 * True when the query text referenced the relation uniqueId marker, meaning results are
	 * relations rather than nodes.
	 */
	public final boolean isRelationQuery() {
		return relationQuery;
	}
}
