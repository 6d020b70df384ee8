/*
 * Records which alarm was deleted, by identifier, and the clock time at which this record was
 * built.
 */
package com.hp.uca.expert.store.mappers;

import com.hp.uca.expert.x733alarm.AlarmDeletionInterface;

/**
 * Class to map an alarm deletion
 */

public class AlarmDeletionMapper {

	String identifier ;
	long deletionTime ;
	/**
	 * Both constructors stamp deletionTime at construction. This one reads the identifier from the
	 * deletion object, so that object must not be null.
	 */
	public AlarmDeletionMapper(AlarmDeletionInterface alarm) {
		this.identifier = alarm.getIdentifier() ;
		this.deletionTime = System.currentTimeMillis() ;
	}
	public AlarmDeletionMapper(String identifier) {
		this.identifier = identifier ;
		this.deletionTime = System.currentTimeMillis() ;
	}
	public String getIdentifier() {
		return identifier;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	public long getDeletionTime() {
		return deletionTime;
	}
	public void setDeletionTime(long deletionTime) {
		this.deletionTime = deletionTime;
	}
}
