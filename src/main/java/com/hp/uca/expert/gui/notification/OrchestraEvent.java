package com.hp.uca.expert.gui.notification;

import java.io.Serializable;

/**
 * Notification about the orchestra configuration (workflow or filters); the explanation is the
 * type.
 */
public class OrchestraEvent extends NotificationEvent implements Serializable {

	private static final long serialVersionUID = 8262730416930557312L;

	public enum Type {ConfigurationChangedOnDisk, FiltersChangedOnDisk}

	public OrchestraEvent(Type type)
	{
		// A null type throws NullPointerException. The explanation is the constant name, e.g.
		// FiltersChangedOnDisk.
		super.Explanation = type.toString();
	}

	@Override
	public String toString()
	{
		return "Notification: Orchestra : " + Explanation;
	}
}
