/*
 * Reads and clears log rows kept in an embedded HSQLDB database under a log directory. A
 * constructor builds the JDBC URL, loads the driver and makes sure the logs table exists.
 * getAllLogs turns filter strings into a parameterised query and returns one page of matching rows
 * as maps. cleanDatabaseLogs empties the table. Each method opens and closes its own connection.
 */
package com.hp.uca.expert.gui;

import com.hp.uca.common.properties.RootDirectory;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogServices {

	private static Logger log = LoggerFactory.getLogger(LogServices.class);
	private String jdbcConnector = "";

	public LogServices() {

		// shutdown=true makes HSQLDB close the database when its last connection closes, which
		// suits the connection-per-call pattern below.
		jdbcConnector = "jdbc:hsqldb:" + RootDirectory.getInstance().getLogDirectory() + File.separator
		        + "logDB;shutdown=true";

		try {
			Class.forName("org.hsqldb.jdbcDriver");
		} catch (ClassNotFoundException e) {
			// A missing driver is only printed; createTable still runs, and its failure is logged.
			System.out.println("Cannot load HSQLDB driver");
		}
		createTable();
	}

	protected LogServices(String path) {

		jdbcConnector = "jdbc:hsqldb:" + path + File.separator + "logDB;shutdown=true";

		try {
			Class.forName("org.hsqldb.jdbcDriver");
		} catch (ClassNotFoundException e) {
			System.out.println("Cannot load HSQLDB driver");
		}
		createTable();
	}

	// Creates the logs table the JDBC appender of the value pack manager fills, when the database has none
	private void createTable() {
		try (Connection con = DriverManager.getConnection(jdbcConnector); Statement sta = con.createStatement()) {
			sta.execute("CREATE TABLE IF NOT EXISTS logs (id INTEGER IDENTITY, prio VARCHAR(8), valuepack VARCHAR(256),"
			        + " cat VARCHAR(256), thread VARCHAR(256), msg LONGVARCHAR, timestamp VARCHAR(32))");
		} catch (SQLException e) {
			log.error("Cannot create the logs table: " + e.getMessage());
		}
	}

	// Binds the filter values in the order their placeholders appear in the query
	private static void bindParameters(PreparedStatement statement, List<String> parameters) throws SQLException {
		for (int index = 0; index < parameters.size(); index++) {
			statement.setString(index + 1, parameters.get(index));
		}
	}

	/**
	 * An empty string means no filter, and null is not accepted, since each filter is tested with
	 * equals. A startPosition of -1 asks for the final rows entries that match.
	 */
	public Map<String, Map<String, String>> getAllLogs(String priority, String category, String timestamp,
	        String valuePack, String thread, String message, int startPosition, int rows) {

		Connection con = null;
		PreparedStatement sta = null;
		ResultSet res = null;

		Map<String, Map<String, String>> logsMap = new HashMap<String, Map<String, String>>();

		String queryRestriction = "";
		List<String> queryParameters = new ArrayList<String>();
		// A priority selects itself and every more severe level after it in the array. For
		// example, WARN gives prio='WARN' or prio='ERROR' or prio='FATAL'. These values come from
		// the fixed array, so they are written into the query rather than bound.
		if (!priority.equals("")) {
			String queryPriority = "";
			final String[] priorities = new String[6];
			priorities[0] = "TRACE";
			priorities[1] = "DEBUG";
			priorities[2] = "INFO";
			priorities[3] = "WARN";
			priorities[4] = "ERROR";
			priorities[5] = "FATAL";
			for (String prioritie : priorities) {
				if (priority.equals(prioritie) || !queryPriority.equals("")) {
					if (!queryPriority.equals(""))
						queryPriority += " or ";
					queryPriority += " prio='" + prioritie + "' ";
				}
			}
			queryRestriction += " and (" + queryPriority + ") ";
		}

		if (!category.equals("")) {
			// Each like filter matches its text anywhere in the column. Values are appended to
			// queryParameters in the same order as their placeholders, which bindParameters relies
			// on.
			queryRestriction += " and cat like ? ";
			queryParameters.add("%" + category + "%");
		}
		if (!valuePack.equals("")) {
			queryRestriction += " and valuepack like ? ";
			queryParameters.add("%" + valuePack + "%");
		}
		if (!thread.equals("")) {
			queryRestriction += " and thread like ? ";
			queryParameters.add("%" + thread + "%");
		}
		if (!message.equals("")) {
			queryRestriction += " and msg like ? ";
			queryParameters.add("%" + message + "%");
		}
		if (!timestamp.equals("")) {
			log.debug("----------------timestamp=" + timestamp);
			// The column is VARCHAR, so this is a string comparison, and the timestamp format must
			// sort in time order as text.
			queryRestriction += "and timestamp>=? ";
			queryParameters.add(timestamp);
		}

		try {

			con = DriverManager.getConnection(jdbcConnector);

			// Si on a start position à -1 c'est que l'on veut les N ligne à partir
			// de la fin
			if (startPosition == -1) {
				// The count uses the same restriction and parameters, so the window lands on the
				// filtered set. For example, 50 matches with rows 20 gives a start of 30, while 5
				// matches gives -15, which is clamped to 0.
				String queryEndPosition = "SELECT count(id) as result FROM logs where 1=1 " + queryRestriction;
				sta = con.prepareStatement(queryEndPosition);
				bindParameters(sta, queryParameters);
				ResultSet endPositionResultSet = sta.executeQuery();
				endPositionResultSet.next();
				int numRows = endPositionResultSet.getInt("result");
				int endPosition = numRows - rows;
				if (endPosition < 0)
					endPosition = 0;
				startPosition = endPosition;
				endPositionResultSet.close();
				sta.close();
			}

			// HSQLDB's LIMIT offset count form skips startPosition rows and returns at most rows
			// of them, ordered by id.
			String query = "SELECT LIMIT " + startPosition + " " + rows + " * FROM logs where 1=1 " + queryRestriction
			        + " ORDER BY id ASC";
			if (log.isDebugEnabled())
				log.debug("List of logs: " + query);

			sta = con.prepareStatement(query);
			bindParameters(sta, queryParameters);
			res = sta.executeQuery();

			int i = 0; // Used for getting the position
			while (res.next()) {

				// For the rest of the loop body, this map named log shadows the static logger.
				Map<String, String> log = new HashMap<String, String>();
				Integer position = startPosition + i;
				log.put("id", res.getString("id"));
				log.put("timestamp", res.getString("timestamp"));
				log.put("category", res.getString("cat"));
				log.put("valuepack", res.getString("valuepack"));
				log.put("thread", res.getString("thread"));
				log.put("message", res.getString("msg"));
				log.put("priority", res.getString("prio"));
				log.put("position", position.toString());

				// Keys are "0", "1", and so on in read order, but HashMap iteration does not keep
				// that order. The position value records each row's absolute offset within the
				// filtered set.
				logsMap.put(String.valueOf(logsMap.size()), log);
				i++;
			}

		} catch (final Exception e) {
			// Errors are only logged; any rows read before the failure are still returned.
			log.error("Exception: " + e.getMessage());
		} finally {
			if (res != null) {
				try {
					res.close();
				} catch (final SQLException e) {
				}
			}
			if (sta != null) {
				try {
					sta.close();
				} catch (final SQLException e) {
				}
			}

			if (con != null) {
				try {
					con.close();
				} catch (final SQLException e) {
				}
			}
		}
		return logsMap;
	}

	public Boolean cleanDatabaseLogs() {

		Boolean res;
		Connection con = null;
		Statement sta = null;
		String query;
		try {
			con = DriverManager.getConnection(jdbcConnector);

			sta = con.createStatement();

			// Two statements in one string: the delete, then CHECKPOINT DEFRAG to compact the
			// database files.
			query = "DELETE FROM logs; CHECKPOINT DEFRAG";

			res = sta.execute(query);

			// The result is whatever Statement.execute reports for this string; any exception is
			// logged and yields false.
			return res;

		} catch (final Exception e) {
			log.error("Exception: " + e.getMessage());
			return false;
		} finally {
			if (sta != null) {
				try {
					sta.close();
				} catch (final SQLException e) {
				}
			}

			if (con != null) {
				try {
					con.close();
				} catch (final SQLException e) {
				}
			}
		}
	}
}
