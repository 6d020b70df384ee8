package com.hp.uca.expert.config;

import java.io.Serializable;
import java.util.List;

/**
 * Class to easily ask UI for display suggestions/helpers for tag selection
 * during Configuration of Matcher Filters, associated with types of fields.
 *
 * @param <T> Type of Value
 */
public class VirtualTag<T extends Serializable> implements Serializable {

	private static final long serialVersionUID = -7394798676458949566L;

	/**
	 * The enum also lists Password, but no Type constant exists for it, so computeType never
	 * yields a Password tag.
	 */
	public static enum EnumType {
		/**
		 * Data type Text
		 */
		Text, /**
		 * Data Type LongText
		 */
		LongText, /**
		 * Data type Password
		 */
		Password, /**
		 * Data type boolean
		 */
		Boolean, /**
		 * Data type Numeric
		 */
		Numeric, /**
		 * Data type Positive Numeric
		 */
		NumericPositive, /**
		 * Data type Regular expression
		 */
		RegExp, /**
		 * Data type Cypher Query
		 */
		CypherQuery, /**
		 * Data type Mapper
		 */
		Mapper
	}

	/**
	 * Class used to discriminate types
	 *
	 * @param <X> Redundant data type for compilation checking during Collection
	 *        usage.
	 */
	public static class Type<X> implements Serializable {
		/**
		 * The stored EnumType is what computeValue switches on; the type parameter X only checks
		 * that a tag's value type matches at compile time.
		 */
		private static final long serialVersionUID = 6085866978123111329L;
		private final EnumType value;

		public Type(EnumType value) {
			this.value = value;
		}

		public EnumType getValue() {
			return this.value;
		}
	}

	/**
	 * These shared constants are compared by reference nowhere here; Type has no equals, so two
	 * Type objects with the same EnumType are different objects.
	 */
	public static final Type<String> Text = new Type<>(EnumType.Text);
	public static final Type<String> LongText = new Type<>(EnumType.LongText);
	public static final Type<Boolean> Boolean = new Type<>(EnumType.Boolean);
	public static final Type<Long> Numeric = new Type<>(EnumType.Numeric);
	public static final Type<Long> NumericPositive = new Type<>(EnumType.NumericPositive);
	public static final Type<String> RegExp = new Type<>(EnumType.RegExp);
	public static final Type<String> CypherQuery = new Type<>(EnumType.CypherQuery);
	public static final Type<String> Mapper = new Type<>(EnumType.Mapper);

	/** Name of the top Filter where the tag should be used */
	protected String topFilter;
	/** Name of the category of the Tag, for Optional Grouping */
	protected String category;
	/**
	 * TagName : can be retrieved later as key to retrieve value in
	 * configuration Objects
	 */
	protected String name;
	/**
	 * Type of the tag, either for displaying or in values to use as type
	 * constraint while interacting with UI
	 */
	protected Type<T> type;
	/** Value selected by User to specialize filter */
	protected T value;
	/**
	 * Optional list of values, if algorithm is restricted to set of values (UI
	 * support for Dropdown list instead of standard input)
	 */
	protected List<T> values = null;
	/** Help for UI */
	protected String tooltip;
	/** Is Enum support */
	protected boolean isEnum = false;
	/**
	 * For enum, tells whether or not the list of values is proposed,
	 * recommended or strict
	 */
	protected boolean isStrictEnum = false;
	/** For no value tag : simple tag type, including pattern */
	protected boolean isSimpleTag = false;
	/** Is recommended usage of the tag ot not */
	protected boolean isAdvanced = false;
	/** Is effective tag in accordance to the algorithm */
	protected boolean isEffective = true;

	/** Default constructor for bean compatibility */
	public VirtualTag() {
	}

	/**
	 * Main constructor
	 * 
	 * @param topFilter Specifies the top filter name where it should be used
	 * @param category Category name
	 * @param name TagName
	 * @param type Type
	 * @param defaultValue Default value
	 * @param isAdvanced Boolean to tell is this tag is easy to understand or is
	 *        advanced and must be explained
	 */
	public VirtualTag(String topFilter,
	                  String category,
	                  String name,
	                  Type<T> type,
	                  T defaultValue,
	                  boolean isAdvanced) {
		this.topFilter = topFilter;
		this.category = category;
		this.name = name;
		this.type = type;
		this.value = defaultValue;
		this.isAdvanced = isAdvanced;
	}

	/**
	 * @return The name of the Filter where the tag can be used
	 */
	public String getTopFilter() {
		return topFilter;
	}

	public void setTopFilter(String topFilter) {
		this.topFilter = topFilter;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Type<T> getType() {
		return type;
	}

	public void setType(Type<T> type) {
		this.type = type;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}

	public List<T> getValues() {
		return values;
	}

	/**
	 * To be used only for enum reasons
	 * 
	 * @param values
	 */
	public void setValues(List<T> values) {
		// Setting a value list always marks the tag as an enum, even when the list is null or
		// empty.
		this.isEnum = true;
		this.values = values;
	}

	/**
	 * The strict flag is set first and setValues then turns on isEnum, so one call marks a strict
	 * enum fully.
	 */
	public void setStrictValues(List<T> values) {
		this.isStrictEnum = true;
		setValues(values);
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public boolean isEnum() {
		return isEnum;
	}

	public void setEnum(boolean isEnum) {
		this.isEnum = isEnum;
	}

	public boolean isStrictEnum() {
		return isStrictEnum;
	}

	public void setStrictEnum(boolean isStrictEnum) {
		this.isStrictEnum = isStrictEnum;
	}

	public boolean isSimpleTag() {
		return isSimpleTag;
	}

	public void setSimpleTag(boolean isSimpleTag) {
		this.isSimpleTag = isSimpleTag;
	}

	public boolean isAdvanced() {
		return isAdvanced;
	}

	public void setAdvanced(boolean isAdvanced) {
		this.isAdvanced = isAdvanced;
	}

	public boolean isEffective() {
		return isEffective;
	}

	public void setEffective(boolean isEffective) {
		this.isEffective = isEffective;
	}

	/**
	 * The hash uses only the name, in step with equals, so tags from different categories or
	 * filters with the same name collide and compare equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		VirtualTag<?> other = (VirtualTag<?>) obj;
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Example: category "Match", name "delay" gives "Match-delay@" followed by the hex of the
		// name-based hash.
		return category + "-" + name + "@" + Integer.toHexString(hashCode());
	}

}
