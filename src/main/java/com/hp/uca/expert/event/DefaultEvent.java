package com.hp.uca.expert.event;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The plain {@link BasicEvent}, with nothing of its own.
 */
@XmlType(name = "DefaultEvent")
@XmlRootElement(name = "DefaultEvent")
public class DefaultEvent extends BasicEvent {

	private static final long serialVersionUID = 12343L;

	public DefaultEvent() {
	}

	/**
	 * Copy of the content of an event (identity, time, target, topology and signature fields and
	 * the synchronization marks), not of its processing state.
	 */
	public DefaultEvent(DefaultEvent from) {
		setIdentifier(from.getIdentifier());
		setTimeInMilliseconds(from.getTimeInMilliseconds());
		setTargetValuePack(from.getTargetValuePack());
		setDbUniqueId(from.getDbUniqueId());
		setCategoryId(from.getCategoryId());
		setPatternId(from.getPatternId());
		setOrchestrationType(from.getOrchestrationType());
		beginOfSynchronization = from.beginOfSynchronization;
		endOfSynchronization = from.endOfSynchronization;
	}
}
