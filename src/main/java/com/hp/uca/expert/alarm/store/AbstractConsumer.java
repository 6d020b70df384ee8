package com.hp.uca.expert.alarm.store;

import com.hp.uca.expert.scenario.internal.ScenarioEligibility;
import com.hp.uca.expert.x733alarm.AlarmAttributeValueChangeInterface;
import com.hp.uca.expert.x733alarm.AlarmBaseInterface;
import com.hp.uca.expert.x733alarm.AlarmCreationInterface;
import com.hp.uca.expert.x733alarm.AlarmDeletionInterface;
import com.hp.uca.expert.x733alarm.AlarmStateChangeInterface;

/**
 * Provides a base class for classes that need to process alarm events (inserted,
 * updated or removed).
 * 
 * 
 */
public abstract class AbstractConsumer implements AlarmListener {

	private boolean summarizeOnSubscribe = false;

	private final Statistics stats;

	private final ScenarioEligibility scope;

	/**
	 * @param summarizeOnSubscribe
	 *            true if an model update should be notified on subscription
	 * @param eligibilityScope
	 *            expression used to filter events
	 */
	public AbstractConsumer(boolean summarizeOnSubscribe, String eligibilityScope) {
		super();
		this.summarizeOnSubscribe = summarizeOnSubscribe;
		this.stats = new Statistics();
		this.scope = new ScenarioEligibility(eligibilityScope);
	}

	/**
	 * Consume an event. May do nothing.
	 * 
	 * @param obj
	 *            event
	 */
	protected abstract void consume(AlarmBaseInterface obj);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAlarmDeleted(AlarmDeletionInterface adi) {
		// Insertions, updates and deletions are counted and consumed without the eligibility
		// check; only retrieved alarms are filtered by scope.
		stats.nbDeleted++;
		consume(adi);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAlarmInserted(AlarmCreationInterface aci) {
		stats.nbInserted++;
		consume(aci);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAlarmRetrieved(AlarmCreationInterface aci) {
		// Outside resynchronize, retrieved alarms are ignored and not counted unless the consumer
		// was built with summarizeOnSubscribe.
		if (summarizeOnSubscribe) {
			if (scope.isAlarmEligible(aci)) {
				stats.nbRetrieved++;
				consume(aci);
			} else {
				stats.nbIneligible++;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAlarmUpdated(AlarmStateChangeInterface asci) {
		stats.nbUpdated++;
		consume(asci);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAlarmUpdated(AlarmAttributeValueChangeInterface avci) {
		// No specific statistic on attribute change events.
		consume(avci);
	}

	/**
	 * Synchronize consumer with the alarms of the notifier. Since {@link #onAlarmInserted(AlarmCreationInterface)} is not
	 * called when resynchronizing, subclasses must prepare an empty storage before calling this method.
	 * 
	 * @param dbNotifier
	 *            alarm notifier
	 */
	public void resynchronize(AlarmNotifier dbNotifier) {
		// Counters restart at zero so the audit reflects only the latest resynchronization.
		stats.reset();
		boolean s = summarizeOnSubscribe;
		// Forced to true so retrieveAll delivers every eligible alarm, then restored. The restore
		// is skipped if retrieveAll throws, leaving the flag on.
		summarizeOnSubscribe = true;
		dbNotifier.retrieveAll(this);
		summarizeOnSubscribe = s;
	}

	/**
	 * Store some statistics about consumer activity. Do not forget to update
	 * {@link #reset()} if adding a counter to this class.
	 */
	class Statistics {
		private long nbIneligible;
		private long nbRetrieved;
		private long nbInserted;
		private long nbUpdated;
		private long nbDeleted;

		Statistics() {
			reset();
		}

		void reset() {
			nbIneligible = 0L;
			nbRetrieved = 0L;
			nbInserted = 0L;
			nbUpdated = 0L;
			nbDeleted = 0L;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getAudit() {
		StringBuilder ret = new StringBuilder();
		// newline is not declared in this class and comes from an inherited type.
		ret.append("Consumer: " + toString() + newline);
		ret.append("==================================================" + newline);
		ret.append("Nb of ineligible alarms:" + stats.nbIneligible + newline);
		ret.append("Nb of retrieved alarms: " + stats.nbRetrieved + newline);
		ret.append("Nb of inserted alarms:  " + stats.nbInserted + newline);
		ret.append("Nb of deleted alarms:   " + stats.nbDeleted + newline);
		ret.append("Nb of updated alarms:   " + stats.nbUpdated + newline);
		return ret.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void startRetrieval() {
		// Sends a begin marker through consume so subclasses can see where the retrieved batch
		// starts; endRetrieval sends the matching end marker.
		consume(AlarmFactory.getInstance().createBeginSynchronizationInterface());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void endRetrieval() {
		consume(AlarmFactory.getInstance().createEndSynchronizationInterface());
	}
}
