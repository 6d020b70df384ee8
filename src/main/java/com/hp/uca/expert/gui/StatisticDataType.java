/*
 * Enumerates the five kinds of value a statistic can carry.
 */
package com.hp.uca.expert.gui;

public enum StatisticDataType {
	STRING,
	NUMERIC,
	DATE,
	BOOLEAN,
	AGREGATE
}
