/* Stand-in for the maker's com.hp.umb config library (not available): definition of a producer flow of an adapter. */
package com.hp.umb.config;

/**
 * Definition of a producer flow of an adapter: its name, type and collector class.
 */
public class Flow {

	private final String name;
	private final FlowType type;
	private final String collectorClass;
	private final boolean lastEventReceivedFirstDuringResynchronization;

	public Flow(String name, FlowType type, String collectorClass, boolean lastEventReceivedFirstDuringResynchronization) {
		this.name = name;
		this.type = type;
		this.collectorClass = collectorClass;
		this.lastEventReceivedFirstDuringResynchronization = lastEventReceivedFirstDuringResynchronization;
	}

	public String getName() {
		return name;
	}

	public FlowType getType() {
		return type;
	}

	public String getCollectorClass() {
		return collectorClass;
	}

	public boolean isLastEventReceivedFirstDuringResynchronization() {
		return lastEventReceivedFirstDuringResynchronization;
	}
}
