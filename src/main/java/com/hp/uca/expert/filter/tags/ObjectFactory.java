package com.hp.uca.expert.filter.tags;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.hp.uca.expert.filter.tags package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory

{

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.hp.uca.expert.filter.tags
     * 
     */
    public ObjectFactory()
    {

    }

    /**
     * Create an instance of {@link Tags }
     * 
     */
    public Tags createTags()
    {

        // Each create method returns a new empty instance, and list properties start out as empty
        // lists rather than null.
        return new Tags();
    }

    /**
     * Create an instance of {@link GroupsType }
     * 
     */
    public GroupsType createGroupsType()
    {

        return new GroupsType();
    }

    /**
     * Create an instance of {@link FieldsType }
     * 
     */
    public FieldsType createFieldsType()
    {

        return new FieldsType();
    }

    /**
     * Create an instance of {@link GroupType }
     * 
     */
    public GroupType createGroupType()
    {

        return new GroupType();
    }

    /**
     * Create an instance of {@link SimpleTagsType }
     * 
     */
    public SimpleTagsType createSimpleTagsType()
    {

        return new SimpleTagsType();
    }

    /**
     * Create an instance of {@link SimpleTagType }
     * 
     */
    public SimpleTagType createSimpleTagType()
    {

        return new SimpleTagType();
    }

    /**
     * Create an instance of {@link ParamTagsType }
     * 
     */
    public ParamTagsType createParamTagsType()
    {

        return new ParamTagsType();
    }

    /**
     * Create an instance of {@link ParamTagType }
     * 
     */
    public ParamTagType createParamTagType()
    {

        return new ParamTagType();
    }

}
