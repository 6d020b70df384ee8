/*
 * Evaluates a conjunction: an event passes only when the condition is enabled and every child
 * condition and filter statement passes. The children sit in typed lists that are checked in a
 * fixed order, first the nested all, any, any-not and not conditions and then each kind of
 * statement. Each child is cast to its Extended subclass, so the lists must hold those subclasses.
 * Tags from passing children are gathered in a local list and reach the caller's list only when
 * the whole condition succeeds.
 */
package com.hp.uca.expert.filter;

import com.hp.uca.expert.event.Event;

import java.util.ArrayList;
import java.util.List;

public final class ExtendedAllConditionType extends AllConditionType implements Matcher {

	private static final long serialVersionUID = 7757592181452677531L;

	@Override
	public boolean matches(Event event, String topFilterName, List<String> tags) {

		boolean engineEnabled = isEnabled();

		/* if this condition is disabled, don't match */
		if (!engineEnabled) {
			return false;
		}

		// Starts true, so a condition whose lists are all null or empty matches. Every later block
		// is guarded by matched, so once one child fails, no further child in any list is
		// evaluated.
		boolean matched = true;
		// Children write into this list rather than the caller's, so tags added by children that
		// passed before a later child failed are dropped along with it. Example: the first date
		// statement passes and adds its tag, and the second fails; the method returns false and
		// tags is left as it was.
		List<String> matchingTags = new ArrayList<>();

		if (allCondition != null) {
			for (AllConditionType type : getAllCondition()) {
				// The break ends this list at the first failure, and the matched guards skip every
				// list after it.
				if (!((ExtendedAllConditionType) type).matches(event, topFilterName, matchingTags)) {
					matched = false;
					break;
				}
			}
		}
		if (matched && anyCondition != null) {
			for (AnyConditionType type : getAnyCondition()) {
				if (!((ExtendedAnyConditionType) type).matches(event, topFilterName, matchingTags)) {
					matched = false;
					break;
				}
			}
		}

		if (matched && anyNotCondition != null) {
			for (AnyNotConditionType type : getAnyNotCondition()) {
				if (!((ExtendedAnyNotConditionType) type).matches(event, topFilterName, matchingTags)) {
					matched = false;
					break;
				}
			}
		}

		if (matched && notCondition != null) {
			for (NotConditionType type : getNotCondition()) {
				if (!((ExtendedNotConditionType) type).matches(event, topFilterName, matchingTags)) {
					matched = false;
					break;
				}
			}
		}

		if (matched && dateFilterStatement != null) {
			for (DateFilterStatementType type : getDateFilterStatement()) {
				if (!((ExtendedDateFilterStatementType) type).matches(event, topFilterName, matchingTags)) {
					matched = false;
					break;
				}
			}
		}
		if (matched && intFilterStatement != null) {
			for (IntFilterStatementType type : getIntFilterStatement()) {
				if (!((ExtendedIntFilterStatementType) type).matches(event, topFilterName, matchingTags)) {
					matched = false;
					break;
				}
			}
		}
		if (matched && doubleFilterStatement != null) {
			for (DoubleFilterStatementType type : getDoubleFilterStatement()) {
				if (!((ExtendedDoubleFilterStatementType) type).matches(event, topFilterName, matchingTags)) {
					matched = false;
					break;
				}
			}
		}
		if (matched && stringFilterStatement != null) {
			for (StringFilterStatementType type : getStringFilterStatement()) {
				if (!((ExtendedStringFilterStatementType) type).matches(event, topFilterName, matchingTags)) {
					matched = false;
					break;
				}
			}
		}
		if (matched && instanceOfFilterStatement != null) {
			for (InstanceOfFilterStatementType type : getInstanceOfFilterStatement()) {
				if (!((ExtendedInstanceOfFilterStatementType) type).matches(event, topFilterName, matchingTags)) {
					matched = false;
					break;
				}
			}
		}

		if (matched && isPresentFilterStatement != null) {
			for (IsPresentFilterStatementType type : getIsPresentFilterStatement()) {
				if (!((ExtendedIsPresentFilterStatementType) type).matches(event, topFilterName, matchingTags)) {
					matched = false;
					break;
				}
			}
		}
		if (matched && patternIdFilterStatement != null) {
			for (PatternIdFilterStatementType type : getPatternIdFilterStatement()) {
				if (!((ExtendedPatternIdFilterStatementType) type).matches(event, topFilterName, matchingTags)) {
					matched = false;
					break;
				}
			}
		}
		if (matched && categoryIdFilterStatement != null) {
			for (CategoryIdFilterStatementType type : getCategoryIdFilterStatement()) {
				if (!((ExtendedCategoryIdFilterStatementType) type).matches(event, topFilterName, matchingTags)) {
					matched = false;
					break;
				}
			}
		}
		if (matched && orchestrationTypeFilterStatement != null) {
			for (OrchestrationTypeFilterStatementType type : getOrchestrationTypeFilterStatement()) {
				if (!((ExtendedOrchestrationTypeFilterStatementType) type).matches(event, topFilterName,
						matchingTags)) {
					matched = false;
					break;
				}
			}
		}

		// The condition's own tag is added first through TagHelper, then the children's tags in
		// the order they were evaluated.
		if (matched) {
			TagHelper.filterAndAddToPassingFiltersTags(getTag(), tags);
			tags.addAll(matchingTags);
		}
		return matched;
	}
}
