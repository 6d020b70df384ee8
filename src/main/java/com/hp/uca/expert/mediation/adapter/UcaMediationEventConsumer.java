/*
 * Handles batches of messages from the UMB consumer adapter. Synchronization markers are turned
 * into BeginSynchronization or EndSynchronization events, and each event is optionally logged
 * marshalled inside an EventBox. It is then given the configured target value pack and enqueued,
 * in order, on the Bootstrap dispatcher. Whether events are logged is read from a system property
 * when the consumer is constructed.
 */
package com.hp.uca.expert.mediation.adapter;

import com.hp.uca.expert.alarm.internal.BeginSynchronization;
import com.hp.uca.expert.alarm.internal.EndSynchronization;
import com.hp.uca.expert.engine.Bootstrap;
import com.hp.uca.expert.event.BasicEvent;
import com.hp.uca.expert.event.DefaultEvent;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.event.EventBox;
import com.hp.umb.adapter.consumer.BaseConsumerMessageHandler;
import com.hp.umb.adapter.consumer.ConsumerMessageSetHandlerInterface;
import com.hp.umb.adapter.consumer.MessageEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class enqueues the received events in the dispatcher.
 */
public class UcaMediationEventConsumer extends BaseConsumerMessageHandler
		implements ConsumerMessageSetHandlerInterface<BasicEvent> {

	protected static final Logger log = LoggerFactory
			.getLogger(UcaMediationEventConsumer.class);
	/**
	 * A named logger separate from log, so received-event output can be configured apart from
	 * diagnostic logging.
	 */
	private static Logger incomingEventslogger = LoggerFactory
			.getLogger("UCAEBC.AdapterCollectedEvents");

	/**
	 * Set only by init.
	 */
	private boolean logEvents = false;

	/**
	 * When null, events keep whatever target they arrived with.
	 */
	String valuePackNameAndVersionSharpFlowName = null;

	public UcaMediationEventConsumer() {
		init();
	}

	/**
	 * @param valuePackNameAndVersionSharpFlowName the target (valuePack##flow) given to the received events
	 */
	public UcaMediationEventConsumer(String valuePackNameAndVersionSharpFlowName) {
		// this() runs init first, so the logging flag is read before the target is stored.
		this();
		this.valuePackNameAndVersionSharpFlowName = valuePackNameAndVersionSharpFlowName;
	}

	/**
	 * Reads whether the received events are logged
	 * 
	 */
	public void init() {
		try {
			// Only "true" in any case enables logging; an absent property falls back to "false".
			logEvents = Boolean.valueOf(System.getProperty(
					"received.events.logger.enabled", "false"));
		} catch (ClassCastException e) {
			log.error("Cannot parse properties", e);
		}
	}

	@Override
	/**
	 * Set of events that can be handled in one call
	 * 
	 */
	public void onNewMessageSet(MessageEvent<BasicEvent>[] events) {
		// Events are handled one at a time and enqueued in array order.
		for (MessageEvent<BasicEvent> event : events) {
			if (log.isDebugEnabled())
				log.debug("Received event: \n"
						+ event.getMessage().toFormattedString());

			BasicEvent message = event.getMessage();
			// Begin is checked before end, so a message flagged as both becomes a begin marker. A
			// DefaultEvent is copied into the marker, a message already of the marker class is
			// kept, and any other message is replaced by an empty marker.
			if (message.isBeginOfSynchronization()) {
				if (message instanceof DefaultEvent)
					message = new BeginSynchronization(((DefaultEvent) message));
				else if (!(message instanceof BeginSynchronization))
					message = new BeginSynchronization();
			} else if (message.isEndOfSynchronization()) {
				if (message instanceof DefaultEvent)
					message = new EndSynchronization(((DefaultEvent) message));
				else if (!(message instanceof EndSynchronization))
					message = new EndSynchronization();
			}
			
			/* Below we wrap the event in an EventBox carrying the event
			 * class name, and log the marshalled box
			 */
			if(logEvents && log.isInfoEnabled()) {
				String marshalledEventObject = message.marshal();
				EventBox eventBox = new EventBox();
				// The class name is stored next to the marshalled string, so the box records which
				// event type produced it.
				eventBox.setEventClassName(message.getClass().getName());
				eventBox.setEventString(marshalledEventObject);
				String marshalledEventBox = eventBox.marshal();
				if (log.isDebugEnabled()) log.debug("Adding event box ["+marshalledEventBox+"]to uca-ebc-received-events.log");
				incomingEventslogger.info(marshalledEventBox);
			}
			
			if (log.isDebugEnabled()) {
				log.debug("Dispatcher: following event will be enqueued  ["
						+ message.toFormattedString() + "]");
			}

			// Set after logging, so the logged box shows the target as received.
			if (valuePackNameAndVersionSharpFlowName != null) {
				message.setTargetValuePack(valuePackNameAndVersionSharpFlowName);
			}

			// Every message is enqueued, including the synchronization markers built above.
			Bootstrap.getInstance().getDispatcher().enqueueEvent((Event) message);
		}
	}

}
