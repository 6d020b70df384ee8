/*
 * One test sends a single lifecycle file to two scenarios. The cloud scenario is initialised, and
 * the stream scenario is watched through a flag listener. After both end flags arrive, the test
 * compares the cloud rule log with a benchmark, checks the resulting alarm state and eligibility
 * policy parsing, and lists each scenario's working memory. facts turns working memory into sorted
 * class-and-identifier strings, so the comparison does not depend on insertion order.
 */
package com.hp.uca.expert.lifecycle.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.scenario.internal.ScenarioEligibility;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.testmaterial.AbstractJunitIntegrationTest;
import com.hp.uca.expert.testmaterial.FlagEventListener;
import com.hp.uca.expert.x733alarm.OperatorState;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The alarm lifecycle as rules see it: creation, attribute value change, state change and deletion,
 * in CLOUD mode (the fact is updated or retracted) and in STREAM mode (each is inserted as received).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "classpath:scenariojobs/context.xml")
public class AlarmLifeCycleTest extends AbstractJunitIntegrationTest {

	@Test
	public void changesUpdateInCloudAndAreInsertedInStream() throws Exception {
		// The stream listener is created before initTest and the send, so its end flag cannot be
		// missed.
		FlagEventListener streamEnd = createAndAssignFlagListener(TEST_END_FLAG_ID, retrieveScenario("jobs.stream"));
		initTest("jobs.cloud");
		getProducer().sendAlarms("src/test/resources/scenariojobs/lifecycle-alarms.xml");
		waitingForTheEndTestFlag(100 * MS, 10 * SECOND);
		// Both scenarios handle the same alarms independently, so each end flag is awaited before
		// checking.
		waitingForFlagInsert(streamEnd, 100 * MS, 10 * SECOND);
		// The log is closed before comparison so its content is complete.
		closeRuleLogFiles(getScenario());
		checkTestResult(getLogRuleFileName(), "src/test/resources/bmk/jobs.cloud.bmk");

		Alarm a1 = getAlarm("LC-1");
		assertEquals(PerceivedSeverity.CRITICAL, a1.getPerceivedSeverity());
		assertEquals(OperatorState.ACKNOWLEDGED, a1.getOperatorState());
		assertEquals("Paris", a1.getCustomFieldValue("Location"));
		assertNull("not eligible", getAlarm("LC-2"));
		assertNull("deleted", getAlarm("LC-3"));
		assertNull("closed, so no longer eligible", getAlarm("LC-4"));
		// In cloud mode only LC-1 and the end alarm remain, because changes updated or retracted
		// existing facts instead of adding new ones.
		assertEquals("[Alarm LC-1, Alarm LC-END]", facts().toString());

		ScenarioEligibility eligibility = ((ScenarioImpl) getScenario()).getScenarioEligibility();
		// "false" is accepted as a policy and "NetworkState" is rejected as not a boolean. a1
		// stays eligible, which shows that checking a policy does not install it.
		assertTrue(eligibility.checkAlarmEligibilityPolicy("false"));
		assertTrue("a checked policy is not set", eligibility.isAlarmEligible(a1));
		assertFalse("not a boolean", eligibility.checkAlarmEligibilityPolicy("NetworkState"));

		// Switching the current scenario makes facts read stream working memory, where each
		// creation and each change message is its own fact.
		setScenario(retrieveScenario("jobs.stream"));
		assertEquals("[Alarm LC-1, Alarm LC-2, Alarm LC-3, Alarm LC-4, Alarm LC-END, "
				+ "AlarmAttributeValueChange LC-1, AlarmDeletion LC-3, AlarmStateChange LC-1, AlarmStateChange LC-4]", facts().toString());
	}

	private Set<String> facts() {
		// A TreeSet sorts the entries and collapses facts with the same class and identifier into
		// one.
		Set<String> ret = new TreeSet<String>();
		for (Event e : getEventsFromWorkingMemory()) {
			ret.add(e.getClass().getSimpleName() + " " + e.getIdentifier());
		}
		return ret;
	}
}
