package com.hp.uca.expert.topology;

import static org.junit.Assert.assertEquals;

import com.hp.uca.expert.flag.Flag;
import com.hp.uca.expert.testmaterial.AbstractJunitIntegrationTest;
import com.hp.uca.graphdb.GraphDatabaseStandIn;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The topology data load and a mapper query, against the graph database stand-in on the uca.ebc.topology.webPort port.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "classpath:vp/topology/context.xml")
public class TopologyTest extends AbstractJunitIntegrationTest {

	private static GraphDatabaseStandIn graphDb;

	@BeforeClass
	public static void startGraphDb() throws Exception {
		graphDb = new GraphDatabaseStandIn(Integer.parseInt(System.getProperty(TopologyConstants.PORT_PROPERTY, TopologyConstants.PORT_DEFAULT)),
				new File("src/test/resources/vp/topology/graph"));
	}

	@AfterClass
	public static void stopGraphDb() {
		graphDb.stop();
	}

	@Test
	public void dataloadReportsTheLoad() {
		assertEquals("Topology data loaded from src/test/resources/vp/topology/graph\nNodes: 2\nRelations: 1\n",
				new DataloadManager().doTopologyDataLoad());
	}

	@Test
	public void queryMapperMapsAlarmToRelatedNode() throws Exception {
		new DataloadManager().doTopologyDataLoad();
		initTest("topology.host");
		getProducer().sendAlarms("src/test/resources/vp/mapper/alarms.xml");
		waitingForTheEndTestFlag(100 * MS, 10 * SECOND);
		Map<String, String> seen = new TreeMap<String, String>();
		for (Flag f : getFlagsFromWorkingMemory()) {
			seen.put(f.getId(), f.getDescription());
		}
		assertEquals("host-7", seen.get("A1"));
		assertEquals("", seen.get("A2"));
	}
}
