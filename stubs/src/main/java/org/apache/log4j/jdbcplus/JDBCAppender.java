/* Stand-in for the jdbcplus log4j JDBCAppender (no served package provides it): writes each log event as a row over JDBC. */
package org.apache.log4j.jdbcplus;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A log4j appender that writes each event with the configured SQL over JDBC, its tags bound as statement parameters:
 * PRIO, CAT, THREAD, MSG, THROWABLE, TIMESTAMP, LAYOUT and LAYOUT:n (n-th part at the delimiter), each between two @.
 */
public class JDBCAppender extends AppenderSkeleton {

	private static final Pattern LITERAL_OR_TAG = Pattern.compile("'(?:[^']|'')*'|@[A-Z]+(?::\\d+)?@");
	private static final Pattern TAG = Pattern.compile("@([A-Z]+)(?::(\\d+))?@");

	private String url;
	private String dbclass;
	private String username;
	private String password;
	private String sql;
	private String layoutPartsDelimiter;
	private String statementSql;
	private final List<String> parameterTemplates = new ArrayList<String>();
	private Connection connection;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDbclass(String dbclass) {
		this.dbclass = dbclass;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public void setLayoutPartsDelimiter(String layoutPartsDelimiter) {
		this.layoutPartsDelimiter = layoutPartsDelimiter;
	}

	/** Loads the driver class and turns the SQL into a statement with parameters. */
	@Override
	public void activateOptions() {
		try {
			if (dbclass != null) {
				Class.forName(dbclass);
			}
		} catch (ClassNotFoundException e) {
			errorHandler.error("JDBC driver not found: " + dbclass, e, ErrorCode.GENERIC_FAILURE);
		}
		parameterTemplates.clear();
		StringBuffer buf = new StringBuffer();
		Matcher m = LITERAL_OR_TAG.matcher(sql);
		while (m.find()) {
			String token = m.group();
			boolean literal = token.startsWith("'");
			if (literal && token.indexOf('@') < 0) {
				m.appendReplacement(buf, Matcher.quoteReplacement(token));
			} else {
				parameterTemplates.add(literal ? token.substring(1, token.length() - 1).replace("''", "'") : token);
				m.appendReplacement(buf, "?");
			}
		}
		m.appendTail(buf);
		statementSql = buf.toString();
	}

	@Override
	protected void append(LoggingEvent event) {
		try {
			if (connection == null || connection.isClosed()) {
				connection = DriverManager.getConnection(url, username, password);
			}
			try (PreparedStatement statement = connection.prepareStatement(statementSql)) {
				for (int i = 0; i < parameterTemplates.size(); i++) {
					statement.setString(i + 1, fill(parameterTemplates.get(i), event));
				}
				statement.executeUpdate();
			}
		} catch (SQLException e) {
			errorHandler.error("Cannot write log event to " + url, e, ErrorCode.WRITE_FAILURE);
			closeConnection();
		}
	}

	private String fill(String template, LoggingEvent event) {
		StringBuffer buf = new StringBuffer();
		Matcher m = TAG.matcher(template);
		while (m.find()) {
			m.appendReplacement(buf, Matcher.quoteReplacement(value(m.group(1), m.group(2), event)));
		}
		m.appendTail(buf);
		return buf.toString();
	}

	private String value(String tag, String part, LoggingEvent event) {
		switch (tag) {
			case "PRIO":
				return event.getLevel().toString();
			case "CAT":
				return event.getLoggerName();
			case "THREAD":
				return event.getThreadName();
			case "MSG":
				return event.getRenderedMessage() == null ? "" : event.getRenderedMessage();
			case "THROWABLE":
				String[] lines = event.getThrowableStrRep();
				return lines == null ? "" : String.join("\n", lines);
			case "TIMESTAMP":
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(event.getTimeStamp()));
			case "LAYOUT":
				String text = layout == null ? event.getRenderedMessage() : layout.format(event);
				if (part == null || layoutPartsDelimiter == null) {
					return text;
				}
				String[] parts = text.split(Pattern.quote(layoutPartsDelimiter), -1);
				int n = Integer.parseInt(part);
				return n >= 1 && n <= parts.length ? parts[n - 1] : "";
			default:
				return "@" + tag + "@";
		}
	}

	private void closeConnection() {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			errorHandler.error("Cannot close the connection to " + url, e, ErrorCode.CLOSE_FAILURE);
		}
		connection = null;
	}

	@Override
	public void close() {
		closeConnection();
		closed = true;
	}

	@Override
	public boolean requiresLayout() {
		return false;
	}
}
