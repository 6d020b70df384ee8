package com.hp.uca.expert.config;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for rulesFiles complex type.
 *
 * <pre>
 * &lt;complexType name="rulesFiles">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="rulesFile" type="rulesFile" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rulesFiles", propOrder = {"rulesFile"})
public class RulesFiles implements Serializable
{
	private static final long serialVersionUID = 12343L;

	// A copy-on-write list lets a reader iterate over a snapshot while the list is filled.
	protected List<RulesFile> rulesFile = new CopyOnWriteArrayList<RulesFile>();

	@XmlAttribute(name = "__tooltip")
	public static final String TOOLTIP = "List of Rules Files loaded in the Scenario.";

	/**
	 * Gets the live list of rulesFile elements; never null.
	 */
	public List<RulesFile> getRulesFile()
	{
		// Callers add rules files to the returned list, so it must be this object's own list and
		// never null.
		if (rulesFile == null)
		{
			this.rulesFile = new CopyOnWriteArrayList<RulesFile>();
		}
		return this.rulesFile;
	}

}
