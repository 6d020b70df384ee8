package com.hp.uca.expert.config;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * What a scenario retracts from its working memory when a mediation flow resynchronizes: nothing,
 * the objects that came from that flow, or everything.
 */
@XmlType(name = "retractOnResyncPolicy")
@XmlEnum
public enum RetractOnResyncPolicy
{
	/**
	 * The constant names are the XML values, so renaming one breaks existing configuration files.
	 */
	NONE,
	PER_FLOW,
	ALL

}
