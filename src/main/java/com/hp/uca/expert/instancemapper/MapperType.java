package com.hp.uca.expert.instancemapper;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for the mapperType complex type: a list of extract, pattern,
 * query or expression elements, with a required name attribute and an
 * optional separator attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mapperType", propOrder = { "extractOrPatternOrQuery" })
public class MapperType implements Serializable {

	private static final long serialVersionUID = 12343L;

	@XmlElements({
			@XmlElement(name = "extract", type = ExtractType.class),
			@XmlElement(name = "pattern", type = PatternType.class),
			@XmlElement(name = "query", type = QueryType.class),
			@XmlElement(name = "expression", type = ExpressionType.class) })
	protected List<Serializable> extractOrPatternOrQuery = new CopyOnWriteArrayList<Serializable>();
	@XmlAttribute(name = "name", required = true)
	protected String name;
	// Optional; when it is null, a single value is expected per mapping.
	@XmlAttribute(name = "separator")
	protected String separator;

	@XmlAttribute(name = "__tooltip")
	public static final String TOOLTIP = "Mapper Configuration";

	@XmlAttribute(name = "__tooltip_name")
	public static final String TOOLTIP_NAME = "Mapper Name.";

	@XmlAttribute(name = "__tooltip_separator")
	public static final String TOOLTIP_SEPARATOR = "Separator. When present multiple strings may be returned as values";

	/**
	 * Gets the value of the extractOrPatternOrQuery property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the extractOrPatternOrQuery property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getExtractOrPatternOrQuery().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ExtractType } {@link PatternType } {@link QueryType }
	 * {@link ExpressionType }
	 * 
	 * 
	 */
	public List<Serializable> getExtractOrPatternOrQuery() {
		if (extractOrPatternOrQuery == null) {
			extractOrPatternOrQuery = new CopyOnWriteArrayList<Serializable>();
		}
		return this.extractOrPatternOrQuery;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the separator property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSeparator() {
		return separator;
	}

	/**
	 * Sets the value of the separator property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSeparator(String value) {
		this.separator = value;
	}

}
