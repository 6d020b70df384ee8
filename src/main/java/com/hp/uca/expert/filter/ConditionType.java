package com.hp.uca.expert.filter;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for conditionType complex type: a group of nested conditions and filter statements,
 * each kind in its own list. The subclasses decide how the members are combined.
 *
 * <pre>
 * &lt;complexType name="conditionType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="allCondition" type="{}allConditionType" maxOccurs="unbounded" minOccurs="0"/>
 *         ... one such list for each condition and filter statement type ...
 *       &lt;/sequence>
 *       &lt;attribute name="tag" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="enabled" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "conditionType", propOrder = { "allCondition", "anyCondition", "anyNotCondition", "notCondition",
		"dateFilterStatement", "intFilterStatement", "doubleFilterStatement", "stringFilterStatement",
		"instanceOfFilterStatement", "isPresentFilterStatement", "patternIdFilterStatement",
		"categoryIdFilterStatement", "orchestrationTypeFilterStatement" })
@XmlSeeAlso({ AllConditionType.class, AnyConditionType.class, AnyNotConditionType.class, NotConditionType.class })
public abstract class ConditionType implements Serializable {

	// Same value as the other filter classes. Changing it stops older serialized instances from
	// being read.
	private static final long serialVersionUID = 12343L;

	// The lists stay null until an element is read or a getter is called; the matchers test the
	// fields for null before iterating.
	protected List<AllConditionType> allCondition;
	// With no @XmlElement, each list's element name is its field name, so renaming a field changes
	// the XML. propOrder writes all elements of one kind before the next kind. Any interleaving
	// across kinds in a source document is lost on a round trip.
	protected List<AnyConditionType> anyCondition;
	protected List<AnyNotConditionType> anyNotCondition;
	protected List<NotConditionType> notCondition;
	protected List<DateFilterStatementType> dateFilterStatement;
	protected List<IntFilterStatementType> intFilterStatement;
	protected List<DoubleFilterStatementType> doubleFilterStatement;
	protected List<StringFilterStatementType> stringFilterStatement;
	protected List<InstanceOfFilterStatementType> instanceOfFilterStatement;
	protected List<IsPresentFilterStatementType> isPresentFilterStatement;
	protected List<PatternIdFilterStatementType> patternIdFilterStatement;
	protected List<CategoryIdFilterStatementType> categoryIdFilterStatement;
	protected List<OrchestrationTypeFilterStatementType> orchestrationTypeFilterStatement;
	// Optional. When absent, getTag returns null.
	@XmlAttribute(name = "tag")
	protected String tag;
	// Boxed so that an absent attribute can be told apart from false; absent means enabled.
	@XmlAttribute(name = "enabled")
	protected Boolean enabled;
	// These constants are static final, so they are shared by every instance and reading a
	// document never changes them. Their text must stay in step with the schema.
	@XmlAttribute(name = "__tooltip_tag")
	public static final String TOOLTIP_TAG = "Tag information. When an Alarm matches these conditions, this Tag information is added in the passingFiltersTags of the Alarm. A tag is a ',' separated list. Example: 'ProblemAlarm, Trigger, Aggregation'";
	// Describes the boxed enabled field and isEnabled below.
	@XmlAttribute(name = "__tooltip_enabled")
	public static final String TOOLTIP_ENABLED = "When set to false, this condition never matches.";

	/**
	 * Gets the live list of allCondition elements, created when first asked for.
	 */
	public List<AllConditionType> getAllCondition() {
		if (allCondition == null) {
			// Lists made here are CopyOnWriteArrayList. A reader iterates a snapshot while other
			// threads add, and each add copies the array, so these suit lists that are read often
			// and rarely changed. The same holds for every getter below.
			allCondition = new CopyOnWriteArrayList<AllConditionType>();
		}
		return this.allCondition;
	}

	/**
	 * Gets the live list of anyCondition elements, created when first asked for.
	 */
	public List<AnyConditionType> getAnyCondition() {
		if (anyCondition == null) {
			anyCondition = new CopyOnWriteArrayList<AnyConditionType>();
		}
		return this.anyCondition;
	}

