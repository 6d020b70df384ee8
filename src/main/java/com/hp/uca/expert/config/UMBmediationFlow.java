/*
 * Binds one flow definition that names a target adapter and a target flow. flowParameters is the
 * only child element; name, targetAdapterName and targetFlowName are required attributes in the
 * schema, and serializerClass and automaticStart are optional. The getters and setters read and
 * write the fields directly, apart from isAutomaticStart, which reports true whenever the flag was
 * never given. Static final strings link help texts and the automaticStart default to __tooltip_
 * and __default_ attribute names.
 */
package com.hp.uca.expert.config;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for UMBmediationFlow complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="UMBmediationFlow">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{} flowParameters" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="targetAdapterName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="targetFlowName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="serializerClass" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="automaticStart" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="__tooltip" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="__tooltip_name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="__tooltip_automaticStart" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="__default_automaticStart" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="__tooltip_targetAdapterName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="__tooltip_targetFlowName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="__tooltip_serializerClass" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UMBmediationFlow", propOrder = { "flowParameters" })
public class UMBmediationFlow implements Serializable {

	// Changing this value breaks deserialization of instances serialized before the change.
	private static final long serialVersionUID = 12343L;
	
	// Bound as an optional element through field access; null when absent.
	protected FlowParameters flowParameters;
	@XmlAttribute(name = "name", required = true)
	protected String name;
	// Left null when the attribute is missing, which isAutomaticStart reads as true.
	@XmlAttribute(name = "automaticStart")
	protected Boolean automaticStart;
	// Both target attributes are required only by the schema; without validation they can be null,
	// and no check happens here.
	@XmlAttribute(name = "targetAdapterName", required = true)
	protected String targetAdapterName;
	@XmlAttribute(name = "targetFlowName", required = true)
	protected String targetFlowName;
	// Fully qualified class name stored as a string and not resolved in this class.
	@XmlAttribute(name = "serializerClass")
	protected String serializerClass;
	
	@XmlAttribute(name = "__tooltip")
	public static final String TOOLTIP = "Parameters of a New Generation Mediation Flow.";
	
	@XmlAttribute(name = "__tooltip_name")
	public static final String TOOLTIP_NAME = "Name of the Mediation Flow";
	
	@XmlAttribute(name = "__tooltip_automaticStart")
	public static final String TOOLTIP_AUTOMATIC_START = "Boolean flag indicating whether to automatically start the mediation flow when the value pack is started or not.";
	
	// Must stay in step with the literal true returned by isAutomaticStart for a null flag.
	@XmlAttribute(name = "__default_automaticStart")
	public static final String DEFAULT_AUTOMATIC_START = "true";
	
	@XmlAttribute(name = "__tooltip_targetAdapterName")
	public static final String TOOLTIP_TARGET_ADAPTER_NAME = "Name of the target Adapter Name";
	
	@XmlAttribute(name = "__tooltip_targetFlowName")
	public static final String TOOLTIP_TARGET_FLOW_NAME = "Name of the target Flow Name";
	
	
	@XmlAttribute(name = "__tooltip_serializerClass")
	public static final String TOOLTIP_SERIALIZER_CLASS = "Full Class name of the Serializer";

	public FlowParameters getFlowParameters() {
		return flowParameters;
	}

	public void setFlowParameters(FlowParameters value) {
		this.flowParameters = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	// null yields true, Boolean.FALSE yields false and Boolean.TRUE yields true, so the result is
	// never null, unlike the raw field.
	public boolean isAutomaticStart() {
		if (automaticStart == null) {
			return true;
		} else {
			return automaticStart;
		}
	}

	// Accepts null, which makes isAutomaticStart fall back to true again.
	public void setAutomaticStart(Boolean value) {
		this.automaticStart = value;
	}

	public String getTargetAdapterName() {
		return targetAdapterName;
	}

	public void setTargetAdapterName(String value) {
		this.targetAdapterName = value;
	}

	public String getTargetFlowName() {
		return targetFlowName;
	}

	public void setTargetFlowName(String value) {
		this.targetFlowName = value;
	}
	
	public String getSerializerClass() {
		return serializerClass;
	}

	public void setSerializerClass(String value) {
		this.serializerClass = value;
	}
}
