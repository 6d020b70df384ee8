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
 * Fields
 * </p>
 * <p>
 * <b>Java class for fieldsType complex type.</b>
 * 
 * <pre>
 *  &lt;complexType name="fieldsType"&gt;
 *    &lt;complexContent&gt;
 *      &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *        &lt;sequence&gt;
 *          &lt;element name="field" type="{http://hp.com/uca/expert/filter/tags}paramTagType" maxOccurs="unbounded"/&gt;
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
@XmlType(name = "fieldsType", propOrder = {
    "field"
})
public class FieldsType
    implements Serializable
{

    // All classes in this package share this serialVersionUID, so changing the fields of any one
    // of them needs the value reviewed to keep older serialized forms readable.
    private final static long serialVersionUID = 12343L;
    // Required by the schema, but with no XML validation an empty or absent fields element still
    // unmarshals into an empty list here.
    @XmlElement(required = true)
    protected List<ParamTagType> field = new CopyOnWriteArrayList<ParamTagType>();

    /**
     * Gets the value of the field property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the field property.
     * </p>
     * <p>
     * For example, to add a new item, do as follows:
     * </p>
     * <pre>
     *    getField().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ParamTagType }
     * </p>
     * 
     * @return
     *     The value of the field property.
     */
    public List<ParamTagType> getField() {
        // The field starts out non-null, but JAXB or deserialization may still leave it null, so
        // the list is created lazily instead of returning null.
        if (field == null) {
            // A copy-on-write list lets readers iterate while another thread adds entries, at the
            // cost of copying the array on every write.
            field = new CopyOnWriteArrayList<ParamTagType>();
        }
        return this.field;
    }

}
