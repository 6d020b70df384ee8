package com.hp.uca.expert.filter;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for patternIdFilterStatementType complex type.
 * <P>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="patternIdFilterStatementType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://hp.com/uca/expert/filter}filterStatementType">
 *       &lt;sequence>
 *         &lt;element name="operator" type="{http://hp.com/uca/expert/filter}stringOperatorType"/>
 *         &lt;element name="patternIdValue" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "patternIdFilterStatementType", propOrder = { "operator", "patternIdValue" })
public class PatternIdFilterStatementType implements Serializable {

    private static final long serialVersionUID = 12343L;

    // The schema requires this element. JAXB writes it as its enum string value, such as
    // "isEqual".
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected StringOperatorType operator;

    @XmlElement(required = true)
    protected String patternIdValue;

    @XmlAttribute(name = "tag")
    protected String tag;

    // The tooltip and default attributes are per-instance fields. When a field is null, its getter
    // returns built-in text instead, so an absent attribute still yields a value.
    @XmlAttribute(name = "__tooltip")
    protected String tooltip;
    
    @XmlAttribute(name ="__tooltip_operator")
    protected String tooltipOperator;
    
    @XmlAttribute(name ="__default_operator")
    protected String defaultOperator;
    
    @XmlAttribute(name ="__tooltip_patternIdValue")
    protected String tooltipPatternIdValue;
    
    @XmlAttribute(name ="__tooltip_tag")
    protected String tooltipTag;

    /**
     * Get the value of the operator field.
     * 
     * @return the operator
     */
    public StringOperatorType getOperator() {
        return operator;
    }

    /**
     * Set the value of the operator field.
     * 
     * 
     */
    public void setOperator(StringOperatorType value) {
        this.operator = value;
    }

    /**
     * Gets the value of the patternIdValue field.
     * 
     * @return the pattern id value
     */
    public String getPatternIdValue() {
        return patternIdValue;
    }

    /**
     * Sets the value of the patternIdValue field.
     * 
     * 
     */
    public void setPatternIdValue(String value) {
        this.patternIdValue = value;
    }
    
    /**
     * Gets the Tag information for this TopFilter
     * 
     * @return Tag information for this TopFilter
     */
    public String getTag() {
        return tag;
    }

    /**
     * Sets the Tag information for this TopFilter
     * 
     */
    public void setTag(String value) {
        this.tag = value;
    }

	// Returns the stored tooltip. If none was set, it returns the fixed default sentence.
	public String getTooltip() {
		if(this.tooltip==null) {
			return "Filter statement based on pattern id information.";
		}
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public String getTooltipOperator() {
		if(this.tooltipOperator==null) {
			return "Operator applied between the pattern id of the filtered event and 'patternIdValue' to evaluate this filter statement.";
		}
		return tooltipOperator;
	}

	public void setTooltipOperator(String tooltipOperator) {
		this.tooltipOperator = tooltipOperator;
	}

	// Falls back to "isEqual" when unset. That string must stay equal to
	// StringOperatorType.IS_EQUAL.value() for fromValue to accept it.
	public String getDefaultOperator() {
		if(this.defaultOperator==null) {
			return "isEqual";
		}
		return defaultOperator;
	}

	public void setDefaultOperator(String defaultOperator) {
		this.defaultOperator = defaultOperator;
	}

	public String getTooltipPatternIdValue() {
		if(this.tooltipPatternIdValue==null) {
			return "The pattern id of the filtered event is evaluating using the oparator and this value.";
		}
		return tooltipPatternIdValue;
	}

	public void setTooltipPatternIdValue(String tooltipPatternIdValue) {
		this.tooltipPatternIdValue = tooltipPatternIdValue;
	}

	// Returns fixed default text when unset. The text describes tags as a comma-separated list,
	// which is what TagHelper splits.
	public String getTooltipTag() {
		if(this.tooltipTag==null) {
			return "Tag information. When an Alarm matches these conditions, this Tag information is added in the 'passingFiltersTags' of the Alarm. A tag is a ',' separated list. Example: 'ProblemAlarm, Trigger, Aggregation'.";
		}
		return tooltipTag;
	}

	public void setTooltipTag(String tooltipTag) {
		this.tooltipTag = tooltipTag;
	}
}
