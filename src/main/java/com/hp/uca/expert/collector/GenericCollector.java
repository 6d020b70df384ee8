package com.hp.uca.expert.collector;

import com.hp.uca.common.statistics.PerformanceStatistics;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.dispatcher.Dispatcher;
import com.hp.uca.expert.marshal.GenericHelper;
import com.hp.uca.expert.marshal.exception.BundleParsingException;

import java.io.IOException;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.config.PropertiesFactoryBean;

/**
 * The generic collector class. It receives JMS text messages, parses them with its helper
 * and hands the parsed data to <code>manageIncomingData</code>.
 * This implementation is generic because it is protocol independent.
 * <p>
 * It also performs global UCA internal events counting.
 */
public abstract class GenericCollector implements MessageListener, CollectorInterface {

	/**
	 * Main log; rejected content goes to the separate UCAEBC.Collector.Rejected logger only when
	 * logEvents is true.
	 */
	private static Logger log = LoggerFactory.getLogger(GenericCollector.class);

	/**
	 * Log file for rejected messages
	 */
	protected static Logger collectorRejectedlogger = LoggerFactory.getLogger("UCAEBC.Collector.Rejected");

	/**
	 * Should we do validation of messages?
	 */
	protected Boolean doValidation = false;

	/**
	 * Start time of this collector, in milliseconds (used to calculate the average event rate).
	 */
	private long creationTime = System.currentTimeMillis();

	@Autowired
	@Qualifier("appConfig")
	public PropertiesFactoryBean prop;

	protected static final String JMX_ROOT = "uca_ebc";


	/**
	 * Helper for marshaling operations.
	 */
	protected GenericHelper helper;

	/**
	 * Number of messages received by this collector.
	 */
	protected long receivedMessages = 0;

	/**
	 * Time of last message received.
	 */
	protected long timeOfLastReceivedMessage = System.currentTimeMillis();

	/**
	 * Number of messages rejected by this collector.
	 */
	protected long rejectedMessages = 0;

	/**
	 * Time of last message rejected.
	 */
	protected long timeOfLastRejectedMessage = System.currentTimeMillis();

	/**
	 * Number of events received by this collector.
	 */
	protected long receivedEvents = 0;

	/**
	 * Time of last event received.
	 */
	protected long timeOfLastReceivedEvent = System.currentTimeMillis();

	/**
	 * Number of events rejected by this collector.
	 */
	protected long rejectedEvents = 0;

	/**
	 * Time of last event rejected.
	 */
	protected long timeOfLastRejectedEvent = System.currentTimeMillis();

	/**
	 * The configured dispatcher to call.
	 */
	@Autowired
	protected Dispatcher dispatcher;

	/**
	 * Provides time stamps of various steps of collector processing.
	 */
	protected PerformanceStatistics performanceStatistics = new PerformanceStatistics();

	/**
	 * Should we log rejected events
	 */
	private static final String DEFAULT_LOG_ENABLED = "false";
	/**
	 * False until init reads collector.logger.enabled.
	 */
	protected boolean logEvents = Boolean.valueOf(DEFAULT_LOG_ENABLED);

	public Dispatcher getDispatcher() {
		return dispatcher;
	}

	/**
	 * Initialization sequence. Reads the validation and rejected-message logging settings
	 * from the application properties.
	 * <p>
	 * This method should be called once all collector properties are set (injected or set) and before entering any operation.
	 */

	@PostConstruct
	public void init() {
		// Reset first so that a failure to read properties leaves logging off.
		this.logEvents = Boolean.valueOf(DEFAULT_LOG_ENABLED);
		// Get properties, set by spring configuration
		try {
			Properties props = this.prop.getObject();
			// Validation defaults to true when the property is missing, although the field starts
			// as false before init.
			this.doValidation = Boolean.valueOf(props.getProperty("collector.messages.validation", "true"));
			this.logEvents = Boolean.valueOf(props.getProperty("collector.logger.enabled", DEFAULT_LOG_ENABLED));
		} catch (IOException e) {
			// On failure, doValidation keeps its previous value and logging stays disabled.
			log.error("Cannot retrieve properties",e);
		} catch (ClassCastException e) {
			log.error("Cannot parse properties",e);
		}
	}

