package com.hp.uca.expert.config;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Kind of a rules file: Drools DRL, DRL template (XDRL, expanded with its parameters file), guided
 * rule (BRL), compiled package (PKG), rule flow (DRF), BPMN 2 process and decision table.
 */
@XmlType(name = "ruleFileType")
@XmlEnum
public enum RuleFileType
{
	DRL,
	XDRL,
	BRL,
	PKG,
	DRF,
	/**
	 * Written as BPMN2 in files; the other constants use their own names as XML values.
	 */
	@XmlEnumValue("BPMN2")
	BPMN_2,
	DTABLE

}
