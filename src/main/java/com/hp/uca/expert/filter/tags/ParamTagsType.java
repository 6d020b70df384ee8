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
 * Parametrized Tags
 * </p>
 * <p>
 * <b>Java class for paramTagsType complex type.</b>
 * 
 * <pre>
 *  &lt;complexType name="paramTagsType"&gt;
 *    &lt;complexContent&gt;
 *      &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *        &lt;sequence&gt;
 *          &lt;element name="paramTag" type="{http://hp.com/uca/expert/filter/tags}paramTagType" maxOccurs="unbounded"/&gt;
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
@XmlType(name = "paramTagsType", propOrder = {
    "paramTag"
})
public class ParamTagsType
    implements Serializable
{

    private final static long serialVersionUID = 12343L;
    // Required by the schema, but an empty list is still what callers see when no paramTag
    // elements were read.
    @XmlElement(required = true)
    protected List<ParamTagType> paramTag = new CopyOnWriteArrayList<ParamTagType>();

    /**
     * Gets the value of the paramTag property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the paramTag property.
     * </p>
     * <p>
     * For example, to add a new item, do as follows:
     * </p>
     * <pre>
     *    getParamTag().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ParamTagType }
     * </p>
     * 
     * @return
     *     The value of the paramTag property.
     */
    public List<ParamTagType> getParamTag() {
        // Keeps the getter from ever returning null, even after JAXB or deserialization cleared
        // the field.
        if (paramTag == null) {
            // The copy-on-write list allows safe iteration while other threads add entries.
            paramTag = new CopyOnWriteArrayList<ParamTagType>();
        }
        return this.paramTag;
    }

}
