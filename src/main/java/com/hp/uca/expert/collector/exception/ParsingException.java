package com.hp.uca.expert.collector.exception;

public class ParsingException extends Exception
{
	/**
	 * A fixed serialVersionUID keeps serialized instances compatible while the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 1520567639241640251L;

	/**
	 * Constructor of the class.
	 * 
	 * @param message
	 *            String
	 */
	public ParsingException(String message)
	{
		super(message);
	}

	/**
	 * Constructor of the class.
	 * 
	 * @param message
	 *            String
	 * @param t
	 *            Throwable
	 */
	public ParsingException(String message,
		Throwable t)
	{
		super(message, t);
	}
}
