/* Stand-in for the maker's com.hp.uca.common library (not available): processing rate statistics built from timed measures. */
package com.hp.uca.common.statistics;

/**
 * Processing rate statistics, from measures of objects handled between {@link #startMeasure()} and {@link #finalizeMeasure(long)}.
 */
public class PerformanceStatistics implements PerformanceStatisticsMXBean {

	private static final double HUNDRED = 100.0;

	private final ThreadLocal<Long> measureStart = new ThreadLocal<Long>();
	private long startupNanos;
	private long nbOfMeasure;
	private long totalObjects;
	private long busyNanos;
	private ObjectRate lastRate;
	private ObjectRate highestRate;
	private ObjectRate longestBurstRate;
	private long longestBurstNanos;

	public PerformanceStatistics() {
		resetRates();
	}

	/** Starts a measure in the current thread. */
	public void startMeasure() {
		measureStart.set(System.nanoTime());
	}

	/** Ends the measure of the current thread (if any), which handled nbObjects objects. */
	public void finalizeMeasure(long nbObjects) {
		Long start = measureStart.get();
		if (start == null) {
			return;
		}
		measureStart.remove();
		long duration = System.nanoTime() - start;
		ObjectRate rate = new ObjectRate(nbObjects, duration);
		synchronized (this) {
			nbOfMeasure++;
			totalObjects += nbObjects;
			busyNanos += duration;
			lastRate = rate;
			if (rate.getObjectRate() > highestRate.getObjectRate()) {
				highestRate = rate;
			}
			if (duration > longestBurstNanos) {
				longestBurstNanos = duration;
				longestBurstRate = rate;
			}
		}
	}

	/** Starts all statistics again from now. */
	public synchronized void resetRates() {
		startupNanos = System.nanoTime();
		nbOfMeasure = 0;
		totalObjects = 0;
		busyNanos = 0;
		longestBurstNanos = 0;
		lastRate = new ObjectRate(0, 0);
		highestRate = lastRate;
		longestBurstRate = lastRate;
	}

	/** @return all objects over all measured (busy) time */
	@Override
	public synchronized ObjectRate getConsolidatedRate() {
		return new ObjectRate(totalObjects, busyNanos);
	}

	@Override
	public synchronized ObjectRate getHighestRate() {
		return highestRate;
	}

	@Override
	public synchronized ObjectRate getLastRate() {
		return lastRate;
	}

	/** @return the rate of the longest measure */
	@Override
	public synchronized ObjectRate getLongestBurstRate() {
		return longestBurstRate;
	}

	@Override
	public synchronized long getNbOfMeasure() {
		return nbOfMeasure;
	}

	/** @return the time since startup or the last reset, in ms */
	@Override
	public synchronized long getTimeSinceStartup() {
		return (System.nanoTime() - startupNanos) / 1000000L;
	}

	/** @return the share of the time since startup spent in measures, in percent */
	@Override
	public synchronized Double getActivityPercentage() {
		long elapsed = System.nanoTime() - startupNanos;
		return elapsed <= 0 ? 0.0 : busyNanos * HUNDRED / elapsed;
	}

	/** @return all objects over the time since startup, in objects per second */
	@Override
	public synchronized Double getRate() {
		return new ObjectRate(totalObjects, System.nanoTime() - startupNanos).getObjectRate();
	}
}