	/**
	 * JMS listener, implementation main method. Determines the type of the incoming
	 * message and call the appropriate handler.
	 * <p>
	 * Note that this method is marked as final, to prevent any overriding by extending
	 * class.
	 * 
	 * @param message
	 *            The message to process, coming from JMS.
	 */
	@Override
	public final void onMessage(Message message) {
		// Every message is counted, including ones rejected below, so receivedMessages includes
		// rejectedMessages.
		this.receivedMessages++;
		this.timeOfLastReceivedMessage = System.currentTimeMillis();
		if (message instanceof TextMessage) {
			// Only text messages are timed; other message types never reach the performance
			// statistics.
			this.performanceStatistics.startMeasure();
			long nbEvents = onTextMessage((TextMessage) message);
			// A rejected text message still closes its measure, with 0 events.
			this.performanceStatistics.finalizeMeasure(nbEvents);

		} else {
			// Non-text messages are rejected without touching event counters.
			this.rejectedMessages++;
			this.timeOfLastRejectedMessage = System.currentTimeMillis();
			if (log.isErrorEnabled()) {
				log.error("Message is not a JMS TextMessage message. Only JMS TextMessage messages are supported: " + message);
			}
			if (this.logEvents && collectorRejectedlogger.isErrorEnabled()) {
				collectorRejectedlogger.error("Message is not a JMS TextMessage message. Only JMS TextMessage messages are supported: " + message);
			}
		}
	}

