/*
 * Builds a root directory whose server.properties turns on the embedded topology with a test
 * graph. Tests then check the data load report, that restarting the load scheduler returns within
 * the timeout, and that a mapper rule resolves alarms through the loaded graph. The root directory
 * property is set in @BeforeClass, so it is in place before any test builds a DataloadManager.
 */
package com.hp.uca.expert.topology;

import static org.junit.Assert.assertEquals;

import com.hp.uca.common.properties.RootDirectory;
import com.hp.uca.expert.flag.Flag;
import com.hp.uca.expert.testmaterial.AbstractJunitIntegrationTest;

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
 * The topology data load and a mapper query in an engine started with uca.ebc.topology=embedded.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "classpath:vp/topology/context.xml")
public class TopologyTest extends AbstractJunitIntegrationTest {

	/** A copy of the shipped configuration that turns the embedded topology on, its data in the test's graph directory. */
	@BeforeClass
	public static void embeddedTopology() throws Exception {
		File conf = new File("target/topology-root/conf");
		// The whole shipped conf is copied so the other settings stay as shipped. The true
		// argument appends the two topology lines to the end of the copied server.properties.
		FileUtils.copyDirectory(new File("root/conf"), conf);
		FileUtils.writeStringToFile(new File(conf, "server.properties"),
				"uca.ebc.topology=embedded\nuca.ebc.topology.location=src/test/resources/vp/topology/graph\n", "UTF-8", true);
		// The root is the parent of conf, target/topology-root.
		System.setProperty(RootDirectory.ROOT_DIRECTORY_PROPERTY, conf.getParent());
	}

	@Test
	public void dataloadReportsTheLoad() {
		// The test graph holds two nodes and one relation.
		assertEquals("Topology data loaded from src/test/resources/vp/topology/graph\nNodes: 2\nRelations: 1\n",
				new DataloadManager().doTopologyDataLoad());
	}

	@Test(timeout = 10 * SECOND)
	public void restartedSchedulerRunsOnItsOwnThread() {
		// Only the timeout is asserted: the test passes if restartManagerThread returns within ten
		// seconds instead of running the scheduler on the caller's thread.
		new DataloadManager().restartManagerThread();
	}

	@Test
	public void queryMapperMapsAlarmToRelatedNode() throws Exception {
		// The graph is loaded here too, so this test does not depend on the order tests run in.
		new DataloadManager().doTopologyDataLoad();
		initTest("topology.host");
		getProducer().sendAlarms("src/test/resources/vp/mapper/alarms.xml");
		waitingForTheEndTestFlag(100 * MS, 10 * SECOND);
		Map<String, String> seen = new TreeMap<String, String>();
		// Flag descriptions are keyed by flag id. A1 is expected to map to host-7, and A2 to an
		// empty description.
		for (Flag f : getFlagsFromWorkingMemory()) {
			seen.put(f.getId(), f.getDescription());
		}
		assertEquals("host-7", seen.get("A1"));
		assertEquals("", seen.get("A2"));
	}
}
