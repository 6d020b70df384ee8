package com.hp.uca.expert.topology.query.result;

import java.util.HashMap;
import java.util.Map;

/**
 * This Class is used to store the elements of a node in a database.
 *
 */
public class DbRecord {
	
	// DB Node
	private String dbUniqueIdReference;
	private String dbType;
	private Long dbId;
	private String dbDomain;
	
	// Optional Data
	private Map<String, Object> additionalData = new HashMap<String, Object>(2);
	
	// Constructors
	public DbRecord() {
		super();
	}
	
	/**
	 * The instantiation of a <code>DbRecord</code> fills the db node information.
	 * 
	 * @param dbUniqueIdReference The unique id used to identify the same DB. 
	 * @param dbType The db type.
	 * @param dbId The id of the db node.
	 * @param dbDomain The business domain of the db.
	 */
	public DbRecord(final String dbUniqueIdReference, final String dbType, final Long dbId, final String dbDomain) {
		this.dbId = dbId;
		this.dbType = dbType;
		this.dbUniqueIdReference = dbUniqueIdReference;
		this.dbDomain = dbDomain;
	}
	

	@Override
	public String toString() {
		// Widths pad to a minimum only; longer values are printed in full.
		return String.format("[dbId: %6s][dbType: %10s][dbUniqueId: %15s][dbDomain: %10s][addData: %s]",
				this.getDbId(), this.getDbType(), this.getDbUniqueIdReference(), this.getDbDomain(), this.getAdditionalData());
	}

	/**
	 * Returns the unique id of the database. Can be a CI id or an aggregated value.
	 * 
	 * @return The unique id of the database, as a <code>String</code>.
	 */
	public final String getDbUniqueIdReference() {
		return dbUniqueIdReference;
	}

	/**
	 * Sets the unique id of the database. Can be a CI id or an aggregated value.
	 * 
	 * @param dbUniqueIdReference The unique id, as a <code>String</code>.
	 */
	public final void setDbUniqueIdReference(final String dbUniqueIdReference) {
		this.dbUniqueIdReference = dbUniqueIdReference;
	}
	
	/**
	 * Returns the type of the database.
	 * 
	 * @return The db type, as a <code>String</code>.
	 */
	public final String getDbType() {
		return dbType;
	}

	/**
	 * Sets the type of the Database.
	 * 
	 * @param dbType The db type, as a <code>String</code>.
	 */
	public final void setDbType(final String dbType) {
		this.dbType = dbType;
	}

	/**
	 * Returns the unique identifier of the database node, in the graph.
	 * 
	 * @return The id of the database, as a <code>Long</code>.
	 */
	public final Long getDbId() {
		return dbId;
	}

	/**
	 * Sets the id of the Database.
	 * 
	 * @param dbId The id of the database node.
	 */
	public final void setDbId(final long dbId) {
		// Takes a primitive long, so this setter cannot clear the id back to null, unlike the
		// constructor.
		this.dbId = dbId;
	}
	
	/**
	 * Get the business domain of the database.
	 * 
	 * @return The domain of the database,  as a <code>String</code>.
	 */
	public final String getDbDomain() {
		return dbDomain;
	}

	/**
	 * Set the business domain of the database.
	 * 
	 * @param dbDomain The domain of the database,  as a <code>String</code>.
	 */
	public final void setDbDomain(final String dbDomain) {
		this.dbDomain = dbDomain;
	}

	/**
	 * Returns the additional data contained in DbRecord, if any, or an empty 
	 * <code>Map</code>.
	 * 
	 * @return The additional data, as a <code>Map</code>.
	 */
	public final Map<String, Object> getAdditionalData() {
		// Returns the live map, not a copy, so changes by the caller change this record.
		return additionalData;
	}
	
}
