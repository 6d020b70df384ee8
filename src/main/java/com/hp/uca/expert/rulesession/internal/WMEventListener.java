package com.hp.uca.expert.rulesession.internal;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.alarm.AlarmAttributeValueChange;
import com.hp.uca.expert.alarm.AlarmDeletion;
import com.hp.uca.expert.alarm.AlarmHelper;
import com.hp.uca.expert.alarm.AlarmStateChange;
import com.hp.uca.expert.flag.FlagBase;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.mediation.action.client.Action;

import org.drools.event.rule.ObjectInsertedEvent;
import org.drools.event.rule.ObjectRetractedEvent;
import org.drools.event.rule.ObjectUpdatedEvent;
import org.drools.event.rule.WorkingMemoryEventListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * the event listener for the working memory
 */
public final class WMEventListener implements WorkingMemoryEventListener {

	private static Logger log = LoggerFactory.getLogger(WMEventListener.class);

	// reference to the session upon which the WorkingMemory is linked
	private RuleSession mSession = null;

	/**
	 * default constructor
	 * 
	 * @param scenario
	 *            scenario whose session is associated to this WorkingMemory
	 */
	public WMEventListener(ScenarioImpl scenario) {
		// The session is read once at construction, so the scenario must already hold its session
		// when this listener is created.
		mSession = scenario.getSession();
	}

	/**
	 * inserted method, to log that an object was indeed inserted
	 */
	@Override
	public void objectInserted(ObjectInsertedEvent event) {
		// Counters are updated on every event regardless of log level; only the logging below is
		// gated on debug.
		mSession.getScenario().getMonitoringIndicators().incrementInjectedFacts();
		logObject("INSERT", event.getObject());
	}

	/**
	 * inserted method, to log that an object was indeed retracted
	 */
	@Override
	public void objectRetracted(ObjectRetractedEvent event) {
		mSession.getScenario().getMonitoringIndicators().incrementRemovedFacts();
		// Retraction exposes only the old object, since the fact is no longer in working memory.
		logObject("RETRACT", event.getOldObject());
	}

	/**
	 * inserted method, to log that an object was indeed updated
	 */
	@Override
	public void objectUpdated(ObjectUpdatedEvent event) {
		mSession.getScenario().getMonitoringIndicators().incrementModifiedFacts();
		logObject("UPDATE", event.getObject());
	}

	/**
	 * logs the given object at debug level, formatted depending on its type
	 */
	private void logObject(String ctx, Object object) {
		// The whole formatting block is skipped unless debug is enabled, so monitoring cost stays
		// at the counter increment.
		if (log.isDebugEnabled()) {
			// Branch order matters only if a class implements several of these types; the first
			// match decides the label.
			if (object instanceof Alarm) {
				log.debug("WorkingMemory : " + ctx + "- Alarm "
						+ AlarmHelper.toBasicBuffer(((Alarm) object)).toString());
			} else if (object instanceof AlarmDeletion) {
				log.debug("WorkingMemory : " + ctx + "- AlarmDeletion "
						+ ((AlarmDeletion) object).getIdentifier());
			} else if (object instanceof AlarmStateChange) {
				log.debug("WorkingMemory : " + ctx + "- AlarmStateChange "
						+ ((AlarmStateChange) object).getIdentifier());
			} else if (object instanceof AlarmAttributeValueChange) {
				log.debug("WorkingMemory : " + ctx + "- AlarmAttributeValueChange "
						+ ((AlarmAttributeValueChange) object).getIdentifier());
			} else if (object instanceof FlagBase) {
				log.debug("WorkingMemory : " + ctx + "- Flag " + ((FlagBase) object).toString());
			} else if (object instanceof Action) {
				log.debug("WorkingMemory : " + ctx + "- Action " + ((Action) object).toString());
			} else if (object instanceof Group) {
				log.debug("WorkingMemory : " + ctx + "- Group " + ((Group) object).toString());
			} else if (log.isDebugEnabled()) {
				// This fallback calls toString() on the object, so a null object would throw here;
				// it also omits the "- " separator used above.
				log.debug("WorkingMemory : " + ctx + "Object: " + object.toString());
			}
		}
	}

}
