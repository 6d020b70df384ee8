package com.hp.uca.expert.filter.tags;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Filter tag group
 * </p>
 * <p>
 * <b>Java class for groupType complex type.</b>
 * 
 * <pre>
 *  &lt;complexType name="groupType"&gt;
 *    &lt;complexContent&gt;
 *      &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *        &lt;sequence&gt;
 *          &lt;element name="simpleTags" type="{http://hp.com/uca/expert/filter/tags}simpleTagsType" minOccurs="0"/&gt;
 *          &lt;element name="paramTags" type="{http://hp.com/uca/expert/filter/tags}paramTagsType" minOccurs="0"/&gt;
 *        &lt;/sequence&gt;
 *        &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" /&gt;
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
@XmlType(name = "groupType", propOrder = {
    "simpleTags",
    "paramTags"
})
public class GroupType
    implements Serializable
{

    private final static long serialVersionUID = 12343L;
    // Optional in the schema, so it is null when the group has no simpleTags element.
    protected SimpleTagsType simpleTags;
    // Optional in the schema, so it is null when the group has no paramTags element.
    protected ParamTagsType paramTags;
    // The name attribute is optional, so callers must allow for a null group name.
    @XmlAttribute(name = "name")
    protected String name;

    /**
     * Gets the value of the simpleTags property.
     * 
     * @return possible object is
     *         {@link SimpleTagsType }
     * 
     */
    public SimpleTagsType getSimpleTags() {
        return simpleTags;
    }

    /**
     * Sets the value of the simpleTags property.
     * 
     * @param value
     *     allowed object is
     *     {@link SimpleTagsType }
     *     
     */
    public void setSimpleTags(SimpleTagsType value) {
        this.simpleTags = value;
    }

    /**
     * Gets the value of the paramTags property.
     * 
     * @return possible object is
     *         {@link ParamTagsType }
     * 
     */
    public ParamTagsType getParamTags() {
        return paramTags;
    }

    /**
     * Sets the value of the paramTags property.
     * 
     * @param value
     *     allowed object is
     *     {@link ParamTagsType }
     *     
     */
    public void setParamTags(ParamTagsType value) {
        this.paramTags = value;
    }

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

}
