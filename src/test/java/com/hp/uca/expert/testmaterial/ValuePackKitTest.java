package com.hp.uca.expert.testmaterial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * A value pack run in the embedded engine as its author runs it: alarms sent over JMS reach the rule.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "classpath:vp/basic/context.xml")
public class ValuePackKitTest extends AbstractJunitIntegrationTest {

	@Test
	public void ruleFiresForTheAlarmThatPassesTheFilter() throws Exception {
		initTest("basic.major");
		getProducer().sendAlarms("src/test/resources/vp/basic/alarms.xml");
		waitingForTheEndTestFlag(100 * MS, 10 * SECOND);
		// The rule log is closed before it is compared with the benchmark.
		closeRuleLogFiles(getScenario());
		// the facts inserted and updated; the end of the last firing may still be under way
		checkTestResult(computeLogRuleFileName(getScenario()), "src/test/resources/bmk/basic.bmk", "(?!\\s*<objectToString>).*");
	}
}
