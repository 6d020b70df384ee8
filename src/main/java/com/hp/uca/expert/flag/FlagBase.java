package com.hp.uca.expert.flag;

import com.hp.uca.expert.localvariable.VariableContainer;

public class FlagBase extends VariableContainer
{

    private String id;
    private String description;
    private Boolean value;

    /**
     * Set exactly once, at construction, in epoch milliseconds; it never changes even when
     * setValue is called.
     */
    private final Long creationTime;

    /**
     * Constructor :<br/>
     */
    public FlagBase()
    {

        super();
        // The no-argument constructor leaves id, description and value null, so toString prints
        // null for each.
        creationTime = System.currentTimeMillis();
    }

    /**
     * Constructor :<br/>
     * 
     * @param id
     * @param description
     * @param value
     */
    public FlagBase(final String id, final String description, final Boolean value)
    {

        super();
        this.id = id;
        this.description = description;
        this.value = value;
        creationTime = System.currentTimeMillis();
    }

    /**
     * Getter for attribute id.
     * 
     * @return the id
     */
    public final String getId()
    {

        return id;
    }

    /**
     * Getter for attribute description.
     * 
     * @return the description
     */
    public final String getDescription()
    {

        return description;
    }

    /**
     * Getter for attribute value.
     * 
     * @return the value
     */
    public final Boolean getValue()
    {

        return value;
    }

    /**
     * Setter for value
     * 
     * @param value
     *            the value to set
     */
    public final void setValue(final Boolean value)
    {

        this.value = value;
    }

    /**
     * Final so that subclasses cannot change the text format, which is built as in id=tick
     * val=false desc=Recurrent tick.
     */
    @Override
    public final String toString()
    {

        // The %b conversion prints false for a null value, so the output cannot tell a null value
        // apart from false.
        return String.format("id=%s val=%b desc=%s", id, value, description);
    }

    /**
     * Getter for attribute creationTime.
     * 
     * @return creationTime
     */
    public Long getCreationTime()
    {

        return creationTime;
    }
}
