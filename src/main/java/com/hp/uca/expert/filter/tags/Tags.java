package com.hp.uca.expert.filter.tags;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Filter Tag XML binding class.
 * </p>
 * <p>
 * <b>Java class for anonymous complex type.</b>
 * 
 * <pre>
 *  &lt;complexType&gt;
 *    &lt;complexContent&gt;
 *      &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *        &lt;sequence&gt;
 *          &lt;element name="groups" type="{http://hp.com/uca/expert/filter/tags}groupsType"/&gt;
 *          &lt;element name="fields" type="{http://hp.com/uca/expert/filter/tags}fieldsType" minOccurs="0"/&gt;
 *        &lt;/sequence&gt;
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
@XmlType(name = "", propOrder = {
    "groups",
    "fields"
})
@XmlRootElement(name = "tags")
public class Tags
    implements Serializable
{

    private final static long serialVersionUID = 12343L;
    // Required by the schema, but with no validation it is null if the file lacks a groups
    // element, so callers should check it.
    @XmlElement(required = true)
    protected GroupsType groups;
    // Optional in the schema, so it is null when the file has no fields element.
    protected FieldsType fields;

    /**
     * Gets the value of the groups property.
     * 
     * @return possible object is
     *         {@link GroupsType }
     * 
     */
    public GroupsType getGroups() {
        return groups;
    }

    /**
     * Sets the value of the groups property.
     * 
     * @param value
     *     allowed object is
     *     {@link GroupsType }
     *     
     */
    public void setGroups(GroupsType value) {
        this.groups = value;
    }

    /**
     * Gets the value of the fields property.
     * 
     * @return possible object is
     *         {@link FieldsType }
     * 
     */
    public FieldsType getFields() {
        return fields;
    }

    /**
     * Sets the value of the fields property.
     * 
     * @param value
     *     allowed object is
     *     {@link FieldsType }
     *     
     */
    public void setFields(FieldsType value) {
        this.fields = value;
    }

}
