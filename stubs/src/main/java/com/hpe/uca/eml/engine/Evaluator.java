/* Stand-in for the maker's EML expression library (not available): evaluates expression text with commons-jexl over an Evaluable. */
package com.hpe.uca.eml.engine;

import com.hp.uca.common.trace.LogHelper;
import com.hpe.uca.eml.EmlException;
import com.hpe.uca.eml.Evaluable;
import com.hpe.uca.eml.Evaluable.EMultipleType;
import com.hpe.uca.eml.Evaluable.ESingleType;
import com.hpe.uca.eml.Evaluable.Ealarm;
import com.hpe.uca.eml.Evaluable.Eevent;
import com.hpe.uca.eml.Evaluable.Estate;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.jexl2.JexlContext;
import org.apache.commons.jexl2.JexlEngine;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Evaluates EML (JEXL 2) expressions over an Evaluable: variables event, alarm, state, group, tag and the member type names.
 */
public final class Evaluator {

	/** Which member of a group to pick. */
	public enum EScope {
		Highest, Latest, Oldest
	}

	private static final Logger LOG = LoggerFactory.getLogger(Evaluator.class);

	private static final JexlEngine JEXL = new JexlEngine();

	private static final Map<String, Object> CONSTANTS = new HashMap<String, Object>();

	static {
		JEXL.setStrict(true);
		JEXL.setSilent(false);
		JEXL.setCache(512);
		for (ESingleType t : ESingleType.values()) {
			CONSTANTS.put(t.name(), t);
		}
		for (EMultipleType t : EMultipleType.values()) {
			CONSTANTS.put(t.name(), t);
		}
	}

	private Evaluator() {
	}

	/** @return the value of the expression over e (may be null: then event, group and tags are null) */
	public static Object evaluate(String text, Evaluable e) throws EmlException {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "evaluate()", text);
		}
		try {
			Object o = JEXL.createExpression(text).evaluate(new Context(e));
			if (LOG.isTraceEnabled()) {
				LogHelper.exit(LOG, "evaluate()", String.valueOf(o));
			}
			return o;
		} catch (RuntimeException x) {
			throw new EmlException("Invalid EML expression '" + text + "': " + x.getMessage(), x);
		}
	}

	/** Tag values of an Evaluable, read in expressions as tag.name or tag['name']. */
	public static final class Tags {

		private final Evaluable e;

		Tags(Evaluable e) {
			this.e = e;
		}

		/** @return the value of the tag */
		public Object get(String name) {
			return e == null ? null : e.getTagValue(name);
		}
	}

	/** The read-only variables of one evaluation. */
	private static final class Context implements JexlContext {

		private final Evaluable e;

		Context(Evaluable e) {
			this.e = e;
		}

		@Override
		public Object get(String name) {
			if ("tag".equals(name)) {
				return new Tags(e);
			}
			if (e == null) {
				return CONSTANTS.get(name);
			}
			switch (name) {
			case "event":
				return e.getEvent();
			case "alarm":
				Eevent a = e.getEvent();
				return a instanceof Ealarm ? a : null;
			case "state":
				Eevent s = e.getEvent();
				return s instanceof Estate ? s : null;
			case "group":
				return e.getGroup();
			default:
				return CONSTANTS.get(name);
			}
		}

		@Override
		public void set(String name, Object value) {
			throw new UnsupportedOperationException("EML variables are read-only: " + name);
		}

		@Override
		public boolean has(String name) {
			return CONSTANTS.containsKey(name) || "event".equals(name) || "alarm".equals(name) || "state".equals(name)
					|| "group".equals(name) || "tag".equals(name);
		}
	}
}
