/*
 * Holds one pending join: an event UUID, a deadline held in maxWait, and a cloned destination
 * scenario, all used by JoinTask when the deadline passes.
 */
package com.hp.uca.expert.orchestra;

import com.hp.uca.expert.orchestra.route.ExtendedDestination;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConvergenceItem {
	
	/**
	 * Logger
	 */
	private static final Logger LOG = LoggerFactory.getLogger(ConvergenceItem.class.getName());
	private UUID eventUUID = null;
	private long maxWait = 0;
	private ExtendedDestination convergenceScenario = null;
	
	public ConvergenceItem(UUID eventUUID,
			long maxWait,
			ExtendedDestination convergenceScenario) {
		this.eventUUID = eventUUID;
		this.maxWait = maxWait;
		try {
			// If cloning fails, only a warning is logged and convergenceScenario stays null.
			this.convergenceScenario = convergenceScenario.clone();
		} catch (CloneNotSupportedException e) {
			LOG.warn("Cloning scenario name");
		}
	}

	/**
	 * Leaves the UUID and scenario null; JoinTask uses such an item only as a probe, setting its
	 * maxWait to the current time.
	 */
	public ConvergenceItem() {
		super();
	}
	
	/**
	 * @return maximum time to wait
	 */
	public final long getMaxWait() {
		return this.maxWait;
	}
	
	/**
	 * @param wait maximum time to wait
	 */
	public final void setMaxWait(long wait) {
		// JoinTask removes the item from its sorted set before calling this and re-adds it
		// afterwards.
		this.maxWait = wait;
	}

	/**
	 * @return eventUUID
	 */
	public final UUID getEventUUID() {
		return eventUUID;
	}

	/**
	 * @return convergenceScenario
	 */
	public final ExtendedDestination getConvergenceScenario() {
		return convergenceScenario;
	}
	

}
