/* Stand-in for the maker's com.hp.umb adapter library (not available): bus exception. */
package com.hp.umb.adapter.exceptions;

/**
 * Mediation bus exception: zookeeper connection (the in-JVM bus has no zookeeper and never throws it).
 */
public class ZookeeperConnectionException extends Exception {
	private static final long serialVersionUID = 1L;
}
