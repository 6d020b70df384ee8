/* Stand-in for the maker's com.hp.uca.common library (not available): a number of objects handled in a duration. */
package com.hp.uca.common.statistics;

/**
 * A number of objects handled in a duration, and the resulting rate in objects per second.
 */
public class ObjectRate {

	/** Nanoseconds in a millisecond. */
	public static final double ONE_MILLION = 1000000.0;

	private static final double ONE_BILLION = 1000000000.0;

	private final long nbObjects;
	private final long durationNanos;

	public ObjectRate(long nbObjects, long durationNanos) {
		this.nbObjects = nbObjects;
		this.durationNanos = durationNanos;
	}

	/** @return the rate in objects per second (0 for an empty duration) */
	public Double getObjectRate() {
		return durationNanos <= 0 ? 0.0 : nbObjects * ONE_BILLION / durationNanos;
	}

	@Override
	public String toString() {
		return String.format("%.2f objects/s (%d objects in %.3f ms)", getObjectRate(), nbObjects, durationNanos / ONE_MILLION);
	}
}
