/*
 * Sends the query and its parameters as a JSON POST to the graph database's /db/data/cypher
 * endpoint and turns the JSON reply into DbRecords. Protocol, host and port are read from system
 * properties on every call. The execution duration covers connecting, sending and reading the
 * whole reply. The extraction duration covers building the records. On an IOException only a
 * warning is logged and setDbRecords is not called, so the records held before stay in place.
 */
package com.hp.uca.expert.topology.query;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.topology.TopologyConstants;
import com.hp.uca.expert.topology.query.result.DbRecord;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Cypher query sent with its uniqueId parameter to the graph database's HTTP Cypher endpoint (host, port and
 * protocol from the uca.ebc.topology.* settings). Each row's first column is a node: its id, and its uniqueId, type
 * and domain properties fill a DbRecord, its other properties the additional data.
 */
public class GenericQuery extends BasicQuery {

	private static final Logger LOG = LoggerFactory.getLogger(GenericQuery.class);

	private static final ObjectMapper JSON = new ObjectMapper();

	@Override
	protected String getUniqueIdParamKey() {
		return "uniqueId";
	}

	@Override
	public void executeQueryAndExtractRecords() {
		LogHelper.enter(LOG, "executeQueryAndExtractRecords()", getQuery());
		try {
			long start = System.nanoTime();
			// Yields https only when the property reads "true" in any case; an absent or other
			// value yields http.
			String protocol = Boolean.parseBoolean(System.getProperty(TopologyConstants.SECURE_HTTP_PROPERTY)) ? "https" : "http";
			URL url = new URL(protocol + "://" + System.getProperty(TopologyConstants.HOST_PROPERTY, TopologyConstants.HOST_DEFAULT) + ":"
					+ System.getProperty(TopologyConstants.PORT_PROPERTY, TopologyConstants.PORT_DEFAULT) + "/db/data/cypher");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Accept", "application/json");
			Map<String, Object> body = new HashMap<String, Object>();
			body.put("query", getQuery());
			body.put("params", getParams());
			try (OutputStream out = conn.getOutputStream()) {
				JSON.writeValue(out, body);
			}
			JsonNode reply;
			// HttpURLConnection throws an IOException here for an error status, so a rejected
			// query ends in the warning below.
			try (InputStream in = conn.getInputStream()) {
				reply = JSON.readTree(in);
			}
			long extraction = System.nanoTime();
			setExecutionDurationNanosec((double) (extraction - start));
			List<DbRecord> records = new ArrayList<DbRecord>();
			// path never returns null: with no "data" array the loop does not run and an empty
			// list is set. With no id, a missing row node gives a DbRecord id of 0.
			for (JsonNode row : reply.path("data")) {
				JsonNode node = row.path(0);
				DbRecord record = new DbRecord();
				record.setDbId(node.path("metadata").path("id").asLong());
				for (Iterator<Map.Entry<String, JsonNode>> it = node.path("data").fields(); it.hasNext();) {
					Map.Entry<String, JsonNode> p = it.next();
					// Non-text values become their text form, e.g. the number 5 becomes "5".
					String v = p.getValue().asText();
					switch (p.getKey()) {
					case "uniqueId": record.setDbUniqueIdReference(v); break;
					case "type": record.setDbType(v); break;
					case "domain": record.setDbDomain(v); break;
					// Every property other than the three known ones is kept, as text, under its
					// own name.
					default: record.getAdditionalData().put(p.getKey(), v);
					}
				}
				records.add(record);
			}
			setDbRecords(records);
			setExtractionDurationNanosec((double) (System.nanoTime() - extraction));
		} catch (IOException e) {
			LOG.warn("Topology query failed: " + getQuery() + ": " + e);
		}
		LogHelper.exit(LOG, "executeQueryAndExtractRecords()", getDbRecords());
	}
}
