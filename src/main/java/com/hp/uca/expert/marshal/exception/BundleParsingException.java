package com.hp.uca.expert.marshal.exception;

/**
 * Raised when an XML text cannot be parsed into its object.
 */
public class BundleParsingException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the detail message
	 * @param cause the cause, may be null
	 */
	public BundleParsingException(String message, Throwable cause) {
		// GenericHelper passes a null cause when the XML parses into a class other than the
		// expected one.
		super(message, cause);
	}
}
