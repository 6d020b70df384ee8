package com.hp.uca.expert.orchestra;

/**
 * Used for exception handling in the Orchestra.
 * 
 */
public class OrchestraWorkflowException extends Exception {

	/**
	 * Fixed serial version so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 7760529426506974093L;

	/**
	 * Constructs a new {@link OrchestraWorkflowException}.
	 * <p>
	 * See the Super class {@link Exception}
	 */
	public OrchestraWorkflowException() {
		super();
	}

	/**
	 * Constructs a new {@link OrchestraWorkflowException}.
	 * <p>
	 * See the Super class {@link Exception}
	 * 
	 * @param message
	 */
	public OrchestraWorkflowException(String message) {
		super(message);
	}

	/**
	 * Constructs a new {@link OrchestraWorkflowException}.
	 * <p>
	 * See the Super class {@link Exception}
	 * 
	 * @param cause
	 */
	public OrchestraWorkflowException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructs a new {@link OrchestraWorkflowException}.
	 * <p>
	 * See the Super class {@link Exception}
	 * 
	 * @param message
	 *            of exception
	 * @param cause
	 */
	public OrchestraWorkflowException(String message, Throwable cause) {
		super(message, cause);
	}
}
