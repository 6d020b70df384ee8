/*
 * Evaluates the configured expression text against an Evaluable, either as a boolean or as a
 * string expression. Both methods read the same value from getBooleanExprOrStringExpr() and build
 * a fresh expression object on each call. An EmlException becomes a warning and a fallback result
 * instead of propagating.
 */
package com.hp.uca.expert.instancemapper.internal;

import com.hp.uca.expert.instancemapper.ExpressionType;
import com.hpe.uca.eml.BooleanExpression;
import com.hpe.uca.eml.EmlException;
import com.hpe.uca.eml.Evaluable;
import com.hpe.uca.eml.StringExpression;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtendedExpressionType extends ExpressionType{

	private static final long serialVersionUID = -3576085870035295700L;

	/** The class logger. */
	private static Logger log = LoggerFactory.getLogger(ExtendedExpressionType.class);
	
	public Boolean evaluateBoolean(Evaluable e) {
		String s = (String) getBooleanExprOrStringExpr().getValue(); 
		if (log.isDebugEnabled()) {
			log.debug("evaluateBoolean: " + s);
		}
		BooleanExpression x = new BooleanExpression(s);
		try {
			return x.eval(e);
		} catch (EmlException e1) {
			if (log.isWarnEnabled()) {
				log.warn(e1.getMessage());
			}
			// A failed evaluation reads as false.
			return Boolean.FALSE;
		}
	}
	
	public String evaluateString(Evaluable e) {
		String s = (String) getBooleanExprOrStringExpr().getValue(); 
		if (log.isDebugEnabled()) {
			log.debug("evaluateString: " + s);
		}
		StringExpression x = new StringExpression(s);
		try {
			return x.eval(e);
		} catch (EmlException e1) {
			if (log.isWarnEnabled()) {
				log.warn(e1.getMessage());
			}
			// Unlike evaluateBoolean, failure here yields null, so callers must handle null.
			return null;
		}
	}
}
