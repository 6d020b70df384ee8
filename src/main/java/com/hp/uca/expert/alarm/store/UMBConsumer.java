/*
 * Consumer that hands each alarm to the alarm forwarder of its UcaDynamicCollector. The
 * collector's flow name, requester id and flow identifier label the consumer in toString and in
 * the audit text.
 */
package com.hp.uca.expert.alarm.store;

import com.hp.uca.expert.alarm.exception.AlarmForwarderException;
import com.hp.uca.expert.mediation.adapter.UcaDynamicCollector;
import com.hp.uca.expert.x733alarm.AlarmBaseInterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Consumes alarms and forwards them to UMB through the collector's alarm forwarder.
 */
public class UMBConsumer extends AbstractConsumer {
	private static final Logger log = LoggerFactory.getLogger(UMBConsumer.class);
	private UcaDynamicCollector umbCollector;
	
	public UMBConsumer(boolean summarizeOnSubscribe, String eligibilityScope, UcaDynamicCollector umbCollector) {
		super(summarizeOnSubscribe, eligibilityScope);
		
		this.umbCollector = umbCollector;
	}

	@Override
	protected void consume(AlarmBaseInterface a) {
		// A forwarding failure is logged as a warning and not rethrown, so the caller goes on and
		// this alarm is not forwarded.
		try {
			umbCollector.getUMBAlarmForwarder().write(a);
		} catch (AlarmForwarderException e) {
			log.warn("Cannot forward to UMB", e);
		}
	}

	@Override
	public String toString() {
		return "UMBConsumer##" +umbCollector.getFlowName()+ "("+umbCollector.getRequesterId()+")";
	}

	@Override
	public String getAudit() {
		StringBuilder ret = new StringBuilder();
		// Adds one line naming the collector flow after the superclass audit, ending with the
		// inherited newline.
		ret.append(super.getAudit());
		ret.append("Using UMB Alarm Forwarder for : "+umbCollector.getFlowIdentifier() + newline);
		return ret.toString();
	}
}
