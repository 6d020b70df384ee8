/* Stand-in for the maker's com.hp.uca.common library (not available): a sleep-and-retry loop with a maximum number of iterations. */
package com.hp.uca.common.retry;

import com.hp.uca.common.retry.exception.CanceledByUserException;
import com.hp.uca.common.retry.exception.MaxIterationReachedException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drives a retry loop: {@code while (retry.sleep()) { if (done) retry.displayRetrySuccess(); }}.
 */
public class RetryMechanism {

	private static final Logger LOG = LoggerFactory.getLogger(RetryMechanism.class);

	private final long initialPeriod;
	private long period;
	private boolean periodIncrement = true;
	private long maxIterationNumber = Long.MAX_VALUE;
	private long iteration;
	private volatile boolean noMoreSleep;

	/** @param period the wait between two tries, in ms; it grows by that much each time while the increment is on */
	public RetryMechanism(long period) {
		this.initialPeriod = period;
		this.period = period;
	}

	public void setPeriodIncrement(boolean periodIncrement) {
		this.periodIncrement = periodIncrement;
	}

	public void setMaxIterationNumber(long maxIterationNumber) {
		this.maxIterationNumber = maxIterationNumber;
	}

	/** @return true once the loop has succeeded: the next sleep returns false */
	public boolean isNoMoreSleep() {
		return noMoreSleep;
	}

	/** Waits one period; false once the loop has succeeded, MaxIterationReachedException once out of iterations. */
	public boolean sleep() throws InterruptedException, CanceledByUserException, MaxIterationReachedException {
		if (noMoreSleep) {
			return false;
		}
		if (iteration >= maxIterationNumber) {
			throw new MaxIterationReachedException("Maximum number of iterations reached: " + maxIterationNumber);
		}
		Thread.sleep(period);
		iteration++;
		if (periodIncrement) {
			period += initialPeriod;
		}
		return true;
	}

	/** Logs the success and ends the loop. */
	public void displayRetrySuccess() {
		noMoreSleep = true;
		LOG.info("Success after " + iteration + " retry(ies)");
	}
}
