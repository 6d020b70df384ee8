package com.hp.uca.expert.testmaterial;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.event.EventBoxBase;
import com.hp.uca.expert.event.EventUtils;
import com.hp.uca.expert.event.Events;
import com.hp.uca.expert.event.exception.EventException;

import java.io.File;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;

/**
 * This class aims at sending Eventboxes to any implementation of an expert
 * engine.<br>  
 * <br>
 * Aimed to be used for testing an expert application.<br>
 * <i>E.g. :</i><br>
 * <code><pre>
 * <b>	
 * 	&lt;bean id="myMessageProducerSpring" class="com.hp.uca.expert.testmaterial.EventBoxMessageProducerSpring"&gt;
 * 		&lt;property name="template" ref="defaultJmsTemplate"/&gt;
 * 	&lt;/bean&gt;
 * </b></pre></code>
 */

public class EventBoxMessageProducerSpring  {
	
	/**
	 * Must be injected before any send; a null template fails at the first send.
	 */
	private JmsTemplate template = null;
	protected final static String MESSAGE_COUNT = "messageCount";
	private static Logger log = LoggerFactory.getLogger(EventBoxMessageProducerSpring.class);

	/**
	 * Getter for get the JmsTemplate
     *
	 * @return	template
	 */
	public JmsTemplate getTemplate() {
		return template;
	}
	
	/**
	 * Setter for set the JmsTemplate 
     * 
	 * @param 	template
	 */
	@Required
	public void setTemplate(JmsTemplate template) {
		this.template = template;
	}
	
	/**
	 * Send events from an event file on a given queue. The filename must be an absolute filename.<br>
	 * Each event is sent as its own message, waiting tempo milliseconds after each send.
	 *
	 * @param 	filename
	 * @throws 	InterruptedException
	 * @throws EventException 
	 */
	public void sendEvents(String filename, long tempo) throws InterruptedException, EventException {
		
		// A null filename does nothing. Each event box is wrapped alone in an Events document, so
		// the message count is always 1.
		if(filename != null) {
			if (log.isTraceEnabled())
				LogHelper.enter(log, "sendEvents()");

			File file = new File(filename);
			Events events = EventUtils.loadFromFile(file) ;
			for (final EventBoxBase eventBoxBase : events.getEventBoxBase()) {			
				if (log.isDebugEnabled())
					log.debug("sendEvent(): sending event ["+eventBoxBase.getEventString()+"]") ;
				template.send(new MessageCreator() {
					public Message createMessage(Session session) throws JMSException {
						String eventText = EventUtils.createAndMarshalAOneElementEventsObject(eventBoxBase);
						if (log.isDebugEnabled())
							log.debug("sendEvent(): sending Text message [" + eventText + "]") ;
						TextMessage message = session.createTextMessage(eventText);
						message.setIntProperty(MESSAGE_COUNT, 1);
						return message;
					}
				});
				// The pause follows every send, including the last one, so the call takes at least
				// the count times tempo.
				Thread.sleep(tempo) ;
			}
			// The exit trace reuses the enter helper.
			if (log.isTraceEnabled())
				LogHelper.enter(log, "sendEvents()");
		}
	}
	
	/**
	 * Send events from an event file on a given queue. The filename must be an absolute filename.<br>
	 * Each event is sent as its own message, without delay.<br>
	 * 
	 * @param 	filename
	 * @throws 	InterruptedException
	 * @throws EventException 
	 */
	public void sendEvents(String filename) throws InterruptedException, EventException {
		
		// Same as the timed variant but with no pause between sends.
		if(filename != null) {
			if (log.isTraceEnabled())
				LogHelper.enter(log, "sendEvents()");

			File file = new File(filename);
			Events events = EventUtils.loadFromFile(file) ;
			for (final EventBoxBase eventBoxBase : events.getEventBoxBase()) {			
				template.send(new MessageCreator() {
					public Message createMessage(Session session) throws JMSException {
						String eventsText = EventUtils.createAndMarshalAOneElementEventsObject(eventBoxBase);
						TextMessage message = session.createTextMessage(eventsText);
						message.setIntProperty(MESSAGE_COUNT, 1);
						return message;
					}
				});
			}
			if (log.isTraceEnabled())
				LogHelper.enter(log, "sendEvents()");
		}
	}
	
}
