/*
 * Integration tests for a rules engine run from the rulekinds Spring context. They check three
 * things: that scenarios built from rules files of several formats each fire for one alarm; that a
 * package built offline with PackageBuilder can be loaded as a rules file; and that rules can be
 * removed, unloaded and reloaded while a scenario runs. sendAndWait is the shared driver: it
 * attaches one flag listener per scenario, sends a single alarm as XML, then waits for every flag.
 * The runtime test rewrites the copy B, which is made once for the whole class, so its later steps
 * depend on the edits made by its earlier ones.
 */
package com.hp.uca.expert.rulesession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.scenario.internal.ScenarioJMX;
import com.hp.uca.expert.testmaterial.AbstractJunitIntegrationTest;
import com.hp.uca.expert.testmaterial.FlagEventListener;
import com.hp.uca.expert.util.PackageBuilder;
import com.hp.uca.expert.vp.internal.ValuePackManagerJMX;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.apache.commons.io.FileUtils;
import org.drools.definition.rule.Rule;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Rules files of every kind, a package built offline, and rules changed while the scenarios run.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "classpath:rulekinds/context.xml")
public class RulesFilesTest extends AbstractJunitIntegrationTest {

	private static final String DIR = "src/test/resources/rulekinds/";
	/**
	 * The editable copy of b.drl; the runtime test expects the reload scenario's rules file "b" to
	 * be read from this path.
	 */
	private static final File B = new File("target/rulekinds/b.drl");

	@BeforeClass
	public static void copyTheRulesFileToEdit() throws IOException {
		// Copied once before any test, so the edits made at run time never touch the resource
		// under src/test.
		FileUtils.copyFile(new File(DIR + "b.drl"), B);
	}

	/** Sends an alarm, then waits in each scenario for the flag its rules insert (scenario, flag, ...). */
	private void sendAndWait(String identifier, String... scenarioAndFlag) throws Exception {
		// Listeners are created before the alarm is sent, so a flag inserted right away is still
		// seen.
		List<FlagEventListener> listeners = new ArrayList<FlagEventListener>();
		// The arguments come in pairs: ("K1", "kinds.xdrl", "XDRL_DONE") gives one listener, on
		// scenario kinds.xdrl, for flag XDRL_DONE. An odd count makes index i + 1 run past the
		// end.
		for (int i = 0; i < scenarioAndFlag.length; i += 2) {
			listeners.add(createAndAssignFlagListener(scenarioAndFlag[i + 1], retrieveScenario(scenarioAndFlag[i])));
		}
		getProducer().sendAlarmsXML("<AlarmCreationInterface><identifier>" + identifier + "</identifier><sourceIdentifier>OSS</sourceIdentifier>"
				+ "<originatingManagedEntity>NE=1</originatingManagedEntity><alarmType>EQUIPMENT_ALARM</alarmType>"
				+ "<probableCause>cause</probableCause><perceivedSeverity>MAJOR</perceivedSeverity></AlarmCreationInterface>");
		for (FlagEventListener listener : listeners) {
			// Waits on the flags one after another, so the total wait can add up across scenarios.
			waitingForFlagInsert(listener, 100 * MS, 10 * SECOND);
		}
	}

	private static String read(String file) throws IOException {
		return FileUtils.readFileToString(new File(file), StandardCharsets.UTF_8);
	}

	/**
	 * Collects the names in a TreeSet, so the result is sorted and free of duplicates, and its
	 * toString has the form "[A, B1]" that the assertions compare against.
	 */
	private static String ruleNames(ScenarioImpl scenario) {
		TreeSet<String> names = new TreeSet<String>();
		for (Rule rule : scenario.getSession().getRules()) {
			names.add(rule.getName());
		}
		return names.toString();
	}

	@Test
	public void rulesFilesOfEveryKindRun() throws Exception {
		sendAndWait("K1", "kinds.xdrl", "XDRL_DONE", "kinds.csv", "CSV_DONE", "kinds.xls", "XLS_DONE", "kinds.brl", "BRL_DONE",
				"kinds.drf", "DRF_DONE", "kinds.bpmn2", "BPMN2_DONE");
		// Checks that the template expanded into a rule for K1 in the generated file under
		// target/test-classes.
		assertTrue(read("target/test-classes/rulekinds/template-generated.xdrl").contains("rule \"Flag XDRL_DONE for K1\""));
	}

	@Test
	public void packageBuiltOfflineRunsAsPkgRulesFile() throws Exception {
		// Writes target/rulekinds/rules.pkg from package.drl; it must run before the reload below,
		// which is what makes the scenario pick up the package.
		PackageBuilder.main(new String[] { DIR + "package.drl", "target/rulekinds/rules.pkg" });
		assertTrue(new ScenarioJMX((ScenarioImpl) retrieveScenario("kinds.pkg")).reloadRulesFile("package"));
		// The rule for PX throws; the rules still fire for the next alarm.
		sendAndWait("PX", "kinds.pkg", "PX_SEEN");
		// A second alarm on the same session shows that the earlier exception did not stop it.
		sendAndWait("P1", "kinds.pkg", "PKG_DONE");
	}

	@Test
	public void rulesChangeAtRunTime() throws Exception {
		ScenarioImpl scenario = (ScenarioImpl) retrieveScenario("reload");
		ScenarioJMX jmx = new ScenarioJMX(scenario);
		ValuePackManagerJMX vpJmx = getApplicationContext().getBean(ValuePackManagerJMX.class);
		// Removing a single rule leaves the rest of file b loaded.
		assertTrue(scenario.removeRule("reload.b", "B2"));
		assertEquals("[A, B1]", ruleNames(scenario));
		assertTrue(scenario.unloadRulesFile("b"));
		assertEquals("[A]", ruleNames(scenario));
		// Reloading reads the file again, so B2, which was removed only from the session, comes
		// back.
		assertTrue(jmx.reloadRulesFile("b"));
		assertEquals("[A, B1, B2]", ruleNames(scenario));

		// A rules file with an error is reported; the scenario keeps running on its previous rules.
		FileUtils.writeStringToFile(B, "package reload.b\nrule \"B9\" when then nothing", StandardCharsets.UTF_8);
		// The broken file is rejected both by a file reload and by a whole-scenario reload, and
		// the rule set stays as it was.
		assertFalse(jmx.reloadRulesFile("b"));
		assertFalse(jmx.reloadScenario());
		assertEquals("[A, B1, B2]", ruleNames(scenario));
		sendAndWait("R1", "reload", "B2_R1");

		// Same content as the original with B2 renamed B3, so a successful reload swaps exactly
		// one rule.
		FileUtils.writeStringToFile(B, read(DIR + "b.drl").replace("B2", "B3"), StandardCharsets.UTF_8);
		assertEquals("Rules have been successfully reloaded", vpJmx.reloadScenarioSession("rulekinds", "1.0", "reload", "b"));
		assertEquals("[A, B1, B3]", ruleNames(scenario));
		// A rules file name the scenario does not have gives a message rather than a failure.
		assertTrue(vpJmx.reloadScenarioSession("rulekinds", "1.0", "reload", "c").startsWith("No such rule file in scenario"));
		assertTrue(jmx.reloadScenario());
		sendAndWait("R2", "reload", "B3_R2");
	}
}
