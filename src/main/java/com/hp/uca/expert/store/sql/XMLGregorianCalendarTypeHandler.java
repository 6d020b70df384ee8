/*
 * Stores XML dates as their lexical text in a string column and rebuilds them from that text on
 * read, so the time zone and any fractional seconds survive the round trip. MyBatis calls
 * setNonNullParameter only for non-null values, and the three read paths share convert, which maps
 * SQL NULL back to null.
 */
package com.hp.uca.expert.store.sql;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * MyBatis class to handle conversion of XML dates (the alarm raised time) to and from their XML
 * text, so that the stored date keeps its time zone.
 */
public class XMLGregorianCalendarTypeHandler extends BaseTypeHandler<XMLGregorianCalendar> {

	@Override
	public void setNonNullParameter(PreparedStatement ps, int i, XMLGregorianCalendar parameter, JdbcType jdbcType)
		throws SQLException {
		ps.setString(i, parameter.toXMLFormat());
	}

	@Override
	public XMLGregorianCalendar getNullableResult(ResultSet rs, String columnName) throws SQLException {
		return convert(rs.getString(columnName));
	}

	@Override
	public XMLGregorianCalendar getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
		return convert(rs.getString(columnIndex));
	}

	@Override
	public XMLGregorianCalendar getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
		return convert(cs.getString(columnIndex));
	}

	/**
	 * A new DatatypeFactory is created on each read. A factory configuration failure and text that
	 * is not a valid XML date both become a SQLException carrying the offending text, so a
	 * malformed stored value fails the result read.
	 */
	private static XMLGregorianCalendar convert(String s) throws SQLException {
		try {
			return s == null ? null : DatatypeFactory.newInstance().newXMLGregorianCalendar(s);
		} catch (DatatypeConfigurationException | IllegalArgumentException e) {
			throw new SQLException("Cannot read date " + s, e);
		}
	}
}
