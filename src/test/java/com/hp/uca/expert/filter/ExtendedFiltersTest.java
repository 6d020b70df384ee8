/*
 * Sends four alarms through the jobs.filter scenario and checks, for each alarm, which top filters
 * passed and the tags and parameters those filters put on it. The sorted helper turns the alarm's
 * maps into ordered text, so the expected strings do not depend on the iteration order of the
 * engine's collections. FT-3 passes no filter and FT-4 passes only notKinds.
 */
package com.hp.uca.expert.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.testmaterial.AbstractJunitIntegrationTest;

import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The scenario's filter file as rules see its result: every statement kind under all, any, anyNot
 * and not conditions; the names, tags and parameters of the passing top filters are on the alarm.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "classpath:scenariojobs/context.xml")
public class ExtendedFiltersTest extends AbstractJunitIntegrationTest {

	@Test
	public void passingTopFiltersPutTheirNamesTagsAndParametersOnTheAlarm() throws Exception {
		initTest("jobs.filter");
		getProducer().sendAlarms("src/test/resources/scenariojobs/filter-alarms.xml");
		waitingForTheEndTestFlag(100 * MS, 10 * SECOND);

		Alarm ft1 = getAlarm("FT-1");
		// Copying the names into a TreeSet sorts them, giving a fixed toString such as [allKinds,
		// anyKinds, notKinds].
		assertEquals("[allKinds, anyKinds, notKinds]", new TreeSet<String>(ft1.getPassingFilters()).toString());
		assertEquals("{allKinds=[alarm, all, category, network, pattern, recent, src, text], anyKinds=[any, critical], "
				+ "notKinds=[not]}", sorted(ft1.getPassingFiltersTags()));
		assertEquals("{allKinds={count=high, load=low}, anyKinds={level=any}, notKinds={}}",
				sorted(ft1.getPassingFiltersParams()));

		Alarm ft2 = getAlarm("FT-2");
		assertEquals("[anyKinds, anyNot]", new TreeSet<String>(ft2.getPassingFilters()).toString());
		assertEquals("{anyKinds=[any, one], anyNot=[]}", sorted(ft2.getPassingFiltersTags()));
		assertEquals("{anyKinds={level=any}, anyNot={level=anyNot}}", sorted(ft2.getPassingFiltersParams()));

		// An alarm that passes no top filter is expected to be absent from what the rules see, so
		// getAlarm gives null for FT-3.
		assertNull("passes no top filter", getAlarm("FT-3"));
		assertEquals("a load without value is not greater", "[notKinds]",
				new TreeSet<String>(getAlarm("FT-4").getPassingFilters()).toString());
	}

	/**
	 * Rebuilds the map as a TreeMap keyed by filter name. Each value is copied into a TreeMap when
	 * it is a Map (parameters) and into a TreeSet otherwise (tags). For example, {notKinds=[not],
	 * allKinds=[src, alarm]} becomes {allKinds=[alarm, src], notKinds=[not]}. A value that is
	 * neither a Map nor a Collection fails with a ClassCastException.
	 */
	private static String sorted(Map<String, ?> map) {
		Map<String, Object> ret = new TreeMap<String, Object>();
		for (Map.Entry<String, ?> e : map.entrySet()) {
			ret.put(e.getKey(), e.getValue() instanceof Map ? new TreeMap<Object, Object>((Map<?, ?>) e.getValue())
					: new TreeSet<Object>((java.util.Collection<?>) e.getValue()));
		}
		return ret.toString();
	}
}
