package com.hp.uca.expert.filter.tags;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Filter tags group list
 * </p>
 * <p>
 * <b>Java class for groupsType complex type.</b>
 * 
 * <pre>
 *  &lt;complexType name="groupsType"&gt;
 *    &lt;complexContent&gt;
 *      &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *        &lt;sequence&gt;
 *          &lt;element name="group" type="{http://hp.com/uca/expert/filter/tags}groupType" maxOccurs="unbounded"/&gt;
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
@XmlType(name = "groupsType", propOrder = {
    "group"
})
public class GroupsType
    implements Serializable
{

    private final static long serialVersionUID = 12343L;
    // Required by the schema, but an empty or absent groups list still unmarshals into an empty
    // list here.
    @XmlElement(required = true)
    protected List<GroupType> group = new CopyOnWriteArrayList<GroupType>();

    /**
     * Gets the value of the group property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the group property.
     * </p>
     * <p>
     * For example, to add a new item, do as follows:
     * </p>
     * <pre>
     *    getGroup().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link GroupType }
     * </p>
     * 
     * @return
     *     The value of the group property.
     */
    public List<GroupType> getGroup() {
        // Guards against a null list left by JAXB or deserialization, so callers always get a list
        // back.
        if (group == null) {
            // The copy-on-write list allows iteration while other threads add groups.
            group = new CopyOnWriteArrayList<GroupType>();
        }
        return this.group;
    }

}
