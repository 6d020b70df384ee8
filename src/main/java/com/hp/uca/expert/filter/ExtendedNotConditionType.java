/*
 * Negation group that passes only when none of its child groups or statements matches the event.
 * Children are tried kind by kind in a fixed order: all-groups, any-groups, any-not-groups, nested
 * not-groups, then date, int, double, string, instance-of, is-present, pattern id, category id and
 * orchestration type statements. Evaluation stops at the first child that matches. Each child is
 * cast to its Extended subtype before its matches is called, so only those subtypes may be stored.
 * Tags reach the caller's list only when the group passes.
 */
package com.hp.uca.expert.filter;

import com.hp.uca.expert.event.Event;

import java.util.ArrayList;
import java.util.List;

public final class ExtendedNotConditionType extends NotConditionType implements Matcher {

    private static final long serialVersionUID = -539790382832359971L;

    /**
     * Evaluation of the filters (filterStatement, filterId) that belong to the group
     * Return true when none of the sub conditions match the evaluated alarm/state,
     * and then add in the tags in parameter the unique tags describing the match.
     * Otherwise, return false 
     */
    @Override
    public boolean matches(Event event, String topFilterName, List<String> tags) {
        // A disabled group fails outright rather than being skipped, so a disabled negation never
        // passes.
        if (!isEnabled()) {
            return false;
        }

        // Initialization
        List<String> newTags = new ArrayList<String>();
        /* Default value is true because we need to have all conditions not matching to return true. We just need one of the
         * conditions to match to return false. If no match at all occurs, then we return true*/
        boolean NotallConditionsMatching = true;

        // Children write their tags into newTags instead of the caller's list, so tags from a
        // child that matched, and made this group fail, are dropped. A null child list counts as
        // empty. The flag test at the head of each block skips every remaining kind once a match
        // is found.
        if (NotallConditionsMatching && allCondition != null) {
            for (AllConditionType condition : getAllCondition()) {
                if (((ExtendedAllConditionType) condition).matches(event, topFilterName, newTags)) {
                    NotallConditionsMatching = false;
                    break;
                }
            }
        }
        if (NotallConditionsMatching && anyCondition != null) {
            for (AnyConditionType condition : getAnyCondition()) {
                if (((ExtendedAnyConditionType) condition).matches(event, topFilterName, newTags)) {
                    NotallConditionsMatching = false;
                    break;
                }
            }
        }
        if (NotallConditionsMatching && anyNotCondition != null) {
            for (AnyNotConditionType condition : getAnyNotCondition()) {
                if (((ExtendedAnyNotConditionType) condition).matches(event, topFilterName, newTags)) {
                    NotallConditionsMatching = false;
                    break;
                }
            }
        }
        // Nested negations recurse through this same method. An inner negation that fails
        // therefore does not stop this one, while one that passes makes this one fail.
        if (NotallConditionsMatching && notCondition != null) {
            for (NotConditionType condition : getNotCondition()) {
                if (((ExtendedNotConditionType) condition).matches(event, topFilterName, newTags)) {
                    NotallConditionsMatching = false;
                    break;
                }
            }
        }
        if (NotallConditionsMatching && dateFilterStatement != null) {
            for (DateFilterStatementType condition : getDateFilterStatement()) {
                if (((ExtendedDateFilterStatementType) condition).matches(event, topFilterName, newTags)) {
                    NotallConditionsMatching = false;
                    break;
                }
            }
        }
        if (NotallConditionsMatching && intFilterStatement != null) {
            for (IntFilterStatementType condition : getIntFilterStatement()) {
                // Example: one int statement on severity IS_GREATER 3 and an event whose severity
                // is 5. The statement matches and the flag drops to false. Every later block is
                // then skipped, and the group returns false.
                if (((ExtendedIntFilterStatementType) condition).matches(event, topFilterName, newTags)) {
                    NotallConditionsMatching = false;
                    break;
                }
            }
        }
        if (NotallConditionsMatching && doubleFilterStatement != null) {
            for (DoubleFilterStatementType condition : getDoubleFilterStatement()) {
                if (((ExtendedDoubleFilterStatementType) condition).matches(event, topFilterName, newTags)) {
                    NotallConditionsMatching = false;
                    break;
                }
            }
        }
        if (NotallConditionsMatching && stringFilterStatement != null) {
            for (StringFilterStatementType condition : getStringFilterStatement()) {
                if (((ExtendedStringFilterStatementType) condition).matches(event, topFilterName, newTags)) {
                    NotallConditionsMatching = false;
                    break;
                }
            }
        }
        if (NotallConditionsMatching && instanceOfFilterStatement != null) {
            for (InstanceOfFilterStatementType condition : getInstanceOfFilterStatement()) {
                if (((ExtendedInstanceOfFilterStatementType) condition).matches(event, topFilterName, newTags)) {
                    NotallConditionsMatching = false;
                    break;
                }
            }
        }
        if (NotallConditionsMatching && isPresentFilterStatement != null) {
            for (IsPresentFilterStatementType condition : getIsPresentFilterStatement()) {
                if (((ExtendedIsPresentFilterStatementType) condition).matches(event, topFilterName, newTags)) {
                    NotallConditionsMatching = false;
                    break;
                }
            }
        }
        if (NotallConditionsMatching && patternIdFilterStatement != null) {
            for (PatternIdFilterStatementType condition : this.getPatternIdFilterStatement()) {
                if (((ExtendedPatternIdFilterStatementType) condition).matches(event, topFilterName, newTags)) {
                    NotallConditionsMatching = false;
                    break;
                }
            }
        }
        if (NotallConditionsMatching && this.categoryIdFilterStatement != null) {
            for (CategoryIdFilterStatementType condition : this.getCategoryIdFilterStatement()) {
                if (((ExtendedCategoryIdFilterStatementType) condition).matches(event, topFilterName, newTags)) {
                    NotallConditionsMatching = false;
                    break;
                }
            }
        }
        if (NotallConditionsMatching && this.orchestrationTypeFilterStatement != null) {
            for (OrchestrationTypeFilterStatementType condition : this.getOrchestrationTypeFilterStatement()) {

                if (((ExtendedOrchestrationTypeFilterStatementType) condition).matches(event, topFilterName, newTags)) {
                    NotallConditionsMatching = false;
                    break;
                }
            }
        }

        // With no children at all, every block is skipped and the group passes. The group's own
        // tag is added ahead of the collected child tags.
        if (NotallConditionsMatching) {
            TagHelper.filterAndAddToPassingFiltersTags(getTag(), tags);
            tags.addAll(newTags);
        }
        return NotallConditionsMatching;
    }
}
