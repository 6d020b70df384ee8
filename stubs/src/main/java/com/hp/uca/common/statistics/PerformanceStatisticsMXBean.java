/* Stand-in for the maker's com.hp.uca.common library (not available): JMX view of the performance statistics. */
package com.hp.uca.common.statistics;

/**
 * JMX view of {@link PerformanceStatistics}.
 */
public interface PerformanceStatisticsMXBean {

	ObjectRate getConsolidatedRate();

	ObjectRate getHighestRate();

	ObjectRate getLastRate();

	ObjectRate getLongestBurstRate();

	long getNbOfMeasure();

	long getTimeSinceStartup();

	Double getActivityPercentage();

	Double getRate();
}
