package com.hp.uca.expert.filter.tags;

import com.hp.uca.common.properties.exception.ConfigurationFileException;
import com.hp.uca.common.xml.XmlConfiguration;

import java.io.File;

public class FilterTagsXmlConfiguration extends XmlConfiguration

{

    /**
     * Loads the filter tags configuration from the given file.
     * 
     * @param filterTagsFile
     * @throws ConfigurationFileException
     */
    public FilterTagsXmlConfiguration(final File filterTagsFile)
         throws ConfigurationFileException
    {

        // Binds the parser to Tags as the root type, so the file must have a tags element in the
        // package namespace at its top level.
        super(Tags.class, new ObjectFactory());
        // Parsing happens in the constructor, so a bad file makes construction fail with
        // ConfigurationFileException rather than yield an empty object.
        initialize(filterTagsFile);
    }

    /**
     * Loads the filter tags configuration from the given file name.
     * 
     * @param filterTagsFileName
     * @throws ConfigurationFileException
     */
    public FilterTagsXmlConfiguration(final String filterTagsFileName)
         throws ConfigurationFileException
    {

        // The trim lets names read from property files carry stray surrounding spaces; a null name
        // throws NullPointerException here.
        this(new File(filterTagsFileName.trim()));
    }

    public Tags getTags()
    {

        // The cast holds only because the superclass was built with Tags.class as the root type.
        return (Tags)getTheObject();
    }

}
