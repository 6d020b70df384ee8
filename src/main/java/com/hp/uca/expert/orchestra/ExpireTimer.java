package com.hp.uca.expert.orchestra;

public class ExpireTimer {
	
	private long wait;
	
	/**
	 * Default wait in milliseconds, used as the idle sleep of the join thread.
	 */
	public static final long DEFAULT_WAIT = 10000;

	
	public ExpireTimer() {
		super();
		this.wait = DEFAULT_WAIT;
	}

	public ExpireTimer(long wait) {
		this.wait = wait;
	}
		
	/**
	 * @return the wait time
	 */
	public final long getWait() {
		return this.wait;
	}
	
	/**
	 * @param wait the wait time to set
	 */
	public final void setWait(long wait) {
		this.wait = wait;
	}
}
