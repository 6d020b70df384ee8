/* Stand-in for the maker's EML expression library (not available): a parse or evaluation error of an expression. */
package com.hpe.uca.eml;

/**
 * Raised when an EML expression cannot be parsed or evaluated, or gives a result of the wrong type.
 */
public class EmlException extends Exception {

	private static final long serialVersionUID = 1L;

	public EmlException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
