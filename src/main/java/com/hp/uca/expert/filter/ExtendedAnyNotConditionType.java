/*
 * Matches when the condition is enabled and at least one child condition or filter statement fails
 * to match. Each child's result is negated, and the negated results are combined with OR. Every
 * child in every list is evaluated, with no early exit. Each child gets a fresh scratch list, and
 * the scratch lists of the failing children are merged into the result after the condition's own
 * tag. Children are cast to their Extended subclasses.
 */
package com.hp.uca.expert.filter;

import com.hp.uca.expert.event.Event;

import java.util.ArrayList;
import java.util.List;

public final class ExtendedAnyNotConditionType extends AnyNotConditionType implements Matcher {

	private static final long serialVersionUID = -3620152861054581624L;

	@Override
	public boolean matches(Event event, String topFilterName, List<String> tags) {

		boolean engineEnabled = isEnabled();

		/* if this condition is disabled, don't match */
		if (!engineEnabled) {
			return false;
		}

		// Starts false: when all lists are null or empty no child can fail, so the condition does
		// not match.
		boolean matched = false;
		List<String> matchingTags = new ArrayList<>();

		// Declared once and replaced with a new list for each child, so every child starts from an
		// empty list.
		List<String> matchTags = null;
		if (allCondition != null) {
			for (AllConditionType type : getAllCondition()) {
				matchTags = new ArrayList<>();
				if (!((ExtendedAllConditionType) type).matches(event, topFilterName, matchTags)) {
					matched = true;
					// What gets merged is the list handed to the failing child. The child types
					// shown in this package (the all, any and any-not conditions and the
					// category-id and date statements) add tags only when they return true. For
					// those children this list is therefore empty, and only the condition's own
					// tag reaches the caller.
					matchingTags.addAll(matchTags);
				}
			}
		}
		if (anyCondition != null) {
			for (AnyConditionType type : getAnyCondition()) {
				matchTags = new ArrayList<>();
				if (!((ExtendedAnyConditionType) type).matches(event, topFilterName, matchTags)) {
					matched = true;
					matchingTags.addAll(matchTags);
				}
			}
		}
		if (anyNotCondition != null) {
			for (AnyNotConditionType type : getAnyNotCondition()) {
				matchTags = new ArrayList<>();
				// Example: there are two nested any-not conditions, the first disabled and the
				// second returning true. The disabled one returns false, which counts as a failure
				// here, so the result is true.
				if (!((ExtendedAnyNotConditionType) type).matches(event, topFilterName, matchTags)) {
					matched = true;
					matchingTags.addAll(matchTags);
				}
			}
		}
		if (notCondition != null) {
			for (NotConditionType type : getNotCondition()) {
				matchTags = new ArrayList<>();
				if (!((ExtendedNotConditionType) type).matches(event, topFilterName, matchTags)) {
					matched = true;
					matchingTags.addAll(matchTags);
				}
			}
		}

		if (dateFilterStatement != null) {
			for (DateFilterStatementType type : getDateFilterStatement()) {
				matchTags = new ArrayList<>();
				if (!((ExtendedDateFilterStatementType) type).matches(event, topFilterName, matchTags)) {
					matched = true;
					matchingTags.addAll(matchTags);
				}
			}
		}
		if (intFilterStatement != null) {
			// Iterated through the common statement type and then cast; the cast target decides
			// which matches method runs.
			for (FilterStatementType type : getIntFilterStatement()) {
				matchTags = new ArrayList<>();
				if (!((ExtendedIntFilterStatementType) type).matches(event, topFilterName, matchTags)) {
					matched = true;
					matchingTags.addAll(matchTags);
				}
			}
		}
		if (doubleFilterStatement != null) {
			for (FilterStatementType type : getDoubleFilterStatement()) {
				matchTags = new ArrayList<>();
				if (!((ExtendedDoubleFilterStatementType) type).matches(event, topFilterName, matchTags)) {
					matched = true;
					matchingTags.addAll(matchTags);
				}
			}
		}
		if (stringFilterStatement != null) {
			for (StringFilterStatementType type : getStringFilterStatement()) {
				matchTags = new ArrayList<>();
				if (!((ExtendedStringFilterStatementType) type).matches(event, topFilterName, matchTags)) {
					matched = true;
					matchingTags.addAll(matchTags);
				}
			}
		}
		if (instanceOfFilterStatement != null) {
			for (InstanceOfFilterStatementType type : getInstanceOfFilterStatement()) {
				matchTags = new ArrayList<>();
				if (!((ExtendedInstanceOfFilterStatementType) type).matches(event, topFilterName, matchTags)) {
					matched = true;
					matchingTags.addAll(matchTags);
				}
			}
		}
		if (isPresentFilterStatement != null) {
			for (IsPresentFilterStatementType type : getIsPresentFilterStatement()) {
				matchTags = new ArrayList<>();
				// Like every other list here, this test is negated: a present-field
				// statement counts when it fails, not when it matches.
				if (!((ExtendedIsPresentFilterStatementType) type).matches(event, topFilterName, matchTags)) {
					matched = true;
					matchingTags.addAll(matchTags);
				}
			}
		}
		if (patternIdFilterStatement != null) {
			for (PatternIdFilterStatementType type : getPatternIdFilterStatement()) {
				matchTags = new ArrayList<>();
				if (!((ExtendedPatternIdFilterStatementType) type).matches(event, topFilterName, matchTags)) {
					matched = true;
					matchingTags.addAll(matchTags);
				}
			}
		}
		if (categoryIdFilterStatement != null) {
			for (CategoryIdFilterStatementType type : getCategoryIdFilterStatement()) {
				matchTags = new ArrayList<>();
				if (!((ExtendedCategoryIdFilterStatementType) type).matches(event, topFilterName, matchTags)) {
					matched = true;
					matchingTags.addAll(matchTags);
				}
			}
		}
		if (orchestrationTypeFilterStatement != null) {
			for (OrchestrationTypeFilterStatementType type : getOrchestrationTypeFilterStatement()) {
				matchTags = new ArrayList<>();
				if (!((ExtendedOrchestrationTypeFilterStatementType) type).matches(event, topFilterName, matchTags)) {
					matched = true;
					matchingTags.addAll(matchTags);
				}
			}
		}

		// Runs only if some child failed its test.
		if (matched) {
			TagHelper.filterAndAddToPassingFiltersTags(getTag(), tags);
			tags.addAll(matchingTags);
		}

		return matched;
	}
}
