package com.hp.uca.expert.config;

import com.hp.uca.expert.config.annotated.BasicTag;
import com.hp.uca.expert.config.annotated.ValuedTag;
import com.hp.uca.expert.filter.tags.ParamTagType;
import com.hp.uca.expert.filter.tags.SimpleTagType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Static factories that turn annotation-derived tags and algorithm tag descriptions into
 * VirtualTag objects for the UI.
 */
public class VirtualTagHelper {

	/**
	 * Creates a Valued Tag for Filter.
	 * 
	 * @param topFilterName Name of top filter where the tag can be used
	 * @param valuedTag Tag to transform regarding Filter requirements
	 * @return Corresponding VTag
	 */
	@SuppressWarnings("unchecked")
	public static VirtualTag<Serializable> buildFrom(String topFilterName, ValuedTag valuedTag) {
		VirtualTag<Serializable> vTag = new VirtualTag<>();

		vTag.setTopFilter(topFilterName);
		vTag.setCategory(valuedTag.getCategory());
		vTag.setName(valuedTag.getName());
		vTag.setTooltip(valuedTag.getDescription());
		vTag.setAdvanced(valuedTag.isAdvanced());

		// The cast is unchecked; every Type constant is treated as Type<Serializable> so that
		// converted values of any kind fit.
		VirtualTag.Type<Serializable> paramType = (VirtualTag.Type<Serializable>) computeType(valuedTag.getType());

		vTag.setType(paramType);

		// Conversion follows the resolved type, so a Numeric tag with default "abc" throws
		// NumberFormatException from here.
		vTag.setValue(computeValue(paramType.getValue(), valuedTag.getValue()));

		// Only a non-empty list marks the tag as an enum; an empty array leaves isEnum false and
		// values null.
		if (valuedTag.getListValues() != null && valuedTag.getListValues().length > 0) {
			if (valuedTag.isStrictEnum()) {
				vTag.setStrictEnum(true);
			}
			vTag.setValues(computeValues(paramType.getValue(), valuedTag.getListValues()));
			vTag.setEnum(true);
		}
		// TODO : Voir si dans le cas contraire, des données vides sont
		// initialisées à vide
		// voire s'il ne faut pas émuler un DEFAULT
		return vTag;
	}

	/**
	 * Creates a Basic Simple Tag for Filter.
	 * 
	 * @param topFilterName Name of top filter where the tag can be used
	 * @param basicTag Tag to transform regarding Filter requirements
	 * @return Corresponding VTag
	 */
	public static VirtualTag<Serializable> buildFrom(String topFilterName, BasicTag basicTag) {
		VirtualTag<Serializable> vTag = new VirtualTag<>();

		vTag.setTopFilter(topFilterName);
		vTag.setCategory(basicTag.getCategory());
		vTag.setName(basicTag.getName());
		vTag.setTooltip(basicTag.getDescription());
		vTag.setAdvanced(basicTag.isAdvanced());

		// A null type name always resolves to Text.
		VirtualTag.Type<Serializable> paramType = (VirtualTag.Type<Serializable>) computeType(null);
		vTag.setType(paramType);
		vTag.setValue(null);

		vTag.setSimpleTag(true);
		// Tags from annotated BasicTags and from algorithm descriptions are built as not
		// effective; only the ValuedTag path keeps the default true.
		vTag.setEffective(false);
		return vTag;
	}

	/**
	 * Creates a Valued Tag for Algorithm from ParamTagType provided by
	 * algorithm
	 * 
	 * @param topFilterName Name of top filter where the tag can be used
	 * @param category Name of the category, not required in the ParamTag
	 * @param paramTag Tag to transform regarding Filter requirements
	 * @return Corresponding VTag
	 */
	@SuppressWarnings("unchecked")
	public static VirtualTag<Serializable> buildFrom(String topFilterName, String category, ParamTagType paramTag) {
		VirtualTag<Serializable> vTag = new VirtualTag<>();

		vTag.setTopFilter(topFilterName);

		vTag.setCategory(category);
		vTag.setName(paramTag.getName());
		vTag.setTooltip(paramTag.getTooltip());

		VirtualTag.Type<Serializable> paramType = (VirtualTag.Type<Serializable>) computeType(paramTag.getType());
		vTag.setType(paramType);

		vTag.setValue(computeValue(paramType.getValue(), paramTag.getDefault()));

		// A present enum string, even an empty one, makes the tag an enum.
		vTag.setEnum(paramTag.getEnum() != null);
		if (vTag.isEnum()) {
			List<Object> values = new ArrayList<>();
			String[] enumValues = paramTag.getEnum().split(",");
			for (String enumVal : enumValues) {
				values.add(enumVal);
			}
			// A missing strict attribute means a non-strict enum; anything other than "true"
			// (ignoring case) is also false.
			vTag.setStrictEnum(paramTag.getStrict() == null ? false : Boolean.valueOf(paramTag.getStrict()).booleanValue());
			// The enum string is split on commas with no trimming, so "1, 2" fails for a numeric
			// tag because of " 2".
			vTag.setValues(computeValues(paramType.getValue(), paramTag.getEnum()));

		}
		vTag.setEffective(false);
		return vTag;
	}

