/*
 * Evaluates a disjunction: an enabled condition matches when at least one of its child conditions
 * or filter statements matches. Unlike the conjunction, it does not stop at the first hit. Every
 * child in every list is evaluated, so all of them run their logging, and the tags of each
 * matching child are kept. Each child is cast to its Extended subclass and given its own scratch
 * list, and the caller's list is changed only if something matched.
 */
package com.hp.uca.expert.filter;

import com.hp.uca.expert.event.Event;

import java.util.ArrayList;
import java.util.List;

public final class ExtendedAnyConditionType extends AnyConditionType implements Matcher {

	private static final long serialVersionUID = -5846563624121531675L;

	@Override
	public boolean matches(Event event, String topFilterName, List<String> tags) {

		// A disabled condition returns false before any child is looked at, so no child logs or
		// tags anything.
		boolean engineEnabled = isEnabled();

		/* if this condition is disabled, don't match */
		if (!engineEnabled) {
			return false;
		}

		// Starts false, so a condition whose lists are all null or empty never matches, which is
		// the opposite of the conjunction's empty case.
		boolean matched = false;
		List<String> matchingTags = new ArrayList<>();

		if (allCondition != null) {
			for (AllConditionType type : getAllCondition()) {
				// A fresh list for each child keeps the tags of a failing child out of the result,
				// because only the lists of children that returned true are merged.
				List<String> matchTags = new ArrayList<>();
				if (((ExtendedAllConditionType) type).matches(event, topFilterName, matchTags)) {
					// There is no break here, so later children still run and their tags can be
					// collected as well. Example: with three string statements where only the
					// second and third match, matchingTags ends up holding the second's tags
					// followed by the third's.
					matched = true;
					matchingTags.addAll(matchTags);
				}
			}
		}
		if (anyCondition != null) {
			for (AnyConditionType type : getAnyCondition()) {
				List<String> matchTags = new ArrayList<>();
				if (((ExtendedAnyConditionType) type).matches(event, topFilterName, matchTags)) {
					matched = true;
					matchingTags.addAll(matchTags);
				}
			}
		}

		if (anyNotCondition != null) {
			for (AnyNotConditionType type : getAnyNotCondition()) {
				List<String> matchTags = new ArrayList<>();
				if (((ExtendedAnyNotConditionType) type).matches(event, topFilterName, matchTags)) {
					matched = true;
					matchingTags.addAll(matchTags);
				}
			}
		}

		if (notCondition != null) {
			for (NotConditionType type : getNotCondition()) {
				List<String> matchTags = new ArrayList<>();
				if (((ExtendedNotConditionType) type).matches(event, topFilterName, matchTags)) {
					matched = true;
					matchingTags.addAll(matchTags);
				}
			}
		}

		if (dateFilterStatement != null) {
			for (DateFilterStatementType type : getDateFilterStatement()) {
				List<String> matchTags = new ArrayList<>();
				if (((ExtendedDateFilterStatementType) type).matches(event, topFilterName, matchTags)) {
					matched = true;
					matchingTags.addAll(matchTags);
				}
			}
		}

		if (intFilterStatement != null) {
			for (IntFilterStatementType type : getIntFilterStatement()) {
				List<String> matchTags = new ArrayList<>();
				if (((ExtendedIntFilterStatementType) type).matches(event, topFilterName, matchTags)) {
					matched = true;
					matchingTags.addAll(matchTags);
				}
			}
		}

		if (doubleFilterStatement != null) {
			for (DoubleFilterStatementType type : getDoubleFilterStatement()) {
				List<String> matchTags = new ArrayList<>();
				if (((ExtendedDoubleFilterStatementType) type).matches(event, topFilterName, matchTags)) {
					matched = true;
					matchingTags.addAll(matchTags);
				}
			}
		}

		if (stringFilterStatement != null) {
			for (StringFilterStatementType type : getStringFilterStatement()) {
				List<String> matchTags = new ArrayList<>();
				if (((ExtendedStringFilterStatementType) type).matches(event, topFilterName, matchTags)) {
					matched = true;
					matchingTags.addAll(matchTags);
				}
			}
		}

		if (instanceOfFilterStatement != null) {
			for (InstanceOfFilterStatementType type : getInstanceOfFilterStatement()) {
				List<String> matchTags = new ArrayList<>();
				if (((ExtendedInstanceOfFilterStatementType) type).matches(event, topFilterName, matchTags)) {
					matched = true;
					matchingTags.addAll(matchTags);
				}
			}
		}

		if (isPresentFilterStatement != null) {
			for (IsPresentFilterStatementType type : getIsPresentFilterStatement()) {
				List<String> matchTags = new ArrayList<>();
				if (((ExtendedIsPresentFilterStatementType) type).matches(event, topFilterName, matchTags)) {
					matched = true;
					matchingTags.addAll(matchTags);
				}
			}
		}

		if (patternIdFilterStatement != null) {
			for (PatternIdFilterStatementType type : getPatternIdFilterStatement()) {
				List<String> matchTags = new ArrayList<>();
				if (((ExtendedPatternIdFilterStatementType) type).matches(event, topFilterName, matchTags)) {
					matched = true;
					matchingTags.addAll(matchTags);
				}
			}
		}

		if (categoryIdFilterStatement != null) {
			for (CategoryIdFilterStatementType type : getCategoryIdFilterStatement()) {
				List<String> matchTags = new ArrayList<>();
				if (((ExtendedCategoryIdFilterStatementType) type).matches(event, topFilterName, matchTags)) {
					matched = true;
					matchingTags.addAll(matchTags);
				}
			}
		}

		if (orchestrationTypeFilterStatement != null) {
			for (OrchestrationTypeFilterStatementType type : getOrchestrationTypeFilterStatement()) {
				List<String> matchTags = new ArrayList<>();
				if (((ExtendedOrchestrationTypeFilterStatementType) type).matches(event, topFilterName, matchTags)) {
					matched = true;
					matchingTags.addAll(matchTags);
				}
			}
		}

		// The condition's own tag goes in ahead of the collected child tags. When nothing matched,
		// tags is left unchanged.
		if (matched) {
			TagHelper.filterAndAddToPassingFiltersTags(getTag(), tags);
			tags.addAll(matchingTags);
		}
		return matched;
	}
}
