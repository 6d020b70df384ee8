/*
 * Notification about a whole value pack, identified only by its name-version, with a Type constant
 * for the lifecycle or on-disk change reported; timestamp and explanation come from
 * NotificationEvent.
 */
package com.hp.uca.expert.gui.notification;

import java.io.Serializable;

public class ValuePackEvent extends NotificationEvent implements Serializable{
    private static final long serialVersionUID = 3424515058828344648L;
	private String vpNameVersion;
	private Type type;

    public enum Type {ConfigurationChangedOnDisk, Starting, Running, Degraded, Failed, Stopping, Stopped, NotDeployed, Removed}

	public ValuePackEvent(String vpNameVersion, Type type, String explanation)
	{
		this.vpNameVersion=vpNameVersion;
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

    @Override
    public String toString()
    {
        // No scenario or flow part, e.g. "Notification: ValuePack vp-1.0 : Stopped".
        return "Notification: ValuePack " + getVpNameVersion() + " : " + getType().toString();
    }
}
