package com.hp.uca.expert.store.sql;

/**
 * One condition of a SQL where clause: a column, an operator and the value it is compared with
 * (bound as a parameter).
 */
public class SqlCondition {

	private final String column;
	private final String operator;
	private final Object value;

	/**
	 * @param column column name
	 * @param operator SQL comparison operator, e.g. "&lt;" or "="
	 * @param value value compared with the column
	 */
	public SqlCondition(String column, String operator, Object value) {
		// Nothing is checked. Column, operator and value are kept as given, and the value may be
		// null.
		this.column = column;
		this.operator = operator;
		this.value = value;
	}

	public String getColumn() {
		return column;
	}

	public String getOperator() {
		return operator;
	}

	public Object getValue() {
		return value;
	}
}
