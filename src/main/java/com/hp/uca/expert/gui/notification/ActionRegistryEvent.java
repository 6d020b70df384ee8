package com.hp.uca.expert.gui.notification;

import java.io.Serializable;

/**
 * Notification about the action registry configuration; the explanation is the type.
 */
public class ActionRegistryEvent extends NotificationEvent implements Serializable {

	private static final long serialVersionUID = -6195340877213546907L;

	public enum Type {ConfigurationChangedOnDisk}

	public ActionRegistryEvent(Type type)
	{
		// A null type throws NullPointerException. The explanation is the constant name, e.g.
		// ConfigurationChangedOnDisk.
		super.Explanation = type.toString();
	}

	@Override
	public String toString()
	{
		return "Notification: ActionRegistry : " + Explanation;
	}
}
