/*
 * Base notification: a creation-time timestamp in milliseconds plus free-text explanation, both
 * replaceable by setters; subclasses add their own fields.
 */
package com.hp.uca.expert.gui.notification;

import java.io.Serializable;

public class NotificationEvent implements Serializable {
	private static final long serialVersionUID = -1135934353498216272L;
	private long timestamp;
	protected String Explanation;


	public NotificationEvent()
	{
        // NotificationServices compares this with its retention cutoff and the caller's
        // fromTimestamp.
        timestamp=System.currentTimeMillis();
    }

    public final long getTimestamp()
    {
        return timestamp;
    }

    public final void setTimestamp(final long timestamp)
    {
        this.timestamp = timestamp;
    }

    public String getExplanation() {
		return Explanation;
	}

	public void setExplanation(String explanation) {
		Explanation = explanation;
	}

}
