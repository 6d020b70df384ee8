package com.hp.uca.expert.config;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for scenarios complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="scenarios">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{} scenario" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="__tooltip" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "scenarios", propOrder = { "scenario" })
public class Scenarios implements Serializable {

	// Same serialVersionUID as the other classes here; change it only when serialized forms are
	// meant to break.
	private static final long serialVersionUID = 12343L;
	
	// Copy-on-write list so readers can iterate while another thread adds scenarios, at the cost
	// of copying on each write.
	@XmlElement(required = true)
	protected List<ScenarioPolicies> scenario = new CopyOnWriteArrayList<ScenarioPolicies>();

	@XmlAttribute(name = "__tooltip")
	public static final String TOOLTIP = "List of Scenarios defined in the Value Pack";


	// Returns the live list, not a copy; callers add scenarios through it. A null field, such as
	// one left by deserialization, is replaced by an empty list first.
	public List<ScenarioPolicies> getScenario() {
		if (scenario == null) {
			scenario = new CopyOnWriteArrayList<ScenarioPolicies>();
		}
		return this.scenario;
	}

}
