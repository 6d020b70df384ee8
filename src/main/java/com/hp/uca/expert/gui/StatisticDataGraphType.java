/*
 * Lists the chart kinds a statistic entry can request for display.
 */
package com.hp.uca.expert.gui;

public enum StatisticDataGraphType {
	NOGRAPH, PERCENTGRAPH, LINEGRAPH, PERCENTBAR
}
