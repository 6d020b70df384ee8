/*
 * Binds one flow definition to XML. flowParameters is the single child element, while name,
 * automaticStart, externalTopic and serializerClass are attributes; name and externalTopic are
 * required in the schema. Accessors pass values straight through, except isAutomaticStart, which
 * turns an unset flag into true. Static final strings tie help text and the automaticStart default
 * to __tooltip_ and __default_ attribute names.
 */
package com.hp.uca.expert.config;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for UMBExternalmediationFlow complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="UMBExternalmediationFlow">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{} flowParameters" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="externalTopic" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="automaticStart" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="serializerClass" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="__tooltip" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="__tooltip_name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="__tooltip_automaticStart" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="__default_automaticStart" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="__tooltip_externalTopic" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="__tooltip_serializerClass" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UMBExternalmediationFlow", propOrder = { "flowParameters" })
public class UMBExternalmediationFlow implements Serializable {

	private static final long serialVersionUID = 12343L;
	
	// Unannotated, so field access binds it as an optional child element, null when the document
	// has none.
	protected FlowParameters flowParameters;
	@XmlAttribute(name = "name", required = true)
	protected String name;
	// A nullable Boolean, so an absent attribute stays distinguishable from an explicit false;
	// isAutomaticStart resolves the absent case.
	@XmlAttribute(name = "automaticStart")
	protected Boolean automaticStart;
	@XmlAttribute(name = "externalTopic", required = true)
	protected String externalTopic;
	// Class name held as text; this class neither loads nor validates it.
	@XmlAttribute(name = "serializerClass")
	protected String serializerClass;
	
	@XmlAttribute(name = "__tooltip")
	public static final String TOOLTIP = "Parameters of a New Generation Mediation Flow.";
	
	@XmlAttribute(name = "__tooltip_name")
	public static final String TOOLTIP_NAME = "Name of the Mediation Flow";
	
	@XmlAttribute(name = "__tooltip_automaticStart")
	public static final String TOOLTIP_AUTOMATIC_START = "Boolean flag indicating whether to automatically start the mediation flow when the value pack is started or not.";
	
	// Text form of the fallback that isAutomaticStart hard-codes; changing only one of them makes
	// the two disagree.
	@XmlAttribute(name = "__default_automaticStart")
	public static final String DEFAULT_AUTOMATIC_START = "true";
	
	@XmlAttribute(name = "__tooltip_externalTopic")
	public static final String TOOLTIP_EXTERNAL_TOPIC = "Name of the external topic.";
	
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

	// Returns the stored flag, or true when it is null. For example, no automaticStart attribute
	// gives true, and automaticStart="false" gives false. The primitive return type means callers
	// never receive null.
	public boolean isAutomaticStart() {
		if (automaticStart == null) {
			return true;
		} else {
			return automaticStart;
		}
	}

	// Passing null restores the default-true result of isAutomaticStart; it does not mean false.
	public void setAutomaticStart(Boolean value) {
		this.automaticStart = value;
	}

	public String getExternalTopic() {
		return externalTopic;
	}

	public void setExternalTopic(String value) {
		this.externalTopic = value;
	}
	
	public String getSerializerClass() {
		return serializerClass;
	}

	public void setSerializerClass(String value) {
		this.serializerClass = value;
	}
}
