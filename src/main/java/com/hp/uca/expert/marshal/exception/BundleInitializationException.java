package com.hp.uca.expert.marshal.exception;

/**
 * Raised when a marshalling bundle (JAXB context, marshaller, unmarshaller) cannot be created.
 */
public class BundleInitializationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the detail message
	 * @param cause the cause, may be null
	 */
	public BundleInitializationException(String message, Throwable cause) {
		// GenericHelper passes the JAXBException from building the JAXB context as the cause.
		super(message, cause);
	}
}
