/* Stand-in for the topology extension's TopoServerProxy (a separate package of the maker, not available): it starts the graph database stand-in. */
package com.hp.uca.expert.server.topologyserver;

import com.hp.uca.expert.topology.TopologyConstants;
import com.hp.uca.graphdb.GraphDatabaseStandIn;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The topology server, started once per JVM: with uca.ebc.topology=embedded, the graph database stand-in on localhost
 * and uca.ebc.topology.webPort, its data in uca.ebc.topology.location; with external, nothing (the server is elsewhere).
 */
public final class TopoServerProxy {

	private static final Logger LOG = LoggerFactory.getLogger(TopoServerProxy.class);

	private static TopoServerProxy instance;

	private TopoServerProxy() {
	}

	/** Starts the topology server on the first call. */
	public static synchronized TopoServerProxy getInstance() throws IOException {
		if (instance == null) {
			if (TopologyConstants.TOPOLOGY_EMBEDDED.equalsIgnoreCase(System.getProperty(TopologyConstants.TOPOLOGY_USE))) {
				String port = System.getProperty(TopologyConstants.PORT_PROPERTY, TopologyConstants.PORT_DEFAULT);
				String location = System.getProperty("uca.ebc.topology.location", "neo4j");
				new GraphDatabaseStandIn(Integer.parseInt(port), new File(location));
				LOG.info("Graph database started on localhost:" + port + ", data in " + location);
			}
			instance = new TopoServerProxy();
		}
		return instance;
	}
}
