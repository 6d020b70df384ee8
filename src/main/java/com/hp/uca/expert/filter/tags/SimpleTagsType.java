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
 * Simple tags
 * </p>
 * <p>
 * <b>Java class for simpleTagsType complex type.</b>
 * 
 * <pre>
 *  &lt;complexType name="simpleTagsType"&gt;
 *    &lt;complexContent&gt;
 *      &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *        &lt;sequence&gt;
 *          &lt;element name="simpleTag" type="{http://hp.com/uca/expert/filter/tags}simpleTagType" maxOccurs="unbounded"/&gt;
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
@XmlType(name = "simpleTagsType", propOrder = {
    "simpleTag"
})
public class SimpleTagsType
    implements Serializable
{

    private final static long serialVersionUID = 12343L;
    // Required by the schema, but callers see an empty list when no simpleTag elements were read.
    @XmlElement(required = true)
    protected List<SimpleTagType> simpleTag = new CopyOnWriteArrayList<SimpleTagType>();

    /**
     * Gets the value of the simpleTag property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the simpleTag property.
     * </p>
     * <p>
     * For example, to add a new item, do as follows:
     * </p>
     * <pre>
     *    getSimpleTag().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SimpleTagType }
     * </p>
     * 
     * @return
     *     The value of the simpleTag property.
     */
    public List<SimpleTagType> getSimpleTag() {
        // Keeps the getter from ever returning null, even after JAXB or deserialization cleared
        // the field.
        if (simpleTag == null) {
            // The copy-on-write list allows safe iteration while other threads add entries.
            simpleTag = new CopyOnWriteArrayList<SimpleTagType>();
        }
        return this.simpleTag;
    }

}
