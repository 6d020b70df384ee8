/* Stand-in for the maker's com.hp.uca.common library (not available): a sleep-and-retry loop with a maximum number of iterations. */
package com.hp.uca.common.retry;

import com.hp.uca.common.retry.exception.CanceledByUserException;
import com.hp.uca.common.retry.exception.MaxIterationReachedException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drives a retry loop: {@code while (retry.sleep()) { if (done) retry.displayRetrySuccess(); }}.
 * Each sleep waits one period (growing by the first period each time when the increment is on); once the maximum
 * number of iterations is used, the next sleep throws {@link MaxIterationReachedException}.
 */
public class RetryMechanism {

	private static final Logger LOG = LoggerFactory.getLogger(RetryMechanism.class);

	private final long initialPeriod;
	private long period;
	private boolean periodIncrement = true;
	private long maxIterationNumber = Long.MAX_VALUE;
	private long iteration;
	private volatile boolean noMoreSleep;
	private volatile boolean canceled;

	/**
	 * @param period the wait between two tries, in ms
	 */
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

	/**
	 * @return true once the loop has succeeded: the next sleep returns false
	 */
	public boolean isNoMoreSleep() {
		return noMoreSleep;
	}

	/**
	 * Cancels the loop: the next sleep throws {@link CanceledByUserException}.
	 */
	public void cancel() {
		canceled = true;
	}

	/**
	 * Waits one period.
	 *
	 * @return false when the loop has succeeded (see {@link #displayRetrySuccess()}), true after a wait
	 */
	public boolean sleep() throws InterruptedException, CanceledByUserException, MaxIterationReachedException {
		if (noMoreSleep) {
			return false;
		}
		if (canceled) {
			throw new CanceledByUserException("Retry canceled after " + iteration + " iteration(s)");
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

	/**
	 * Logs the success and ends the loop.
	 */
	public void displayRetrySuccess() {
		noMoreSleep = true;
		LOG.info("Success after " + iteration + " retry(ies)");
	}
}
