package com.hp.uca.expert.filter;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for isPresentFilterStatementType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="isPresentFilterStatementType">
 *   &lt;complexContent>
 *     &lt;extension base="{}filterStatementType">
 *       &lt;attribute name="__tooltip" type="{http://www.w3.org/2001/XMLSchema}string" fixed="Filter element based on Field information" />
 *       &lt;attribute name="__tooltip_tag" type="{http://www.w3.org/2001/XMLSchema}string" fixed="Tag information. When an Alarm matches these conditions, this Tag information is added in the passingFiltersTags of the Alarm. A tag is a &amp;apos;,&amp;apos; separated list. Example: &amp;apos;ProblemAlarm, Trigger, Aggregation&amp;apos;" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "isPresentFilterStatementType")
public class IsPresentFilterStatementType extends FilterStatementType implements Serializable {

    private static final long serialVersionUID = 12343L;

    @XmlAttribute(name = "tag")
    protected String tag;
    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "Filter element based on Field information";
    @XmlAttribute(name = "__tooltip_tag")
    public static final String TOOLTIP_TAG = "Tag information. When an Alarm matches these conditions, this Tag information is added in the passingFiltersTags of the Alarm. A tag is a ',' separated list. Example: 'ProblemAlarm, Trigger, Aggregation'";

    /**
     * Gets the value of the tag property.
     * 
     */
    public String getTag() {
	return tag;
    }

    /**
     * Sets the value of the tag property.
     * 
     */
    public void setTag(String value) {
	this.tag = value;
    }

}
