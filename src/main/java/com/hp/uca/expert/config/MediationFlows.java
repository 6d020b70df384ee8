package com.hp.uca.expert.config;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for mediationFlows complex type.
 *
 * <pre>
 * &lt;complexType name="mediationFlows">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice maxOccurs="unbounded" minOccurs="0">
 *         &lt;element name="mediationFlow" type="mediationFlow"/>
 *         &lt;element name="UMBmediationFlow" type="UMBmediationFlow"/>
 *         &lt;element name="UMBExternalmediationFlow" type="UMBExternalmediationFlow"/>
 *       &lt;/choice>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mediationFlows", propOrder = {"mediationFlowOrUMBmediationFlowOrUMBExternalmediationFlow"})
public class MediationFlows implements Serializable
{
	// Changing this value stops instances serialized with the old value from being deserialized.
	private static final long serialVersionUID = 12343L;

	// The three kinds of flows share one list, in document order; callers test each item's class.
	@XmlElements({
		// Each element name maps to exactly one class, so every item in the list must be one of
		// these three types.
		@XmlElement(name = "mediationFlow", type = MediationFlow.class),
		@XmlElement(name = "UMBmediationFlow", type = UMBmediationFlow.class),
		@XmlElement(name = "UMBExternalmediationFlow", type = UMBExternalmediationFlow.class)})
	protected List<Serializable> mediationFlowOrUMBmediationFlowOrUMBExternalmediationFlow = new CopyOnWriteArrayList<Serializable>();

	// Static and final, so the tooltip text is the same for every instance.
	@XmlAttribute(name = "__tooltip")
	public static final String TOOLTIP = "List of Mediation Flows for the ValuePack.";

	/**
	 * Gets the live list of flows; each item is a {@link MediationFlow}, {@link UMBmediationFlow}
	 * or {@link UMBExternalmediationFlow}. Never null.
	 */
	public List<Serializable> getMediationFlowOrUMBmediationFlowOrUMBExternalmediationFlow()
	{
		// The guard means callers can always add to the returned list.
		if (mediationFlowOrUMBmediationFlowOrUMBExternalmediationFlow == null)
		{
			// A copy-on-write list lets other threads iterate over a snapshot while flows are
			// being added.
			this.mediationFlowOrUMBmediationFlowOrUMBExternalmediationFlow = new CopyOnWriteArrayList<Serializable>();
		}
		return this.mediationFlowOrUMBmediationFlowOrUMBExternalmediationFlow;
	}

}
