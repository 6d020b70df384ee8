package com.hp.uca.expert.filter.tags;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Parametrized tag XML binding class.
 * </p>
 * <p>
 * <b>Java class for paramTagType complex type.</b>
 * 
 * <pre>
 *  &lt;complexType name="paramTagType"&gt;
 *    &lt;complexContent&gt;
 *      &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *        &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" /&gt;
 *        &lt;attribute name="enum" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" /&gt;
 *        &lt;attribute name="type" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" /&gt;
 *        &lt;attribute name="default" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" /&gt;
 *        &lt;attribute name="tooltip" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" /&gt;
 *        &lt;attribute name="use" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" /&gt;
 *        &lt;attribute name="strict" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" /&gt;
 *      &lt;/restriction&gt;
 *    &lt;/complexContent&gt;
 *  &lt;/complexType&gt;
 * </pre>
 * 
 * 
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "paramTagType")
public class ParamTagType
    implements Serializable
{

    /**
     * Every attribute is held as a plain String, so the values of type, default, use and strict
     * are not converted or checked at binding time.
     */
    private final static long serialVersionUID = 12343L;
    /**
     * Required in the schema, but without validation a tag with no name attribute unmarshals with
     * a null name.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * The leading underscore exists because enum is a reserved word in Java; the XML attribute
     * keeps the name enum.
     */
    @XmlAttribute(name = "enum")
    protected String _enum;
    @XmlAttribute(name = "type")
    @XmlSchemaType(name = "anySimpleType")
    protected String type;
    /**
     * The leading underscore exists because default is a reserved word in Java; the XML attribute
     * keeps the name default.
     */
    @XmlAttribute(name = "default")
    @XmlSchemaType(name = "anySimpleType")
    protected String _default;
    @XmlAttribute(name = "tooltip")
    @XmlSchemaType(name = "anySimpleType")
    protected String tooltip;
    /**
     * The value is kept as raw text, and the empty-versus-absent distinction shows up as an empty
     * string versus null.
     */
    @XmlAttribute(name = "use")
    @XmlSchemaType(name = "anySimpleType")
    protected String use;
    /**
     * Held as text, not a boolean, so callers have to do their own parsing of values such as true
     * or false.
     */
    @XmlAttribute(name = "strict")
    @XmlSchemaType(name = "anySimpleType")
    protected String strict;

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is
     *         {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the enum property.
     * 
     * @return possible object is
     *         {@link String }
     * 
     */
    public String getEnum() {
        return _enum;
    }

    /**
     * Sets the value of the enum property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEnum(String value) {
        this._enum = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return possible object is
     *         {@link String }
     * 
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the default property.
     * 
     * @return possible object is
     *         {@link String }
     * 
     */
    public String getDefault() {
        return _default;
    }

    /**
     * Sets the value of the default property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDefault(String value) {
        this._default = value;
    }

    /**
     * Gets the value of the tooltip property.
     * 
     * @return possible object is
     *         {@link String }
     * 
     */
    public String getTooltip() {
        return tooltip;
    }

    /**
     * Sets the value of the tooltip property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTooltip(String value) {
        this.tooltip = value;
    }

    /**
     * Gets the value of the use property.
     * 
     * @return possible object is
     *         {@link String }
     * 
     */
    public String getUse() {
        return use;
    }

    /**
     * Sets the value of the use property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUse(String value) {
        this.use = value;
    }

    /**
     * Gets the value of the strict property.
     * 
     * @return possible object is
     *         {@link String }
     * 
     */
    public String getStrict() {
        return strict;
    }

    /**
     * Sets the value of the strict property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStrict(String value) {
        this.strict = value;
    }

}
