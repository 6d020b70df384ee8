/*
 * Keeps recently published notification events in one shared synchronized list so a GUI can poll
 * for those newer than a timestamp. Publishing and polling both first purge entries older than
 * RETENTION_DELAY, so the list holds only about the last minute of events. Publishing is dropped
 * entirely while JettyServer.getInstance() returns null. Each poll result ends with a freshly
 * created event whose timestamp the caller can send back as its next fromTimestamp.
 */
package com.hp.uca.expert.gui.notification;

import com.hp.uca.expert.engine.JettyServer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationServices {
    private static Logger log =LoggerFactory.getLogger(NotificationServices.class);

    /**
     * Shared by all callers and also used as the lock when iterating, as
     * Collections.synchronizedList requires for traversal.
     */
    private final List<NotificationEvent> notificationEvents=Collections.synchronizedList(new LinkedList<NotificationEvent>());
    /**
     * Retention window in milliseconds (60 seconds).
     */
    private static final long RETENTION_DELAY=60000L;

    private final List<NotificationEvent> getNotificationEvents()
    {
        return notificationEvents;
    }

    public final Collection<NotificationEvent> getNotificationEvents(Long fromTimestamp)
    {
    	cleanUpOldNotifications();

        Collection<NotificationEvent> lastEventsSinceTimestamp=new ArrayList<>();
        // A null fromTimestamp skips the search, so the result holds only the fresh trailing
        // event.
        if (fromTimestamp!=null)
        {
            synchronized( getNotificationEvents() )
            {
                for (NotificationEvent notificationEvent : getNotificationEvents())
                {
                	// Strictly greater, so an event stamped exactly at fromTimestamp is left out.
                	if(notificationEvent.getTimestamp()>fromTimestamp)
                	lastEventsSinceTimestamp.add(notificationEvent);
                }
            }
        	
            if (log.isTraceEnabled())
            {
                for (NotificationEvent notificationEvent : lastEventsSinceTimestamp)
                {
                    log.trace("getNotificationEvents(): sending [" + notificationEvent.hashCode() + "]" + notificationEvent.getExplanation());
                }
            }
        }
        
    	// always end the result with a fresh event
    	lastEventsSinceTimestamp.add(new NotificationEvent());

    	return lastEventsSinceTimestamp;
    }


    public long getServerTime()
    {
        return System.currentTimeMillis();
    }

    private void cleanUpOldNotifications()
    {
    	if  (getNotificationEvents().isEmpty()  )
    	{
    		return;
    	}
        long timeNow=getServerTime();

        List<NotificationEvent> toRemove=new ArrayList<>();

        synchronized( getNotificationEvents() )
        {
        	for(NotificationEvent notificationEvent : getNotificationEvents())
            {
            	// With timeNow 100000 the cutoff is 40000: an event at 39999 is removed, one at
            	// 40000 stays.
            	if (notificationEvent.getTimestamp() <timeNow-RETENTION_DELAY)
            	toRemove.add(notificationEvent);
            }

            // Removal runs inside the same lock, so no other list call can interleave between
            // collecting and removing.
            getNotificationEvents().removeAll(toRemove);
        }

        if (log.isTraceEnabled())
        {
            for (NotificationEvent notificationEvent : toRemove)
            {
                log.trace("cleanUpOldNotifications(): ====> Removed [" + notificationEvent.hashCode() + "]" + notificationEvent.getExplanation());
            }
        }
    }

	/**
	 * Publish an event to the GUI
	 */
    public void publishEvent(final NotificationEvent newNotificationEvent)
    {
        // nothing to publish to without a running server
    	if (JettyServer.getInstance()==null)
    	{
    	    // Events published before the server instance exists are discarded, not queued.
    	    return;
    	}
    	
        //auto cleanup when publishing also
        cleanUpOldNotifications();

        if (log.isDebugEnabled())
        {
            log.debug("publishEvent(): publishing ["+ newNotificationEvent.hashCode()+"]"+newNotificationEvent.getExplanation());
        }
        getNotificationEvents().add(newNotificationEvent);
    }

	/**
	 * Publish an event to the GUI
	 */
    public void publishEvent(final String message)
    {
        // nothing to publish to without a running server
    	if (JettyServer.getInstance()==null)
    	{
    		return;
    	}

	    final NotificationEvent newNotificationEvent = new NotificationEvent();
	    newNotificationEvent.setExplanation(message);
	    // Stamps the event with the current time just before publishing.
	    newNotificationEvent.setTimestamp( System.currentTimeMillis());

	    publishEvent(newNotificationEvent);
    }

    /**
     * Remove all events
     */
    public void clearAllEvents()
    {
        // Empties the shared list; later polls then return only their fresh trailing event.
        getNotificationEvents().clear();
    }
}
