package com.hp.uca.expert.config;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for mediationFlow complex type: a flow driven through the mediation action registry,
 * with one optional action per phase.
 *
 * <pre>
 * &lt;complexType name="mediationFlow">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="flowCreation" type="actionFlow" minOccurs="0"/>
 *         &lt;element name="flowDeletion" type="actionFlow" minOccurs="0"/>
 *         &lt;element name="flowResynchronization" type="actionFlow" minOccurs="0"/>
 *         &lt;element name="flowStatus" type="actionFlow" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="actionReference" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="flowNameKey" type="{http://www.w3.org/2001/XMLSchema}string" default="flowName" />
 *       &lt;attribute name="automaticStart" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
 *       &lt;attribute name="lastEventReceivedFirstDuringResynchronization" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mediationFlow", propOrder = {"flowCreation", "flowDeletion", "flowResynchronization", "flowStatus"})
public class MediationFlow implements Serializable
{
	private static final long serialVersionUID = 12343L;

	// A phase without its element is not configured for this flow.
	protected ActionFlow flowCreation;
	protected ActionFlow flowDeletion;
	protected ActionFlow flowResynchronization;
	protected ActionFlow flowStatus;

	// Unmarshalling without schema validation leaves a missing required attribute null.
	@XmlAttribute(name = "name", required = true)
	protected String name;

	@XmlAttribute(name = "actionReference", required = true)
	protected String actionReference;

	// These stay null when the attribute is absent. The getters then supply the schema defaults.
	@XmlAttribute(name = "flowNameKey")
	protected String flowNameKey;

	// A Boolean rather than a boolean, so an absent attribute can be told apart from false.
	@XmlAttribute(name = "automaticStart")
	protected Boolean automaticStart;

	@XmlAttribute(name = "lastEventReceivedFirstDuringResynchronization")
	protected Boolean lastEventReceivedFirstDuringResynchronization;

	@XmlAttribute(name = "__tooltip")
	public static final String TOOLTIP = "Parameters of a Mediation Flow.";

	@XmlAttribute(name = "__tooltip_name")
	public static final String TOOLTIP_NAME = "Name of the Mediation Flow";

	@XmlAttribute(name = "__tooltip_actionReference")
	public static final String TOOLTIP_ACTION_REFERENCE = "Reference of the action, in the action registry, that manages this Mediation Flow";

	@XmlAttribute(name = "__tooltip_flowNameKey")
	public static final String TOOLTIP_FLOW_NAME_KEY = "Key of the action parameter carrying the flow identifier (valuePack##flowName)";

	// Must match the fallback in getFlowNameKey.
	@XmlAttribute(name = "__default_flowNameKey")
	public static final String DEFAULT_FLOW_NAME_KEY = "flowName";

	@XmlAttribute(name = "__tooltip_automaticStart")
	public static final String TOOLTIP_AUTOMATIC_START = "Boolean flag indicating whether to automatically start the mediation flow when the value pack is started or not.";

	// isAutomaticStart returns a literal true instead of parsing this text, so the two must be
	// kept in step.
	@XmlAttribute(name = "__default_automaticStart")
	public static final String DEFAULT_AUTOMATIC_START = "true";

	@XmlAttribute(name = "__tooltip_lastEventReceivedFirstDuringResynchronization")
	public static final String TOOLTIP_LAST_EVENT_RECEIVED_FIRST_DURING_RESYNCHRONIZATION = "true if the Flow is sending the Events in INVERTED order (most recent Event first)";

	// isLastEventReceivedFirstDuringResynchronization returns a literal false, so keep the two in
	// step.
	@XmlAttribute(name = "__default_lastEventReceivedFirstDuringResynchronization")
	public static final String DEFAULT_LAST_EVENT_RECEIVED_FIRST_DURING_RESYNCHRONIZATION = "false";

	/**
	 * Gets the action of the creation phase, or null.
	 */
	public ActionFlow getFlowCreation()
	{
		return flowCreation;
	}

	/**
	 * Gets the action of the deletion phase, or null.
	 */
	public ActionFlow getFlowDeletion()
	{
		return flowDeletion;
	}

	/**
	 * Gets the action of the resynchronization phase, or null.
	 */
	public ActionFlow getFlowResynchronization()
	{
		return flowResynchronization;
	}

	/**
	 * Gets the action of the status phase, or null.
	 */
	public ActionFlow getFlowStatus()
	{
		return flowStatus;
	}

	/**
	 * Gets the value of the name property.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Gets the value of the actionReference property.
	 */
	public String getActionReference()
	{
		return actionReference;
	}

	/**
	 * Gets the value of the flowNameKey property, "flowName" when not set.
	 */
	public String getFlowNameKey()
	{
		// Only a missing attribute falls back. An empty attribute returns "", not "flowName".
		if (flowNameKey == null)
		{
			return DEFAULT_FLOW_NAME_KEY;
		}
		return flowNameKey;
	}

	/**
	 * Gets the value of the automaticStart property, true when not set.
	 */
	public boolean isAutomaticStart()
	{
		if (automaticStart == null)
		{
			return true;
		}
		// Unboxing here cannot fail, because null was handled above.
		return automaticStart;
	}

	/**
	 * Gets the value of the lastEventReceivedFirstDuringResynchronization property, false when not
	 * set.
	 */
	public boolean isLastEventReceivedFirstDuringResynchronization()
	{
		// When false, resynchronized events are taken as sent oldest first. When true, the most
		// recent comes first.
		if (lastEventReceivedFirstDuringResynchronization == null)
		{
			return false;
		}
		return lastEventReceivedFirstDuringResynchronization;
	}
}
