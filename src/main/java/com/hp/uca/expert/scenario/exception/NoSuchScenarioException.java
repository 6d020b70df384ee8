package com.hp.uca.expert.scenario.exception;

/**
 * Checked exception for a lookup of a scenario that is not known; callers must catch or declare
 * it.
 */
public class NoSuchScenarioException extends Exception {

	private static final long serialVersionUID = 4193920947105603308L;

	/**
	 * Constructor
	 * @param theCause cause of the exception
	 */	
	public NoSuchScenarioException(Throwable theCause) { 
		super(theCause); 
	}
	

	/**
	 * Constructor
	 * @param theMessage message of the exception
	 */
	public NoSuchScenarioException(String theMessage) {
		super(theMessage);
	}
	
	/**
	 * Constructor
	 * @param theMessage message of the exception
	 * @param theCause cause of the exception
	 */
	public NoSuchScenarioException(String theMessage, Throwable theCause) {
		super(theMessage, theCause);
	}
}
