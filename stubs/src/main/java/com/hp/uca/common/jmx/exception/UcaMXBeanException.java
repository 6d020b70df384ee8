/* Stand-in for the maker's com.hp.uca.common library (not available): JMX registration or connection error. */
package com.hp.uca.common.jmx.exception;

import com.hp.uca.common.exception.UcaException;

/**
 * An MBean cannot be named, registered, unregistered or reached.
 */
public class UcaMXBeanException extends UcaException {

	private static final long serialVersionUID = 1L;

	public UcaMXBeanException(String message, Throwable cause) {
		super(message, cause);
	}
}
