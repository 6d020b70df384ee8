/* Stand-in for the maker's EML expression library (not available): a string expression, evaluated by commons-jexl. */
package com.hpe.uca.eml;

import com.hpe.uca.eml.engine.Evaluator;

/**
 * An EML (JEXL syntax) expression whose result is taken as a string.
 */
public class StringExpression {

	private final String text;

	/**
	 * @param text the expression text
	 */
	public StringExpression(String text) {
		this.text = text;
	}

	/**
	 * @param e what the expression is evaluated over
	 * @return the result as a string, or null if the expression gave null
	 * @throws EmlException if the expression is invalid or fails
	 */
	public String eval(Evaluable e) throws EmlException {
		Object o = Evaluator.evaluate(text, e);
		return o == null ? null : o.toString();
	}
}
