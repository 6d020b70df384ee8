package com.hp.uca.expert.testmaterial;

import com.hp.uca.expert.state.State;

import org.drools.event.rule.ObjectInsertedEvent;
import org.drools.event.rule.ObjectRetractedEvent;
import org.drools.event.rule.ObjectUpdatedEvent;
import org.drools.event.rule.WorkingMemoryEventListener;

/**
 * Event listener to control state, when testing a ValuePack.
 */
public final class StateListener implements WorkingMemoryEventListener {

	/** Status of the state insertion. */
	private Boolean stateInserted = false;
	
	/** Status of the state update. */
	private Boolean stateUpdated = false;
	
	/** Status of the state retraction. */
	private Boolean stateRetracted = false;

	/** State ID to handle. */
	private String stateId;

	/**
	 * Constructor.
	 * 
	 * @param stateId
	 *            State ID to control
	 */
	public StateListener(String stateId) {
		this.stateId = stateId;
	}
	
	/**
	 * Only a State whose identifier matches the configured id counts. Events for other objects are
	 * ignored, and the status stays true until reset().
	 */
	public void objectInserted(ObjectInsertedEvent event) {

		// If the state is inserted
		if (event.getObject() instanceof State) {
			final State state = (State) event.getObject();
			
			// Matching the states identifier
			if(state.getIdentifier().compareTo(stateId) == 0) {
				stateInserted = true;
			}
		}
	}

	/**
	 * A retracted fact is only reachable through getOldObject(), which is why the check and cast
	 * use it instead of getObject().
	 */
	public void objectRetracted(ObjectRetractedEvent event) {

		// If the state is retracted
		if (event.getOldObject() instanceof State) {
			final State state = (State) event.getOldObject();
			
			// Matching the states identifier
			if(state.getIdentifier().compareTo(stateId) == 0) {
				stateRetracted = true;
			}
		}
    }

	/**
	 * Every matching update sets the same status, so this records that at least one update
	 * happened, not how many.
	 */
	public void objectUpdated(ObjectUpdatedEvent event) {

		// If the state is updated
		if (event.getObject() instanceof State) {
			final State state = (State) event.getObject();
			
			// Matching the states identifier
			if(state.getIdentifier().compareTo(stateId) == 0) {
				stateUpdated = true;
			}
		}
	}

	/**
	 * @return <code>true</code> if the state is inserted otherwise
	 * <code>false</code>
	 */
	public Boolean isStateInserted() {
		return stateInserted;
	}

	/**
	 * @return <code>true</code> if the state is updated otherwise
	 * <code>false</code>
	 */
	public Boolean isStateUpdated() {
		return stateUpdated;
	}

	/**
	 * @return <code>true</code> if the state is retracted otherwise
	 * <code>false</code>
	 */
	public Boolean isStateRetracted() {
		return stateRetracted;
	}

	/**
	 * Reset the flags.
	 */
	public void reset() {
		stateInserted = false;
		stateUpdated = false;
		stateRetracted = false;
	}
}
