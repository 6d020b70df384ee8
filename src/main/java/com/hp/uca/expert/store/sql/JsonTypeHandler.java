/*
 * Base for MyBatis type handlers that keep a value of type T as JSON text in one column, using
 * Jackson. Every read, from a ResultSet by name or index or from a CallableStatement, fetches the
 * column as a string and passes it to convert, which parses it into the class returned by getType.
 * Writes serialize the parameter with the same ObjectMapper and set it as a string. Subclasses
 * supply getType and toFormattedString; the latter is only used to debug-log values that were
 * read.
 */
package com.hp.uca.expert.store.sql;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MyBatis class to handle conversion of Element's between Objects and Json
 * strings.
 */
public abstract class JsonTypeHandler<T> extends BaseTypeHandler<T> {

	private static final Logger log = LoggerFactory.getLogger(JsonTypeHandler.class);
	/**
	 * One mapper per handler instance, shared by reads and writes.
	 */
	ObjectMapper objectMapper = new ObjectMapper();

	/**
	 * Returns null both for a null column and for text that cannot be read after logging a
	 * warning, so callers cannot tell the two cases apart.
	 */
	@SuppressWarnings("unchecked")
	public T convert(String json) {
		if (json != null) {
			T object;
			try {
				object = (T) objectMapper.readValue(json, getType());
				// The guard keeps the subclass's toFormattedString from running unless debug
				// output is enabled.
				if (log.isDebugEnabled()) {
					log.debug(toFormattedString(object));
				}
				return object;
			} catch (JsonParseException e) {
				log.warn("Cannot parse AttributeChanges", e);
			} catch (JsonMappingException e) {
				log.warn("Cannot map AttributeChanges", e);
			} catch (IOException e) {
				log.warn("Cannot get AttributeChanges", e);
			}
		}
		return null;
	}
	
	public abstract String toFormattedString(T parameter);

	public abstract Class<T> getType();

	@Override
	public T getNullableResult(ResultSet rs, String columnName)
		throws SQLException {
		return convert(rs.getString(columnName));
	}

	@Override
	public T getNullableResult(ResultSet rs, int columnIndex)
		throws SQLException {
		return convert(rs.getString(columnIndex));
	}

	@Override
	public T getNullableResult(CallableStatement cs, int columnIndex)
		throws SQLException {
		return convert(cs.getString(columnIndex));
	}

	/**
	 * If serialization fails, an SQLException is thrown and the parameter at index i is not set.
	 */
	@Override
	public void setNonNullParameter(PreparedStatement ps, int i,
		T parameter, JdbcType jdbcType) throws SQLException {
		// BaseTypeHandler.setParameter handles null parameters itself and calls this method only
		// with a value.
		String json;
		if (parameter != null) {

			try {
				json = objectMapper.writeValueAsString(parameter);
				if (log.isDebugEnabled())
					log.debug("json (" + json.length() + " bytes) : " + json);
				ps.setString(i, json);
			} catch (JsonProcessingException e) {
				log.warn("Cannot process AttributeChanges", e);
				throw new SQLException("Cannot serialize parameter to JSON", e);
			}

		}
	}
}
