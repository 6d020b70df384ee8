package com.hp.uca.expert.filter;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods to create bean from the filter schema
 * 
 */
@XmlRegistry
public class ObjectFactory {
    private static final QName _TopFilterTypeAllCondition_QNAME = new QName("http://hp.com/uca/expert/filter",
            "allCondition");
    private static final QName _TopFilterTypeAnyCondition_QNAME = new QName("http://hp.com/uca/expert/filter",
            "anyCondition");
    private static final QName _TopFilterTypeAnyNotCondition_QNAME = new QName("http://hp.com/uca/expert/filter",
            "anyNotCondition");
    private static final QName _TopFilterTypeNotCondition_QNAME = new QName("http://hp.com/uca/expert/filter",
            "notCondition");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.hp.uca.expert.filter
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Filters }
     */
    public Filters createFilters() {
        // This no-argument factory method is one JAXB can use to build a Filters bean while
        // unmarshalling.
        return new Filters();
    }

    /**
     * Create an instance of {@link TopFilterType }
     */
    public TopFilterType createTopFilterType() {
        return new TopFilterType();
    }

    /**
     * Create an instance of {@link AllConditionType }
     */
    public AllConditionType createAllConditionType() {
        return new AllConditionType();
    }

    /**
     * Create an instance of {@link AnyConditionType }
     */
    public AnyConditionType createAnyConditionType() {
        return new AnyConditionType();
    }

    /**
     * Create an instance of {@link AnyNotConditionType }
     */
    public AnyNotConditionType createAnyNotConditionType() {
        return new AnyNotConditionType();
    }

    /**
     * Create an instance of {@link NotConditionType }
     */
    public NotConditionType createNotConditionType() {
        return new NotConditionType();
    }

    /**
     * Create an instance of {@link DateFilterStatementType }
     */
    public DateFilterStatementType createDateFilterStatementType() {
        return new DateFilterStatementType();
    }

    /**
     * Create an instance of {@link IntFilterStatementType }
     */
    public IntFilterStatementType createIntFilterStatementType() {
        return new IntFilterStatementType();
    }

    /**
     * Create an instance of {@link DoubleFilterStatementType }
     */
    public DoubleFilterStatementType createDoubleFilterStatementType() {
        return new DoubleFilterStatementType();
    }

    /**
     * Create an instance of {@link StringFilterStatementType }
     */
    public StringFilterStatementType createStringFilterStatementType() {
        return new StringFilterStatementType();
    }

    /**
     * Create an instance of {@link InstanceOfFilterStatementType }
     */
    public InstanceOfFilterStatementType createInstanceOfFilterStatementType() {
        return new InstanceOfFilterStatementType();
    }

    /**
     * Create an instance of {@link IsPresentFilterStatementType }
     */
    public IsPresentFilterStatementType createIsPresentFilterStatementType() {
        return new IsPresentFilterStatementType();
    }

    /**
     * Create an instance of {@link PatternIdFilterStatementType }
     */
    public PatternIdFilterStatementType createPatternIdFilterStatementType() {
        return new PatternIdFilterStatementType();
    }

    /**
     * Create an instance of {@link CategoryIdFilterStatementType }
     */
    public CategoryIdFilterStatementType createCategoryIdFilterStatementType() {
        return new CategoryIdFilterStatementType();
    }

    /**
     * Create an instance of {@link OrchestrationTypeFilterStatementType }
     */
    public OrchestrationTypeFilterStatementType createOrchestrationTypeFilterStatementType() {
        return new OrchestrationTypeFilterStatementType();
    }

    /**
     * Create an instance of {@link JAXBElement
     * }{@code <}{@link AllConditionType }{@code >}}
     */
    @XmlElementDecl(namespace = "http://hp.com/uca/expert/filter", name = "allCondition", scope = TopFilterType.class)
    public JAXBElement<AllConditionType> createTopFilterTypeAllCondition(AllConditionType value) {
        // The scope of TopFilterType means this declaration applies only to an allCondition that
        // is a child of a topFilter. The element carries the QName, the declared type and the
        // given value.
        return new JAXBElement<AllConditionType>(_TopFilterTypeAllCondition_QNAME, AllConditionType.class,
                TopFilterType.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement
     * }{@code <}{@link AnyConditionType }{@code >}}
     */
    @XmlElementDecl(namespace = "http://hp.com/uca/expert/filter", name = "anyCondition", scope = TopFilterType.class)
    public JAXBElement<AnyConditionType> createTopFilterTypeAnyCondition(AnyConditionType value) {
        // Same pattern as allCondition: an anyCondition is only bound this way inside a topFilter.
        return new JAXBElement<AnyConditionType>(_TopFilterTypeAnyCondition_QNAME, AnyConditionType.class,
                TopFilterType.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement
     * }{@code <}{@link AnyNotConditionType }{@code >}}
     */
    @XmlElementDecl(namespace = "http://hp.com/uca/expert/filter", name = "anyNotCondition", scope = TopFilterType.class)
    public JAXBElement<AnyNotConditionType> createTopFilterTypeAnyNotCondition(AnyNotConditionType value) {
        // An anyNotCondition element scoped to TopFilterType. The QName constant and the name in
        // the annotation must stay the same.
        return new JAXBElement<AnyNotConditionType>(_TopFilterTypeAnyNotCondition_QNAME, AnyNotConditionType.class,
                TopFilterType.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code
     * <}{@link NotConditionType }{@code >}}
     */
    @XmlElementDecl(namespace = "http://hp.com/uca/expert/filter", name = "notCondition", scope = TopFilterType.class)
    public JAXBElement<NotConditionType> createTopFilterTypeNotCondition(NotConditionType value) {
        // A notCondition element scoped to TopFilterType. It is one of the four choices that
        // TopFilterType can hold in its single condition field.
        return new JAXBElement<NotConditionType>(_TopFilterTypeNotCondition_QNAME, NotConditionType.class,
                TopFilterType.class, value);
    }

}
