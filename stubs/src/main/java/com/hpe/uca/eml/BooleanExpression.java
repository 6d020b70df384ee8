/* Stand-in for the maker's EML expression library (not available): a boolean expression, evaluated by commons-jexl. */
package com.hpe.uca.eml;

import com.hpe.uca.eml.engine.Evaluator;

/**
 * An EML (JEXL syntax) expression that must give true or false.
 */
public class BooleanExpression {

	private final String text;

	public BooleanExpression(String text) {
		this.text = text;
	}

	/** @return the result of the expression over e; EmlException if it is not a boolean */
	public Boolean eval(Evaluable e) throws EmlException {
		Object o = Evaluator.evaluate(text, e);
		if (o instanceof Boolean) {
			return (Boolean) o;
		}
		throw new EmlException("EML boolean expression '" + text + "' gave " + o + " instead of true or false", null);
	}
}
