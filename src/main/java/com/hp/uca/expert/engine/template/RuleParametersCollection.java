package com.hp.uca.expert.engine.template;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="RuleParameters" type="{http://hp.com/uca/expert/engine/template}RuleParameters" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="__tooltip" type="{http://www.w3.org/2001/XMLSchema}string" default="Collection of Rule parameter. A parameter is a variable replaced by a constant inside the Rule before starting the Scenario" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "ruleParameters" })
@XmlRootElement(name = "RuleParametersCollection")
public class RuleParametersCollection implements Serializable {

	// Same serialVersionUID as RuleParameters; the two are tracked separately by class, so the
	// shared value does no harm.
	private static final long serialVersionUID = 12343L;
	// The XML element name is "RuleParameters" with an upper-case R, unlike the field name, so
	// documents must use that exact name.
	@XmlElement(name = "RuleParameters", required = true)
	protected List<RuleParameters> ruleParameters = new java.util.concurrent.CopyOnWriteArrayList<RuleParameters>();
	// Static final, so JAXB ignores it; the tooltip is never written to the XML nor read back from
	// it.
	@XmlAttribute(name = "__tooltip")
	public static final String TOOLTIP = "Collection of Rule parameter. A parameter is a variable replaced by a constant inside the Rule before starting the Scenario";

	/**
	 * Gets the value of the ruleParameters property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the ruleParameters property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getRuleParameters().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link RuleParameters }
	 * 
	 * 
	 */
	public List<RuleParameters> getRuleParameters() {
		// Falls back to an empty list, so callers such as TemplateXmlConfiguration can iterate
		// without a null check.
		if (ruleParameters == null) {
			ruleParameters = new java.util.concurrent.CopyOnWriteArrayList<RuleParameters>();
		}
		// A live list: TemplateXmlConfiguration reads it on each refresh, and changes made here
		// show up in the next map rebuild.
		return this.ruleParameters;
	}

}
