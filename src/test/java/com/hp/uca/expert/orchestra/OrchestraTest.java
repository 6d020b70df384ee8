package com.hp.uca.expert.orchestra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.uca.common.properties.RootDirectory;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.testmaterial.AbstractJunitIntegrationTest;
import com.hp.uca.expert.testmaterial.AlarmListener;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Orchestra routes alarms from scenarios a and b (pack orch-1.0): a COPY from a to copied through the filter
 * majorOnly, and a JOIN of a and b into joined (src/test/resources/orchestra/root/conf).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "classpath:orchestra/context.xml")
public class OrchestraTest extends AbstractJunitIntegrationTest {

	/**
	 * The root directory of the run: the shipped conf/ with the test's orchestra files added, set before the
	 * context (and Orchestra) starts.
	 */
	@BeforeClass
	public static void testRoot() throws Exception {
		File root = new File("target/orchestra-root");
		// Shipped configuration first, then the test's files over it, so any file present in both
		// comes from the test.
		FileUtils.copyDirectory(new File("root/conf"), new File(root, "conf"));
		FileUtils.copyDirectory(new File("src/test/resources/orchestra/root/conf"), new File(root, "conf"));
		// Read when the engine starts, so it must be set before the context loads.
		System.setProperty(RootDirectory.ROOT_DIRECTORY_PROPERTY, root.getPath());
	}

	@Test
	public void copyPassesTheFilterAndJoinMergesBothSources() throws Exception {
		Scenario copied = retrieveScenario("copied");
		Scenario joined = retrieveScenario("joined");
		// Both alarms in one file: a and b hand them over at once, so their joins may get the same deadline.
		AlarmListener copiedA2 = createAndAssignAlarmListener("A2", copied);
		AlarmListener joinedA1 = createAndAssignAlarmListener("A1", joined);
		AlarmListener joinedA2 = createAndAssignAlarmListener("A2", joined);
		getProducer().sendAlarms("src/test/resources/orchestra/alarms.xml");
		// Each wait is bounded at 10 seconds; all three insertions must arrive before anything is
		// read.
		for (AlarmListener l : new AlarmListener[] { joinedA1, joinedA2, copiedA2 }) {
			waitingForAlarmInsertion(l, 100 * MS, 10 * SECOND);
		}

		setScenario(copied);
		// Only A2 passes majorOnly into the copied scenario.
		assertEquals("[A2]", identifiers().keySet().toString());
		setScenario(joined);
		Map<String, Alarm> alarms = identifiers();
		assertEquals("[A1, A2]", alarms.keySet().toString());
		for (Alarm a : alarms.values()) {
			assertTrue(a.isConvergenceComplete());
			// The TreeMap copy sorts the keys, so the string has a fixed order whatever map the
			// alarm returns.
			assertEquals("{orch-1.0:a=seen by a, orch-1.0:b=seen by b}", new TreeMap<>(a.getOrchestraData()).toString());
		}
	}

	/**
	 * Keyed by identifier in sorted order; an alarm repeating an identifier replaces the earlier
	 * one.
	 */
	private Map<String, Alarm> identifiers() {
		Map<String, Alarm> m = new TreeMap<>();
		for (Alarm a : getAlarmsFromWorkingMemory()) {
			m.put(a.getIdentifier(), a);
		}
		return m;
	}
}
