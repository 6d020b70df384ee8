package com.hp.uca.expert.audit;

/**
 * Interface to implement to add new Audit data.
 * 
 * It requires the implementation of <code>getAudit</code> method.
 *
 */
public interface Auditable {
	/**
	 * Platform line separator, computed once through the %n format, for building multi-line audit
	 * text.
	 */
	String newline = String.format("%n");

	/**
	 * Get Audit String
	 * @return Audit string
	 */
public String getAudit();

	
}