	/**
	 * Gets the live list of anyNotCondition elements, created when first asked for.
	 */
	public List<AnyNotConditionType> getAnyNotCondition() {
		if (anyNotCondition == null) {
			anyNotCondition = new CopyOnWriteArrayList<AnyNotConditionType>();
		}
		return this.anyNotCondition;
	}

	/**
	 * Gets the live list of notCondition elements, created when first asked for.
	 */
	public List<NotConditionType> getNotCondition() {
		if (notCondition == null) {
			notCondition = new CopyOnWriteArrayList<NotConditionType>();
		}
		return this.notCondition;
	}

	/**
	 * Gets the live list of dateFilterStatement elements, created when first asked for.
	 */
	public List<DateFilterStatementType> getDateFilterStatement() {
		if (dateFilterStatement == null) {
			dateFilterStatement = new CopyOnWriteArrayList<DateFilterStatementType>();
		}
		return this.dateFilterStatement;
	}

	/**
	 * Gets the live list of intFilterStatement elements, created when first asked for.
	 */
	public List<IntFilterStatementType> getIntFilterStatement() {
		if (intFilterStatement == null) {
			intFilterStatement = new CopyOnWriteArrayList<IntFilterStatementType>();
		}
		return this.intFilterStatement;
	}

	/**
	 * Gets the live list of doubleFilterStatement elements, created when first asked for.
	 */
	public List<DoubleFilterStatementType> getDoubleFilterStatement() {
		if (doubleFilterStatement == null) {
			doubleFilterStatement = new CopyOnWriteArrayList<DoubleFilterStatementType>();
		}
		return this.doubleFilterStatement;
	}

	/**
	 * Gets the live list of stringFilterStatement elements, created when first asked for.
	 */
	public List<StringFilterStatementType> getStringFilterStatement() {
		if (stringFilterStatement == null) {
			stringFilterStatement = new CopyOnWriteArrayList<StringFilterStatementType>();
		}
		return this.stringFilterStatement;
	}

	/**
	 * Gets the live list of instanceOfFilterStatement elements, created when first asked for.
	 */
	public List<InstanceOfFilterStatementType> getInstanceOfFilterStatement() {
		if (instanceOfFilterStatement == null) {
			instanceOfFilterStatement = new CopyOnWriteArrayList<InstanceOfFilterStatementType>();
		}
		return this.instanceOfFilterStatement;
	}

	/**
	 * Gets the live list of isPresentFilterStatement elements, created when first asked for.
	 */
	public List<IsPresentFilterStatementType> getIsPresentFilterStatement() {
		if (isPresentFilterStatement == null) {
			isPresentFilterStatement = new CopyOnWriteArrayList<IsPresentFilterStatementType>();
		}
		return this.isPresentFilterStatement;
	}

	/**
	 * Gets the live list of patternIdFilterStatement elements, created when first asked for.
	 */
	public List<PatternIdFilterStatementType> getPatternIdFilterStatement() {
		if (patternIdFilterStatement == null) {
			patternIdFilterStatement = new CopyOnWriteArrayList<PatternIdFilterStatementType>();
		}
		return this.patternIdFilterStatement;
	}

	/**
	 * Gets the live list of categoryIdFilterStatement elements, created when first asked for.
	 */
	public List<CategoryIdFilterStatementType> getCategoryIdFilterStatement() {
		if (categoryIdFilterStatement == null) {
			categoryIdFilterStatement = new CopyOnWriteArrayList<CategoryIdFilterStatementType>();
		}
		return this.categoryIdFilterStatement;
	}

	/**
	 * Gets the live list of orchestrationTypeFilterStatement elements, created when first asked for.
	 */
	public List<OrchestrationTypeFilterStatementType> getOrchestrationTypeFilterStatement() {
		if (orchestrationTypeFilterStatement == null) {
			orchestrationTypeFilterStatement = new CopyOnWriteArrayList<OrchestrationTypeFilterStatementType>();
		}
		return this.orchestrationTypeFilterStatement;
	}

	/**
	 * Gets the value of the tag property.
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * Gets enable status, true if <code>enabled</code> is not set.
	 */
	public boolean isEnabled() {
		// An absent attribute counts as enabled. For example, enabled="false" gives false, while
		// no attribute at all gives true.
		if (enabled == null) {
			return true;
		}
		// Unboxing here is safe because null was handled above.
		return enabled;
	}
}
