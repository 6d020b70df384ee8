/*
 * Sends alarm files to the jobs.groups scenario and checks the groups the pack's rules build: a
 * problem group with a trigger and sub-alarms, and a propagation group with a root cause and
 * first-level impacted alarms. The problem test runs two rounds on the same scenario and resets
 * the end-of-test listener between them. The ids helper reduces any alarm collection to sorted
 * identifiers, so no assertion depends on list order.
 */
package com.hp.uca.expert.group;

import static org.junit.Assert.assertEquals;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.problem.BasicProblem;
import com.hp.uca.expert.testmaterial.AbstractJunitIntegrationTest;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;

import java.util.Collection;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Problem detection and propagation as a pack's rules do them with the scenario's groups: a trigger
 * and its sub-alarms in one problem group, a root cause and its impacted alarms in one propagation
 * group.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "classpath:scenariojobs/context.xml")
public class GroupsTest extends AbstractJunitIntegrationTest {

	@Test
	public void problemGroupsTriggerAndSubAlarmsWithTheHighestSeverity() throws Exception {
		initTest("jobs.groups");
		getProducer().sendAlarms("src/test/resources/scenariojobs/problem-alarms.xml");
		waitingForTheEndTestFlag(100 * MS, 10 * SECOND);

		// Exactly one group means all three alarms were gathered under the single name NE=P1.
		assertEquals(1, getGroupsFromWorkingMemory().size());
		Group group = getGroupsFromWorkingMemory().iterator().next();
		assertEquals("NE=P1", group.getName());
		assertEquals("[PB-1, PB-2, PB-3]", ids(group.getAlarmList()));
		assertEquals(PerceivedSeverity.CRITICAL, group.computeHighestSeverity());
		Groups groups = getScenario().getGroups();
		BasicProblem problem = getScenario().getProblems().getMap().get("LinkDown");
		// The group refers to the LinkDown problem that PoliciesInitialization put into the
		// scenario's problems map.
		assertEquals(problem, group.getProblemContext());
		assertEquals(Qualifier.Trigger, groups.getSetAs(group, getAlarm("PB-1")));
		assertEquals(Qualifier.SubAlarm, groups.getSetAs(group, getAlarm("PB-3")));
		// Groups also indexes alarms by group name, and this index must agree with the group's own
		// list.
		assertEquals("[PB-1, PB-2, PB-3]", ids(groups.getAlarmsOfGroupName("NE=P1")));

		// a deleted sub-alarm leaves the group, and its severity with it
		getEndOfTestFlagListener().reset();
		// Without the reset just before this line, the wait below would return at once on the flag
		// already set by the first file.
		getProducer().sendAlarms("src/test/resources/scenariojobs/problem-deletion.xml");
		waitingForTheEndTestFlag(100 * MS, 10 * SECOND);
		// The group object fetched before the deletion is read again, which shows it is updated in
		// place rather than replaced.
		assertEquals("[PB-1, PB-2]", ids(group.getAlarmList()));
		assertEquals("[PB-1, PB-2]", ids(groups.getAlarmsOfGroupName("NE=P1")));
		// MAJOR after PB-3 leaves shows that PB-3 was the only CRITICAL member, since the severity
		// is computed from the remaining alarms.
		assertEquals(PerceivedSeverity.MAJOR, group.computeHighestSeverity());
	}

	@Test
	public void propagationGroupsRootCauseAndImpactedAlarms() throws Exception {
		initTest("jobs.groups");
		getProducer().sendAlarms("src/test/resources/scenariojobs/propagation-alarms.xml");
		waitingForTheEndTestFlag(100 * MS, 10 * SECOND);

		assertEquals(1, getPropagationGroupsFromWorkingMemory().size());
		PropagationGroup group = getPropagationGroupsFromWorkingMemory().iterator().next();
		assertEquals("[PR-1]", ids(group.getRootCauseAlarmList()));
		// The first level of sub-service alarms holds only PR-2 and PR-3, while the root cause
		// PR-1 is kept in its own list.
		assertEquals("[PR-2, PR-3]", ids(group.getFirstLevelOfSubServiceAlarms()));
		assertEquals(PerceivedSeverity.CRITICAL, group.getRootCauseHighestSeverity());
		// ServiceImpact is the propagation that PoliciesInitialization registered under that name.
		assertEquals(getScenario().getPropagations().getMap().get("ServiceImpact"), group.getPropagationContext());
		PropagationGroups groups = getScenario().getPropagationGroups();
		assertEquals(PropagationQualifier.RootCauseAlarm, groups.getSetAs(group, getAlarm("PR-1")));
		assertEquals(PropagationQualifier.SubServiceAlarm, groups.getSetAs(group, getAlarm("PR-2")));
		// The name-to-alarms map holds all three alarms under NE=R1, including the root cause.
		assertEquals("[PR-1, PR-2, PR-3]", ids(groups.getGroupNameToAlarmsMap().getObjects("NE=R1")));
	}

	/**
	 * Collects identifiers in a TreeSet, so a list in any order prints as, for example, [PB-1,
	 * PB-2, PB-3].
	 */
	private static String ids(Collection<Alarm> alarms) {
		TreeSet<String> ret = new TreeSet<String>();
		for (Alarm a : alarms) {
			ret.add(a.getIdentifier());
		}
		return ret.toString();
	}
}
