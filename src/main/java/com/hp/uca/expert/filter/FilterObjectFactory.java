/*
 * Gives the XML reader the Extended subclass of each generated filter type, so the object tree
 * read from a filter file can be evaluated. FilterXmlConfiguration passes an instance, together
 * with Filters.class, to its XML base class. Both getFilters there and the condition casts in
 * ExtendedTopFilterType depend on these overrides returning the Extended classes.
 */
package com.hp.uca.expert.filter;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Object factory that creates the extended filter classes when the filter XML configuration is read.
 */
@XmlRegistry
public class FilterObjectFactory extends ObjectFactory {

    @Override
    public Filters createFilters() {
	// The root must be ExtendedFilters because FilterXmlConfiguration.getFilters casts to it.
	return new ExtendedFilters();
    }

    @Override
    public TopFilterType createTopFilterType() {
	// Gives every top filter read from XML the matches logic of ExtendedTopFilterType.
	return new ExtendedTopFilterType();
    }

    @Override
    public IntFilterStatementType createIntFilterStatementType() {
	return new ExtendedIntFilterStatementType();
    }

    @Override
    public DoubleFilterStatementType createDoubleFilterStatementType() {
	return new ExtendedDoubleFilterStatementType();
    }

    @Override
    public DateFilterStatementType createDateFilterStatementType() {
	return new ExtendedDateFilterStatementType();
    }

    @Override
    public StringFilterStatementType createStringFilterStatementType() {
	// Statements built here get the string operators and the IS_LISTED_IN list parsing of
	// ExtendedStringFilterStatementType.
	return new ExtendedStringFilterStatementType();
    }

    @Override
    public InstanceOfFilterStatementType createInstanceOfFilterStatementType() {
	return new ExtendedInstanceOfFilterStatementType();
    }

    @Override
    public IsPresentFilterStatementType createIsPresentFilterStatementType() {
	return new ExtendedIsPresentFilterStatementType();
    }

    @Override
    public PatternIdFilterStatementType createPatternIdFilterStatementType() {
	return new ExtendedPatternIdFilterStatementType();
    }

    @Override
    public CategoryIdFilterStatementType createCategoryIdFilterStatementType() {
	return new ExtendedCategoryIdFilterStatementType();
    }

    @Override
    public OrchestrationTypeFilterStatementType createOrchestrationTypeFilterStatementType() {
	return new ExtendedOrchestrationTypeFilterStatementType();
    }

    @Override
    public AnyConditionType createAnyConditionType() {
	// The four condition types must be the Extended versions, since ExtendedTopFilterType casts
	// the root condition to them.
	return new ExtendedAnyConditionType();
    }

    @Override
    public AllConditionType createAllConditionType() {
	return new ExtendedAllConditionType();
    }

    @Override
    public AnyNotConditionType createAnyNotConditionType() {
	return new ExtendedAnyNotConditionType();
    }

    @Override
    public NotConditionType createNotConditionType() {
	return new ExtendedNotConditionType();
    }

}
