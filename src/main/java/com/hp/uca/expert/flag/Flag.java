package com.hp.uca.expert.flag;

/**
 * Concrete flag type with no behaviour of its own, usable wherever a plain identified boolean is
 * needed.
 */
public class Flag extends FlagBase
{

    /**
     * Default constructor.
     */
    public Flag()
    {

        super();
    }

    /**
     * Constructor :<br/>
     * 
     * @param id
     * @param description
     * @param value
     */
    public Flag(final String id, final String description, final Boolean value)
    {

        super(id, description, value);
    }
}
