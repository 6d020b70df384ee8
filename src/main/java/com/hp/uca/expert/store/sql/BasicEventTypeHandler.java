package com.hp.uca.expert.store.sql;

import com.hp.uca.expert.event.BasicEvent;

/**
 * MyBatis class to handle conversion of BasicEvents between Objects and Json
 * strings.
 */
public class BasicEventTypeHandler extends JsonTypeHandler<BasicEvent> {

	/**
	 * Renders the event only for debug logging of a converted value.
	 */
	@Override
	public String toFormattedString(BasicEvent parameter) {
		return parameter.toFormattedString();
	}

	@Override
	public Class<BasicEvent> getType() {
		return BasicEvent.class;
	}

}
