package com.hp.uca.expert.topology.query.result;

/**
 * This Class is used to store the elements of a node in a database.
 * Specially used for the request IMPACTED_BY where ImpactingDB are returned by the query.
 *
 */
public class DbExtendedRecord  extends DbRecord {
	
	// DB Node
	private Long totalImpactingNodes;
	
	// Impacting DB Node
	private Long impactingDbId;
	private String impactingDbRelationType;
	private String impactingDbType;
	
	// Constructors
	public DbExtendedRecord() {
		// Leaves every field null; callers fill them through the setters.
		super();
	}
	
	/**
	 * The instantiation of a <code>DbExtendedRecord</code> fills the db node information and impacting db node information.
	 * 
	 * @param dbUniqueIdReference The unique id used to identify the same DB. 
	 * @param dbType The db type.
	 * @param dbId The id of the db node.
	 * @param dbDomain The business domain of the db.
	 * @param totalImpacting The number of impacting DBs.
	 * @param impactingDbId The impacting db id value as a <code>Long</code>.
	 * @param impactingDbRelationType The type of the relationship between the current db and the impacting db.
	 * @param impactingDbType The type of the impacting db.
	 */
	public DbExtendedRecord(final String dbUniqueIdReference, final String dbType, final Long dbId, final String dbDomain, final Long totalImpacting, 
			final Long impactingDbId, final String impactingDbRelationType, final String impactingDbType) {
		// Base node fields are filled by DbRecord; the remaining four describe the impacting DB
		// returned with the node.
		super(dbUniqueIdReference, dbType, dbId, dbDomain);
		// Any of these values may be null; the format in toString prints null as "null".
		this.totalImpactingNodes = totalImpacting;
		this.impactingDbId = impactingDbId;
		this.impactingDbRelationType = impactingDbRelationType;
		this.impactingDbType = impactingDbType;
	}
	

	@Override
	public String toString() {
		// Same layout as DbRecord.toString with the total and impacting-DB fields inserted before
		// the additional data; widths only pad, they never truncate.
		return String.format("[dbId: %6s][dbType: %10s][dbUniqueId: %15s][dbDomain: %10s] [dbTotalImpacting: %3s]"
				+ "[impactingDbId: %6s][impactingDbType: %6s][impactingDbRelationType: %6s][addData: %s]",
				this.getDbId(), this.getDbType(), this.getDbUniqueIdReference(), this.getDbDomain(),
				this.getTotalImpactingNodes(),
				this.getImpactingDbId(), this.getImpactingDbType(), this.getImpactingDbRelationType(),
				this.getAdditionalData());
	}

	/**
	 * Returns the node id of the impacting db.
	 * 
	 * @return The impacting db id value as a <code>Long</code>.
	 */
	public final Long getImpactingDbId() {
		return impactingDbId;
	}

	/**
	 * Set the node id of the impacting db.
	 * 
	 * @param impactingDbId The impacting db id value as a <code>Long</code>.
	 */
	public final void setImpactingDbId(final Long impactingDbId) {
		this.impactingDbId = impactingDbId;
	}

	/**
	 * Returns the type of the relationship between the node db and the impacting db.
	 * 
	 * @return The impacting db relationship type as a <code>String</code>.
	 */
	public final String getImpactingDbRelationType() {
		return impactingDbRelationType;
	}

	/**
	 * Set the type of the relationship between the node db and the impacting db.
	 * 
	 * @param impactingDbRelationType The impacting db relationship type as a <code>String</code>.
	 */
	public final void setImpactingDbRelationType(final String impactingDbRelationType) {
		this.impactingDbRelationType = impactingDbRelationType;
	}

	/**
	 * Returns the number of impacting nodes on the database.
	 * 
	 * @return The number of impacting nodes as a <code>Long</code>.
	 */
	public final Long getTotalImpactingNodes() {
		return totalImpactingNodes;
	}

	/**
	 * Set the number of impacting nodes on the database.
	 * 
	 * @param totalImpactingNodes The number of impacting nodes as a <code>Long</code>.
	 */
	public final void setTotalImpactingNodes(final Long totalImpactingNodes) {
		this.totalImpactingNodes = totalImpactingNodes;
	}

	/**
	 * Get the type of the impacting database.
	 * 
	 * @return The impacting db type as a <code>String</code>.
	 */
	public final String getImpactingDbType() {
		return impactingDbType;
	}

	/**
	 * Set the type of the impacting database.
	 * 
	 * @param impactingDbType The type of the Impacting DB as a <code>String</code>.
	 */
	public final void setImpactingDbType(final String impactingDbType) {
		this.impactingDbType = impactingDbType;
	}

}
