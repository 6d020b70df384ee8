package com.hp.uca.expert.engine.template.exception;

/**
 * The Class TemplateCompilationException is used to wrap all throwable which occur
 * while compiling or saving a drl template.
 *
 */
public class TemplateCompilationException extends Exception {

	/**
	 * Keep this value fixed so serialized instances stay compatible.
	 */
	private static final long	serialVersionUID	= 8847326184734554706L;

	/**
	 * Instantiates a new template compilation exception.
	 *
	 * @param message the message
	 */
	public TemplateCompilationException(String message) {
		// No cause is attached.
		super(message);
	}
	
	/**
	 * Instantiates a new template compilation exception.
	 *
	 * @param message the message
	 * @param t the throwable
	 */
	public TemplateCompilationException(String message, Throwable t) {
		// The cause is kept for the stack trace; the compile and save code passes the cause's
		// toString as the message.
		super(message, t);
	}

}
