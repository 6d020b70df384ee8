package com.hp.uca.expert.instancemapper;

import static org.junit.Assert.assertEquals;

import com.hp.uca.expert.flag.Flag;
import com.hp.uca.expert.testmaterial.AbstractJunitIntegrationTest;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * A scenario's mapper file: extract, pattern and expression mappers used by a rule on the alarms it receives.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "classpath:vp/mapper/context.xml")
public class MapperTest extends AbstractJunitIntegrationTest {

	@Test
	public void mappersMapAndEvaluateAlarms() throws Exception {
		initTest("mapper.all");
		getProducer().sendAlarms("src/test/resources/vp/mapper/alarms.xml");
		waitingForTheEndTestFlag(100 * MS, 10 * SECOND);
		// If two flags share an id, the later one read replaces the earlier, so each id is checked
		// against one flag.
		Map<String, String> seen = new TreeMap<String, String>();
		for (Flag f : getFlagsFromWorkingMemory()) {
			// The value is appended after one space, so each expected string ends with the flag's
			// value.
			seen.put(f.getId(), f.getDescription() + " " + f.getValue());
		}
		// key (pattern of two extracts), label (string expression), broken (bad expression: false), urgent (boolean)
		assertEquals("Paris-board3 Paris-board3:MAJOR false true", seen.get("A1"));
		assertEquals("Lyon-board7 Lyon-board7:MINOR false false", seen.get("A2"));
	}
}