	/**
	 * Handler for TextMessages.
	 * 
	 * @param message
	 *            The text message to decode.
	 * 
	 * @return The number of events received.
	 */
	private final long onTextMessage(TextMessage message) {
		// Stays 0 when retrieving or parsing fails, so callers see no events for that message.
		long nbEventsReceived = 0L;
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "onTextMessage");
		}
		try {
			String stringMessage;
			if (log.isDebugEnabled()) {
				// The guard keeps getText and string concatenation off the path when debug is off.
				log.debug("Collector: Processing incoming JMS TextMessage message: " + message.getText());
			}
			stringMessage = message.getText();
			try {
				// This is the real work done here
				Object inData = this.helper.parseUsingClassOfCollectedObjects(stringMessage);
				// Event counters are maintained by manageIncomingData, not here.
				nbEventsReceived = manageIncomingData(inData);
			} catch (BundleParsingException e) {
				// A parse failure rejects the whole message; no event from it is counted.
				this.rejectedMessages++;
				this.timeOfLastRejectedMessage = System.currentTimeMillis();
				if (log.isErrorEnabled()) {
					log.error("Collector: Error parsing incoming JMS TextMessage message content: ", e);
				}
				if (this.logEvents && collectorRejectedlogger.isErrorEnabled()) {
					collectorRejectedlogger.error("Error parsing incoming JMS TextMessage message content:\n" + stringMessage + "\n", e);
				}
			}
		} catch (JMSException e) {
			// Failure to read the text counts as a rejected message, the same as a parse failure.
			this.rejectedMessages++;
			this.timeOfLastRejectedMessage = System.currentTimeMillis();
			if (log.isErrorEnabled()) {
				log.error("Collector: Error retrieving incoming JMS TextMessage message content: ", e);
			}
			if (this.logEvents && collectorRejectedlogger.isErrorEnabled()) {
				collectorRejectedlogger.error("Error retrieving incoming JMS TextMessage message content:\n" + message + "\n", e);
			}
		}

		if (log.isTraceEnabled()) {
			// Exit trace records the event count returned to onMessage.
			LogHelper.exit(log, "onTextMessage", String.valueOf(nbEventsReceived));
		}
		return nbEventsReceived;
	}

	/**
	 * creationTime and performanceStatistics are not reset, so lifetime rates keep covering the
	 * time before a reset.
	 */
	public void resetCounters() {
		// Fields are plain, unsynchronized longs, so a reset during concurrent onMessage calls can
		// lose updates.
		this.receivedMessages = 0;
		this.timeOfLastReceivedMessage = System.currentTimeMillis();
		this.rejectedMessages = 0;
		this.timeOfLastRejectedMessage = System.currentTimeMillis();
		this.receivedEvents = 0;
		this.timeOfLastReceivedEvent = System.currentTimeMillis();
		this.rejectedEvents = 0;
		this.timeOfLastRejectedEvent = System.currentTimeMillis();
	}

	/**
	 * Set the dispatcher to call.
	 * 
	 * @param dispatcher
	 *            The Dispatcher to call.
	 */
	public void setDispatcher(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	/**
	 * Get Total messages received
	 * <p>
	 * This counter is a performance indicator of this specific collector.
	 * It is used in system performance monitoring.
	 * 
	 * @return messages received
	 */
	public long getReceivedMessages() {
		return receivedMessages;
	}

	/**
	 * set Total messages received
	 * <p>
	 * (Once set) This counter is a performance indicator of this specific collector.
	 * 
	 * @param receivedMessages
	 *            number of messages
	 */
	public void setReceivedMessages(long receivedMessages) {
		this.receivedMessages = receivedMessages;
	}

	/**
	 * Total messages rejected: messages that are not text messages, whose content
	 * could not be retrieved, or whose content could not be parsed.
	 * 
	 * @return rejectedMessages
	 */
	public long getRejectedMessages() {
		return rejectedMessages;
	}

	/**
	 * Set number of messages rejected because of problems
	 * 
	 * @see #getRejectedMessages()
	 * 
	 * @param rejectedMessages
	 *            Number of rejected messages
	 */
	public void setRejectedMessages(long rejectedMessages) {
		this.rejectedMessages = rejectedMessages;
	}

	/**
	 * Total events received or injected from incoming messages
	 * <p>
	 * This counter is a performance indicator of this specific collector.
	 * It is used in system performance monitoring.
	 * 
	 * @return Number of received UCA internal events
	 */
	public long getReceivedEvents() {
		return receivedEvents;
	}

	/**
	 * Set Total events received from incoming bundles
	 * <p>
	 * (Once set) This counter is a performance indicator of this specific collector.
	 * 
	 * @param receivedEvents
	 *            Number of received UCA internal events
	 */
	public void setReceivedEvents(long receivedEvents) {
		this.receivedEvents = receivedEvents;
	}

	/**
	 * Total rejected events
	 * 
	 * @return Number of rejected UCA internal events
	 */
	public long getRejectedEvents() {
		return rejectedEvents;
	}

	/**
	 * Set Number of rejected events
	 * 
	 * @param rejectedEvents
	 *            Number of rejected UCA internal events
	 */
	public void setRejectedEvents(long rejectedEvents) {
		this.rejectedEvents = rejectedEvents;
	}

	/**
	 * Time of last message reception.
	 * 
	 * @return Time of last received message in Java timestamp (ms).
	 */
	public long getTimeOfLastReceivedMessage() {
		return timeOfLastReceivedMessage;
	}

	/**
	 * Set Time of last received message.
	 * 
	 * @param timeOfLastReceivedMessage
	 *            Time of last received message in Java timestamp (ms).
	 */
	public void setTimeOfLastReceivedMessage(long timeOfLastReceivedMessage) {
		this.timeOfLastReceivedMessage = timeOfLastReceivedMessage;
	}

	/**
	 * Time of last invalid message reception.
	 * 
	 * @return Time of last received invalid message in Java timestamp (ms).
	 */

	public long getTimeOfLastRejectedMessage() {
		return timeOfLastRejectedMessage;
	}

	/**
	 * Set Time of last rejected message.
	 * 
	 * @param timeOfLastRejectedMessage
	 *            Time of last rejected message in Java timestamp (ms).
	 */
	public void setTimeOfLastRejectedMessage(long timeOfLastRejectedMessage) {
		this.timeOfLastRejectedMessage = timeOfLastRejectedMessage;
	}

	/**
	 * Time of last event reception.
	 * 
	 * @return Time of last received event in Java timestamp (ms).
	 */
	public long getTimeOfLastReceivedEvent() {
		return timeOfLastReceivedEvent;
	}

	/**
	 * Set Time of last received event.
	 * 
	 * @param timeOfLastReceivedEvent
	 *            Time of last received event in Java
	 *            timestamp (ms).
	 */
	public void setTimeOfLastReceivedEvent(long timeOfLastReceivedEvent) {
		this.timeOfLastReceivedEvent = timeOfLastReceivedEvent;
	}

	/**
	 * Time of last invalid event reception.
	 * 
	 * @return Time of last received invalid event in Java timestamp (ms).
	 */

	public long getTimeOfLastRejectedEvent() {
		return timeOfLastRejectedEvent;
	}

	/**
	 * Set Time of last rejected event.
	 * 
	 * @param timeOfLastRejectedEvent
	 *            Time of last rejected event in
	 *            Java timestamp (ms).
	 */
	public void setTimeOfLastRejectedEvent(long timeOfLastRejectedEvent) {
		this.timeOfLastRejectedEvent = timeOfLastRejectedEvent;
	}

	/**
	 * Number of message validation errors, i.e. rejected events.
	 * 
	 * @return Number of rejected events
	 */
	public long getMessageValidationErrorsNumber() {
		return getRejectedEvents();
	}

	/**
	 * Setting number of message validation errors, i.e. rejected events.
	 */
	public void setMessageValidationErrorsNumber(long rejectedEvents) {
		setRejectedEvents(rejectedEvents);
	}

	/**
	 * Time of last message validation error, i.e. time of last rejected event.
	 * 
	 * @return Time of last invalid event in Java timestamp (ms).
	 */

	public long getTimeOfLastMessageValidationError() {
		return getTimeOfLastRejectedEvent();
	}

	/**
	 * Setting last message validation error, i.e. time of last rejected event.
	 * 
	 * @param timeOfLastRejectedEvent
	 *            Time of last rejected event in Java timestamp (ms).
	 */
	public void setTimeOfLastMessageValidationError(long timeOfLastRejectedEvent) {
		setTimeOfLastRejectedEvent(timeOfLastRejectedEvent);
	}

	/**
	 * Number of events per message.
	 * 
	 * @return The average number of events-per-message.
	 */
	public double getAverageEventNbPerMessage() {
		// Before any message this is 0/0, which yields NaN; with 50 events over 10 messages it
		// gives 5.0.
		return (double) getReceivedEvents() / (double) getReceivedMessages();
	}

	/**
	 * Average event rate. Return the number of events per second obtained since the
	 * creation of this collector.
	 * 
	 * @return The current average event rate.
	 */
	public double getAverageEventRate() {
		// Elapsed time since construction in ms; deltaTime can be 0 right after creation, which
		// gives NaN or Infinity.
		long deltaTime = System.currentTimeMillis() - this.creationTime;
		// Converts per-ms to per-second: 300 events over 60000 ms gives 0.005 * 1000 = 5.0
		// events/s.
		return ((double) this.getReceivedEvents()) / ((double) deltaTime) * 1000.0;
	}

	public GenericHelper getHelper() {
		return helper;
	}

	public void setHelper(GenericHelper helper) {
		this.helper = helper;
	}

	/**
	 * Final so subclasses cannot replace the statistics read by the JMX beans.
	 */
	public final PerformanceStatistics getPerformanceStatistics() {
		return this.performanceStatistics;
	}

}
