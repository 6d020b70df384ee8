package com.hp.uca.expert.testmaterial;

import com.hp.uca.expert.flag.FlagBase;

import org.drools.event.rule.ObjectInsertedEvent;
import org.drools.event.rule.ObjectRetractedEvent;
import org.drools.event.rule.ObjectUpdatedEvent;
import org.drools.event.rule.WorkingMemoryEventListener;

/**
 * Event listener to control flags, when testing a ValuePack.
 */
public final class FlagEventListener implements WorkingMemoryEventListener {

	/** Status of the flag insertion. */
	private Boolean flagInserted = false;
	
	/** Status of the flag update. */
	private Boolean flagUpdated = false;
	
	/** Flag ID to handle. */
	private final String flagId;
	
    /**
     * Constructor.
     * @param flagId Flag ID to control.
     */
	public FlagEventListener(String flagId) {
		this.flagId = flagId;
	}
	
	/**
	 * Only insertions of a FlagBase whose id equals the configured flag id set the status, and it
	 * stays set until reset() is called. A flag with a null id would throw here.
	 */
	public void objectInserted(ObjectInsertedEvent event) {
		if (event.getObject() instanceof FlagBase) {
			FlagBase f = (FlagBase) event.getObject();
			if (f.getId().compareTo(flagId) == 0) {
				flagInserted = true;
			}
		}
	}

	/**
	 * Retractions are not tracked for flags, so there is no retracted status to query.
	 */
	public void objectRetracted(ObjectRetractedEvent event) {
		
    }

	/**
	 * This uses the same id matching as objectInserted and sets only the update status.
	 */
	public void objectUpdated(ObjectUpdatedEvent event) {
		if (event.getObject() instanceof FlagBase) {
			FlagBase f = (FlagBase) event.getObject();
			if (f.getId().compareTo(flagId) == 0) {
				flagUpdated = true;
			}
		}
	}	
	
	public Boolean isFlagInserted() {
		return flagInserted;
	}
	
	public Boolean isFlagUpdated() {
		return flagUpdated;
	}
	
	/**
	 * Reset the flags.
	 */
	public void reset() {
		flagUpdated = false;
		flagInserted = false;
	}
}
