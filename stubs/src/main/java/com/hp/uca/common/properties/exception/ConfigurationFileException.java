/* Stand-in for the maker's com.hp.uca.common library (not available): error reading or writing a configuration file. */
package com.hp.uca.common.properties.exception;

import com.hp.uca.common.exception.UcaException;

/**
 * A configuration file is missing, invalid or cannot be written.
 */
public class ConfigurationFileException extends UcaException {

	private static final long serialVersionUID = 1L;

	public ConfigurationFileException(String message) {
		super(message);
	}

	public ConfigurationFileException(String message, Throwable cause) {
		super(message, cause);
	}
}
