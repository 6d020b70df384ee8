package com.hp.uca.expert.marshal.exception;

/**
 * Raised when an object cannot be marshalled to XML.
 */
public class BundleMarshallingException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the detail message
	 * @param cause the cause, may be null
	 */
	public BundleMarshallingException(String message, Throwable cause) {
		// GenericHelper passes the bundle creation or JAXB marshalling failure as the cause.
		super(message, cause);
	}
}
