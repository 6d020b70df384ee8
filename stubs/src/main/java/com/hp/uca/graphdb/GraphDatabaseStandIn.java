/* Stand-in for the topology graph database server and its LoadCsv load extension (a host program, not available): an HTTP endpoint on localhost. */
package com.hp.uca.graphdb;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.hp.uca.common.trace.LogHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A small graph database: load_csv (re)loads nodes.csv and relations.csv (from,type,to uniqueIds) of its data directory;
 * cypher answers MATCH (a {prop: {param}})-[:TYPE]->(b) RETURN b queries (any direction, type optional).
 */
public class GraphDatabaseStandIn {

	private static final Logger LOG = LoggerFactory.getLogger(GraphDatabaseStandIn.class);

	/**
	 * This stub accepts only this one MATCH shape: the parameter may be written as {name} or
	 * $name, the relationship type is optional, and having no arrow on either side matches both
	 * directions. Any other query gets a 400 reply, whereas a Cypher server would run it.
	 */
	private static final Pattern QUERY = Pattern.compile(
			"\\s*MATCH\\s*\\(\\w+\\s*\\{\\s*(\\w+)\\s*:\\s*[{$](\\w+)\\}?\\s*\\}\\s*\\)\\s*(<?)-\\[?:?(\\w*)\\]?-(>?)\\s*\\(\\w+\\)\\s*RETURN\\s+\\w+\\s*",
			Pattern.CASE_INSENSITIVE);

	private static final ObjectMapper JSON = new ObjectMapper();

	private final File dataDir;
	private List<Map<String, String>> nodes = new ArrayList<Map<String, String>>();
	private List<String[]> relations = new ArrayList<String[]>();

	public GraphDatabaseStandIn(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/db/data/ext/LoadCsv/graphdb/load_csv", x -> reply(x, 200, "text/plain", load()));
		server.createContext("/db/data/cypher", this::cypher);
		server.start();
	}

	private synchronized String load() throws IOException {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "load()", dataDir);
		}
		List<String> n = Files.readAllLines(new File(dataDir, "nodes.csv").toPath());
		List<String> r = Files.readAllLines(new File(dataDir, "relations.csv").toPath());
		String[] head = n.get(0).split(",");
		nodes = new ArrayList<Map<String, String>>();
		for (String line : n.subList(1, n.size())) {
			Map<String, String> node = new LinkedHashMap<String, String>();
			String[] v = line.split(",");
			for (int i = 0; i < head.length && i < v.length; i++) {
				node.put(head[i], v[i]);
			}
			nodes.add(node);
		}
		relations = new ArrayList<String[]>();
		for (String line : r.subList(1, r.size())) {
			relations.add(line.split(","));
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "load()", nodes.size(), relations.size());
		}
		return "Topology data loaded from " + dataDir + "<eol>Nodes: " + nodes.size() + "<eol>Relations: " + relations.size() + "<eol>";
	}

	private synchronized void cypher(HttpExchange x) throws IOException {
		JsonNode req = JSON.readTree(x.getRequestBody());
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "cypher()", req);
		}
		Matcher m = QUERY.matcher(req.path("query").asText());
		if (!m.matches()) {
			reply(x, 400, "application/json", "{\"message\":\"Unsupported query\"}");
			return;
		}
		String start = req.path("params").path(m.group(2)).asText();
		boolean out = m.group(3).isEmpty(), in = m.group(5).isEmpty();
		ObjectNode result = JSON.createObjectNode();
		result.putArray("columns").add("b");
		ArrayNode data = result.putArray("data");
		for (Map<String, String> a : nodes) {
			if (!start.equals(a.get(m.group(1)))) {
				continue;
			}
			for (String[] rel : relations) {
				if (!m.group(4).isEmpty() && !m.group(4).equals(rel[1])) {
					continue;
				}
				String other = out && rel[0].equals(a.get("uniqueId")) ? rel[2] : in && rel[2].equals(a.get("uniqueId")) ? rel[0] : null;
				for (int id = 0; other != null && id < nodes.size(); id++) {
					if (other.equals(nodes.get(id).get("uniqueId"))) {
						ObjectNode b = data.addArray().addObject();
						b.putObject("metadata").put("id", id);
						b.set("data", JSON.valueToTree(nodes.get(id)));
					}
				}
			}
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "cypher()", data.size());
		}
		reply(x, 200, "application/json", JSON.writeValueAsString(result));
	}

	private static void reply(HttpExchange x, int status, String type, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, b.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(b);
		}
	}

	/** Runs the stand-in until the JVM stops; args: the port (default uca.ebc.topology.webPort, else 7474) and the data directory. */
	public static void main(String[] args) throws IOException {
		new GraphDatabaseStandIn(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("uca.ebc.topology.webPort", "7474")),
				new File(args.length > 1 ? args[1] : "."));
	}
}
