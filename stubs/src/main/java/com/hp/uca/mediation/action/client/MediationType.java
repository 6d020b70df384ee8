/* Stand-in for the maker's com.hp.uca.mediation.action library (not available): the mediation an action route leads to. */
package com.hp.uca.mediation.action.client;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The mediation an action route leads to.
 */
@XmlType(name = "mediationType")
@XmlEnum
public enum MediationType {
	UMB, OpenMediation
}