	/**
	 * Creates a Simple Tag for Algorithm from SimpleTagType provided by
	 * algorithm
	 * 
	 * @param topFilterName Name of top filter where the tag can be used
	 * @param category Name of the category, not required in the SimpleTag
	 * @param simpleTag Tag to transform regarding Filter requirements
	 * @return Corresponding VTag
	 */
	@SuppressWarnings("unchecked")
	public static VirtualTag<Serializable> buildFrom(String topFilterName, String category, SimpleTagType simpleTag) {
		VirtualTag<Serializable> vTag = new VirtualTag<>();

		vTag.setTopFilter(topFilterName);

		vTag.setCategory(category);
		vTag.setName(simpleTag.getName());
		vTag.setTooltip(simpleTag.getTooltip());

		VirtualTag.Type<Serializable> paramType = (VirtualTag.Type<Serializable>) computeType(simpleTag.getType());
		vTag.setType(paramType);
		vTag.setEffective(false);

		return vTag;
	}

	/**
	 * Unknown or null type names fall back to Text, so a misspelled type never fails here but
	 * loses numeric conversion.
	 */
	protected static VirtualTag.Type<?> computeType(String type) {
		if (type != null) {
			// labels are lower case since the type is matched case-insensitively
			switch (type.toLowerCase()) {
				case "num":
				case "numeric":
				case "int":
				case "integer":
				case "long":
					return VirtualTag.Numeric;
				case "numpositive":
				case "numericpositive":
				case "intpositive":
				case "integerpositive":
				case "longpositive":
				case "numunsigned":
				case "numericunsigned":
				case "intunsigned":
				case "integerunsigned":
				case "longunsigned":
					return VirtualTag.NumericPositive;
				case "bool":
				case "boolean":
					return VirtualTag.Boolean;
				case "text":
				case "string":
					return VirtualTag.Text;
				case "longtext":
				case "longstring":
				case "textarea":
					return VirtualTag.LongText;
				case "mapper":
					return VirtualTag.Mapper;
				case "cypher":
				case "query":
				case "cypherquery":
					return VirtualTag.CypherQuery;
			}
		}
		return VirtualTag.Text;
	}

	/**
	 * Only Boolean, Numeric and NumericPositive are converted; every other type keeps the raw
	 * string, and a null input stays null. Boolean.valueOf gives false for any text but "true".
	 */
	protected static Serializable computeValue(VirtualTag.EnumType type, String value)
			throws NumberFormatException {
		if (value != null) {
			switch (type) {
				case Boolean:
					return Boolean.valueOf(value);
				case Numeric:
					return Long.valueOf(value);
				case NumericPositive:
					Long longValue = Long.valueOf(value);
					// Zero is accepted; only values below zero are rejected, e.g. "-1" throws and
					// "0" returns 0L.
					if (longValue.longValue() < 0) {
						throw new NumberFormatException("Negative value while positive/unsigned was expected");
					}
					return longValue;
			}
		}
		return value;
	}

	/**
	 * A null string gives a null list rather than an empty one; an empty string gives a list
	 * holding one empty string.
	 */
	protected static List<Serializable> computeValues(VirtualTag.EnumType type, String values)
			throws NumberFormatException {
		List<Serializable> result = null;
		if (values != null) {
			result = new ArrayList<>();
			String[] valuesArray = values.split(",");
			for (String value : valuesArray) {
				result.add(computeValue(type, value));
			}
		}
		return result;
	}

	protected static List<Serializable> computeValues(VirtualTag.EnumType type, String[] values)
			throws NumberFormatException {
		List<Serializable> result = null;
		if (values != null) {
			result = new ArrayList<>();
			for (String value : values) {
				result.add(computeValue(type, value));
			}
		}
		return result;
	}
}
