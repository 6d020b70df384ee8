package com.hp.uca.expert.testmaterial;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.AlarmHelper;

import java.io.File;

import javax.annotation.PostConstruct;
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
 * This class aims at sending Events to any implementation of an expert
 * engine.<br>  
 * <br>
 * Aimed to be used for testing an expert application.<br>
 * <i>E.g. :</i><br>
 * <code><pre>
 * <b>	
 * 	&lt;bean id="myMessageProducerSpring" class="com.hp.uca.expert.testmaterial.EventMessageProducerSpring"&gt;
 * 		&lt;property name="template" ref="defaultJmsTemplate"/&gt;
 * 	&lt;/bean&gt;
 * </b></pre></code>
 */

public class EventMessageProducerSpring  {
	
	/**
	 * Must be injected before generateMessages runs at post-construction.
	 */
	private JmsTemplate template = null;
	private String alarmsFile ;
	protected final static String MESSAGE_COUNT = "messageCount";
	private static Logger log = LoggerFactory.getLogger(EventMessageProducerSpring.class);

	/**
	 * Getter for get the alarmsFile
     *
	 * @return	alarmsFile
	 */
	public String getAlarmsFile() {
		return alarmsFile;
	}
	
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
	 * Setter for define the location of the alarms file 
     * 
	 * @param 	alarmsFile
	 */
	public void setAlarmsFile(String alarmsFile) {
		this.alarmsFile = alarmsFile;
	}
	
	/**
	 * Method automatically called when the application is ready, so we can generate Alarms
     *
	 * @throws JMSException
	 */
	@PostConstruct
	public void generateMessages() throws JMSException {
		// Runs once after injection. With no alarms file set, it sends nothing.
		sendAlarms(alarmsFile) ;
	}

	/**
	 * Send alarms from an alarm file on a given queue. The filename must be an absolute filename.<br>
	 * The whole file content is sent as one single message.
	 *
	 * @param 	filename
	 */
	public void sendAlarms(String filename) {
		
		if(filename != null) {
			if (log.isTraceEnabled())
				LogHelper.enter(log, "sendAlarms()");

			File file = new File(filename);
			// The whole file goes out as one message, whatever its size.
			final StringBuffer buf = AlarmHelper.getAlarmsFromFile(file) ;
			template.send(new MessageCreator() {
				public Message createMessage(Session session) throws JMSException {
					TextMessage message = session.createTextMessage(buf.toString());
					message.setIntProperty(MESSAGE_COUNT, 1);
					return message;
				}
			});

			if (log.isTraceEnabled())
				LogHelper.enter(log, "sendAlarms()");
		}
	}
	
	/**
	 * Send alarms from an alarm file on a given queue. The filename must be an absolute filename.<br>
	 * Each alarm set is sent as its own message, waiting tempo milliseconds after each send.
	 *
	 * @param 	filename
	 * @throws 	InterruptedException
	 */
	public void sendAlarms(String filename, long tempo) throws InterruptedException {
		
		if(filename != null) {
			if (log.isTraceEnabled())
				LogHelper.enter(log, "sendAlarms()");

			File file = new File(filename);
			// Each alarm set becomes one message, with a tempo pause after each.
			final StringBuffer[] buf = AlarmHelper.getAlarmSetFromFile(file) ;
			for( int i = 0 ; i < buf.length ; i++ ) {
				final StringBuffer alarm = buf[i] ;
				template.send(new MessageCreator() {
					public Message createMessage(Session session) throws JMSException {
						TextMessage message = session.createTextMessage(alarm.toString());
						message.setIntProperty(MESSAGE_COUNT, 1);
						return message;
					}
				});
				Thread.sleep(tempo) ;
			}
			if (log.isTraceEnabled())
				LogHelper.enter(log, "sendAlarms()");
		}
	}
	
	/**
	 * <b>Internal class</b> defining the Runnable Thread.
	 */
	private class sendAlarmRunnable implements Runnable {
		String	filename ;
		long	tempo ;

		/**
	     * Constructor for the sendAlarmRunnable
         *
	     * @param 	filename
	     * @param 	tempo :  the minimum duration between 2 sends
	     */
		sendAlarmRunnable(String	filename, long tempo) {
			this.filename = filename ;
			this.tempo = tempo ;
		}

		@Override
		/**
		 * Method implementing the Runnable interface to run a sendAlarm in an another Thread.
	     */
		public void run() {
			// An interrupt stops the remaining sends and is only logged.
			try {
				sendAlarms(filename, tempo) ;
			} catch (InterruptedException e) {
				log.error("failed to send Alarms", e) ;
			}
		}
	}
	
	/**
	 * Send alarms from an alarm file on a given queue, in a new Thread. The filename must be an absolute filename.<br>
	 * Each alarm set is sent as its own message.
	 *
	 * @param 	filename
	 * @param 	tempo :  the minimum duration between 2 sends
	 * @throws 	InterruptedException
	 */
	public void sendAlarmsAsync(String filename, long tempo) throws InterruptedException {
		// Returns at once. Send failures other than an interrupt end the thread without reaching
		// the caller.
		new Thread(new sendAlarmRunnable(filename,tempo)).start() ;
	}	

	/**
	 * Send String containing Alarm XML.
	 * 
	 * @param xmlAlarms
	 */
	public void sendAlarmsXML(String xmlAlarms) {
		if (log.isTraceEnabled())
			LogHelper.enter(log, "sendAlarmsXML()");
		if(xmlAlarms != null) {
			// The caller's fragment is wrapped in an Alarms root with the x733Alarm namespace, so
			// it should hold only the inner alarm elements.
			String tempXmlAlarm = "<Alarms xmlns=\"http://hp.com/uca/expert/x733Alarm\">"+xmlAlarms+"</Alarms>";
			final String alarms = tempXmlAlarm;
			template.send(new MessageCreator() {
				public Message createMessage(Session session) throws JMSException {
					TextMessage message = session.createTextMessage(alarms);
					message.setIntProperty(MESSAGE_COUNT, 1);
					return message;
				}
			});
		}
		if (log.isTraceEnabled())
			LogHelper.enter(log, "sendAlarmsXML()");
	}
	
}
