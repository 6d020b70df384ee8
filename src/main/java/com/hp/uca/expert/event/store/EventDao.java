package com.hp.uca.expert.event.store;

import com.hp.uca.expert.store.StoreDaoInterface;
import com.hp.uca.expert.store.mappers.EventCreationMapper;

/**
 * MyBatis mapper of an event store.
 */
public interface EventDao extends StoreDaoInterface {

	/**
	 * Stores one event.
	 */
	void storeEvent(EventCreationMapper event);
}
