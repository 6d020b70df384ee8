/*
 * Runs two scenarios of the same pack through one resynchronization and compares the alarms each
 * keeps, then checks that the tick flag changes with no alarm sent. Listeners are attached before
 * the alarm file is sent, so no flag change is missed: an end-of-test listener on jobs.syncAll,
 * and a synchronization-flag listener on jobs.sync once initTest selects it. The alarms helper
 * reads the scenario currently set, so setScenario decides which working memory the later
 * assertion inspects.
 */
package com.hp.uca.expert.flag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.testmaterial.AbstractJunitIntegrationTest;
import com.hp.uca.expert.testmaterial.FlagEventListener;
import com.hp.uca.expert.vp.flow.SynchronizationStatus;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Begin and end of a flow's resynchronization as the scenarios see them, with the two retract
 * policies, and the tick flag the watchdog updates.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "classpath:scenariojobs/context.xml")
public class SynchronizationFlagTest extends AbstractJunitIntegrationTest {

	@Test
	public void resynchronizationOfAFlowRetractsAsConfiguredAndSetsTheFlags() throws Exception {
		Scenario all = retrieveScenario("jobs.syncAll");
		FlagEventListener allEnd = createAndAssignFlagListener(TEST_END_FLAG_ID, all);
		initTest("jobs.sync");
		FlagEventListener sync = createAndAssignFlagListener(SynchronizationFlag.ID, getScenario());
		getProducer().sendAlarms("src/test/resources/scenariojobs/sync-alarms.xml");
		waitingForTheEndTestFlag(100 * MS, 10 * SECOND);
		// Both end flags are awaited, so both scenarios have processed the whole alarm file before
		// either working memory is read.
		waitingForFlagInsert(allEnd, 100 * MS, 10 * SECOND);

		assertTrue(sync.isFlagUpdated());
		assertTrue(getScenario().getSynchronizationFlag());
		// Two history entries match the begin and the end of the single resynchronization that the
		// alarm file causes.
		assertEquals(2, ((ScenarioImpl) getScenario()).getSynchronizationFlagHistory().size());
		assertEquals(SynchronizationStatus.Synchronized,
				((ScenarioImpl) getScenario()).getValuePackImpl().getValuePackMediationFlow("flowA").getSynchronizationStatus());
		assertEquals("PER_FLOW keeps the other flow's alarm", "[SY-2, SY-3, SY-END]", alarms());
		// SY-3 survives in both scenarios and carries the mark of having arrived during the
		// resynchronization.
		assertTrue(getAlarm("SY-3").isReceivedDuringResynchronization());
		setScenario(all);
		assertEquals("ALL retracts every alarm", "[SY-3, SY-END]", alarms());
	}

	@Test
	public void tickFlagIsUpdatedByTheWatchdog() throws Exception {
		initTest("jobs.sync");
		FlagEventListener tick = createAndAssignFlagListener(TickFlag.ID, getScenario());
		// No alarm is sent here, so only the watchdog can update the flag within the five seconds.
		waitingForFlagUpdate(tick, 100 * MS, 5 * SECOND);
	}

	/**
	 * Collects identifiers in a TreeSet, giving a stable string such as [SY-2, SY-3, SY-END]
	 * whatever the working memory order.
	 */
	private String alarms() {
		Set<String> ret = new TreeSet<String>();
		for (Alarm a : getAlarmsFromWorkingMemory()) {
			ret.add(a.getIdentifier());
		}
		return ret.toString();
	}
}
