/* Stand-in for the maker's com.hp.uca.common library (not available): log4j pattern layout with %v for the value pack. */
package com.hp.uca.common.log;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.helpers.FormattingInfo;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A log4j {@link PatternLayout} that also knows %v: the value pack of the logging thread ({@link UcaLogThreadLocal}).
 */
public class UcaPatternLayout extends PatternLayout {

	/** For log4j configuration files (pattern set with ConversionPattern). */
	public UcaPatternLayout() {
	}

	public UcaPatternLayout(String pattern) {
		super(pattern);
	}

	@Override
	protected PatternParser createPatternParser(String pattern) {
		return new PatternParser(pattern) {
			@Override
			protected void finalizeConverter(char c) {
				if (c == 'v') {
					addConverter(new ValuePackConverter(formattingInfo));
				} else {
					super.finalizeConverter(c);
				}
			}
		};
	}

	private static final class ValuePackConverter extends PatternConverter {

		ValuePackConverter(FormattingInfo formattingInfo) {
			super(formattingInfo);
		}

		@Override
		protected String convert(LoggingEvent event) {
			String valuePack = UcaLogThreadLocal.get();
			return valuePack == null ? "" : valuePack;
		}
	}
}
