package com.hp.uca.expert.jmxbean;

/**
 * A flow that also reports the source identifier it is set to process.
 */
public interface DBFlowJMXMXBean extends FlowMXBean
{
	/**
	 * @return the source identifier the Flow is configured to process
	 */
	public String getSourceIdentifier();
}
