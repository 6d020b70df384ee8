package com.hp.uca.expert.jmxbean;

import java.util.List;

/**
 * This interface defines the management interface for the Dispatcher element.
 */
public interface DispatcherJMXMXBean 
{
	
	/**
	 * @return current size of the queue
	 */
	int getQueue_CurrentSize() ;

	/**
	 * @return the total number of objects received since startup
	 */
	long getQueue_TotalObjects();

	/**
	 * @return the high water mark of the queue
	 */
	int getQueue_HighWaterMark();

	/**
	 * @return a list of pairs (high water mark , number of received objects) when a high water mark is set.
	 */
	List<String> getQueue_SizeHistory();

	/**
	 * @return the number of times the queue has been zeroed since the last high water mark
	 */
	long getQueue_NumberZeroedSinceLastHighWaterMark();

	/** 
	 * @return the number of objects received in the queue since the last high water mark
	 */
	long getQueue_TotalObjectsSinceLastHighWaterMark() ;

	/**
	 * @return the date of the last high water mark
	 */
	String getQueue_DateLastHighWaterMark();

	/**
	 * @return the date and time of the last subscription (null if no subscription yet)
	 */
	String  getQueue_DateLastSubscribe();

	/**
	 * @return the date and time of the last publication (null if no publication yet)
	 */
	String  getQueue_DateLastPublish();

	/**
	 * @return the date and time of the last zeroing (null if no zeroing yet)
	 */
	String  getQueue_DateLastZeroed();

	/**
	 * @return true if the high water mark is regularly being increased, false else.
	 */
	boolean getQueue_HighWaterMarkStillIncreasing();
	
	/**
	 * @return the number of DB deletion events received
	 */
	long getQueue_TotalDeletionEvents();
	
	/**
	 * @return the number of DB change events received
	 */
	long getQueue_TotalChangesEvents();
	
	/**
	 * @return the date of the last deletion event (null if never)
	 */
	String getQueue_DateLastDeletionEvent();
	
	/**
	 * @return the date of the last change event (null if never)
	 */
	String getQueue_DateLastChangeEvent();
	
	/**
	 * @return the dispatcher rate (events/s)
	 */
	Double getDispatcherRate();

	/**
	 * @param logEvents : to enable or disable the logging of all events being dispatched.
	 */
	void setLogEvents(boolean logEvents);
	
	/**
	 * @return true if the logging of dispatched events has been activated, false otherwise
	 */
	boolean getLogEvents();

	/**
	 * resets all the statistics of the JMX beans
	 */
	void resetCounters();

}
