package com.hp.uca.expert.state;

import com.hp.uca.expert.event.Event;

import java.util.Arrays;
import java.util.List;

/**
 * The state of a topology node: its type, a status and a value. The status is one of OK, LOW,
 * MEDIUM, HIGH and CRITICAL (any case), whose ordinals are 0 to 4.
 */
public class State extends Event {

	private static final long serialVersionUID = -3176960322004409163L;

	/**
	 * The list order defines the ordinals, so inserting or reordering statuses changes
	 * getStatusOrdinal results.
	 */
	private static final List<String> STATUSES = Arrays.asList("OK", "LOW", "MEDIUM", "HIGH", "CRITICAL");

	private final String dbType;
	private final String status;
	private final Double value;

	/**
	 * @param identifier the state identifier
	 * @param dbType type of the topology node
	 * @param status OK, LOW, MEDIUM, HIGH or CRITICAL, in any case
	 * @param value the value
	 * @throws IllegalArgumentException for another status
	 */
	public State(String identifier, String dbType, String status, Double value) {
		// The check ignores case, but the status is stored as given: "high" is kept as "high" and
		// has ordinal 3. A null status is refused.
		if (status == null || !STATUSES.contains(status.toUpperCase())) {
			throw new IllegalArgumentException("Unknown state status [" + status + "], expected one of " + STATUSES);
		}
		setIdentifier(identifier);
		this.dbType = dbType;
		this.status = status;
		this.value = value;
	}

	public String getDbType() {
		return dbType;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * @return 0 for OK, then 1 (LOW) to 4 (CRITICAL)
	 */
	public int getStatusOrdinal() {
		// This is never -1, because the constructor accepts only listed statuses.
		return STATUSES.indexOf(status.toUpperCase());
	}

	public boolean isStatusOk() {
		return getStatusOrdinal() == 0;
	}

	public Double getValue() {
		return value;
	}

	@Override
	public String toFormattedString() {
		return super.toFormattedString() + "\ndbType:              " + dbType + "\nstatus:              " + status
				+ "\nvalue:               " + value;
	}

	@Override
	public String toString() {
		return String.format("State[%s][%s][%s][%s]", getIdentifier(), dbType, status, value);
	}
}
