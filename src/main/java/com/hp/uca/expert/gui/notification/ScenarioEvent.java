/*
 * Notification about one scenario within a value pack: its name-version, scenario name and a Type
 * constant naming what happened, all set once in the constructor. The explanation goes into the
 * inherited field and the timestamp is taken by the NotificationEvent constructor.
 */
package com.hp.uca.expert.gui.notification;

import java.io.Serializable;

public class ScenarioEvent extends NotificationEvent implements Serializable{
    private static final long serialVersionUID = 1951734183636320264L;

    private String vpNameVersion;
    private String scenarioName;
	private Type type;

    public enum Type {ConfigurationChangedOnDisk, TemplateConfigurationChangedOnDisk, SpecificConfigurationChangedOnDisk, FilterConfigurationChangedonDisk, MapperConfigurationChangedonDisk, Starting, Running, Degraded, Failed, Stopped, RuleChanged, RulesFileChanged, Synchronized, Resynchronizing}
    
	public ScenarioEvent(String vpNameVersion, String scenarioName, Type type, String explanation)
	{
		this.vpNameVersion=vpNameVersion;
		this.scenarioName=scenarioName;
		this.type=type;
		super.Explanation=explanation;
	}

    public final String getVpNameVersion()
    {
        return vpNameVersion;
    }

    public final Type getType()
    {
        return type;
    }

    public final String getScenarioName()
    {
        return scenarioName;
    }

    @Override
    public String toString()
    {
        // Yields e.g. "Notification: Scenario vp-1.0/sc1 : Running"; the type must be non-null
        // here.
        return "Notification: Scenario " + getVpNameVersion() + "/" + getScenarioName() + " : " + getType().toString();
    }
}
