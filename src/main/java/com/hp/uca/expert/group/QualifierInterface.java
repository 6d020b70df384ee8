package com.hp.uca.expert.group;

/**
 * Implemented by qualifier enums so that QualifierContainer can obtain their not-match and
 * not-qualified members generically.
 */
public interface QualifierInterface<Q> {
	/**
	 * return notQualified qualifier
	 */
	public abstract Q getNotQualified();

	/**
	 * return notMatch qualifier
	 */
	public abstract Q getNotMatch();
	
	/**
	 * @return true if this qualifier is the getNotMatch qualifier.
	 */
	public boolean isNotMatch();
	
	/**
	 * @return true if this qualifier is the getNotQualified qualifier.
	 */
	public boolean isNotQualified();
}
