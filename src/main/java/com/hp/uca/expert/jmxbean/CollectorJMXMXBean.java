package com.hp.uca.expert.jmxbean;

/**
 * This interface defines the management interface for the Collector element.
 */
public interface CollectorJMXMXBean 
{
	/**
	 *  @return the number of messages received since startup
	 */
	long getReceivedMessages();

	/**
	 * @return the date of the last message received (null if no message received)
	 */
	String getDateLastReceivedMessage();

	/**
	 * @return the number of rejected messages since startup
	 */
	long getRejectedMessages();

	/**
	 * @return the date of the last message rejected (null if no message rejected) 
	 */
	String getDateLastRejectedMessage();

	/**
	 * @return the number of generated events since startup
	 */
	long getReceivedEvents();

	/**
	 * @return the date of the last event generated (null if no event generated) 
	 */
	String getDateLastReceivedEvent();

	/**
	 * @return the number of rejected events since startup
	 */
	long getRejectedEvents();

	/**
	 * @return the date of the last event rejected (null if no event rejected) 
	 */
	String getDateLastRejectedEvent();

	/** 
	 * @return the number of messages being rejected during the validation step (bad format, bad type, etc.)
	 */
	long getMessageValidationErrorsNumber();

	/**
	 * @return the date and time of the last message validation error (null if no error)
	 */
	String getDateLastMessageValidationError();

	/**
	 * Operation to reset the various counters
	 */
	void resetCounters();
	
	/**
	 * @return the collector rate (message/s)
	 */
	Double getCollectorRate();
	
	/**
	 * @return  the average event number per messages
	 */
	Double getAverageEventNbPerMessage();

	/**
	 * @return the average event rate (event/s)
	 */
	Double getAverageEventRate();

}
