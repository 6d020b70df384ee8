package com.hp.uca.expert.scenario.exception;

/**
 * Checked exception for a scenario definition that cannot be accepted; callers must catch or
 * declare it.
 */
public class InvalidScenarioDefinitionException extends Exception {
	
	private static final long serialVersionUID = -65455480354309267L;

	/**
	 * Constructor
	 * @param theCause cause of the exception
	 */	
	public InvalidScenarioDefinitionException(Throwable theCause) { 
		super(theCause); 
	}
	

	/**
	 * Constructor
	 * @param theMessage message of the exception
	 */
	public InvalidScenarioDefinitionException(String theMessage) {
		super(theMessage);
	}
	
	/**
	 * Constructor
	 * @param theMessage message of the exception
	 * @param theCause cause of the exception
	 */
	public InvalidScenarioDefinitionException(String theMessage, Throwable theCause) {
		super(theMessage, theCause);
	}
}
