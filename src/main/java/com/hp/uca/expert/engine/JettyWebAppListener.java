/*
 * Logs each lifecycle transition of a Jetty component it is registered on, using the event's
 * string form. Failures go out at error level, and starting, started, stopping and stopped go out
 * at info level.
 */
package com.hp.uca.expert.engine;

import org.mortbay.component.LifeCycle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * lifeCycle listener for webapp startup.
 *
 */
public class JettyWebAppListener implements LifeCycle.Listener {
    private static Logger log = LoggerFactory.getLogger(JettyWebAppListener.class);


	/**
	 * Only this callback passes the throwable to the logger, so a failed start shows its stack
	 * trace.
	 */
	public void lifeCycleFailure(LifeCycle event, Throwable cause) {
		if( log.isErrorEnabled() ) {
			log.error("webapp failure:" + event, cause);
		}
	}

	public void lifeCycleStarted(LifeCycle event) {
		if( log.isInfoEnabled() ) {
			log.info("webapp started:" + event);
		}
	}

	public void lifeCycleStarting(LifeCycle event) {
		if( log.isInfoEnabled() ) {
			log.info("webapp starting:" + event);
		}
	}

	public void lifeCycleStopped(LifeCycle event) {
		if( log.isInfoEnabled() ) {
			log.info("webapp stopped:" + event);
		}
	}

	public void lifeCycleStopping(LifeCycle event) {
		if( log.isInfoEnabled() ) {
			log.info("webapp stopping:" + event);
		}
	}
}
