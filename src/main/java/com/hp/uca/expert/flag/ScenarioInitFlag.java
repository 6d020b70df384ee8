/*
 * Flag created already set to true, carrying a fixed id and description.
 */
package com.hp.uca.expert.flag;

public class ScenarioInitFlag extends FlagBase
{

    public static final String ID = "ScenarioInitFlag";

    public static final String DESCRIPTION = "Flag the Scenario initialization";

    public ScenarioInitFlag()
    {

        super(ID, DESCRIPTION, true);
    }
}
