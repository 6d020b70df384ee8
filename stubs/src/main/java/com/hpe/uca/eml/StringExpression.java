/* Stand-in for the maker's EML expression library (not available): a string expression, evaluated by commons-jexl. */
package com.hpe.uca.eml;

import com.hpe.uca.eml.engine.Evaluator;

/**
 * An EML (JEXL syntax) expression whose result is taken as a string.
 */
public class StringExpression {

	private final String text;

	public StringExpression(String text) {
		this.text = text;
	}

	/** @return the result of the expression over e as a string, or null */
	public String eval(Evaluable e) throws EmlException {
		Object o = Evaluator.evaluate(text, e);
		return o == null ? null : o.toString();
	}
}
