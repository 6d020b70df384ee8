/*
 * Notification carrying a flow's source, type, name, owning value-pack name-version and state, all
 * set once in the constructor with no setters of their own. The timestamp is taken by the
 * NotificationEvent constructor at creation. Being a NotificationEvent, it can be handed to
 * NotificationServices.publishEvent like any other event.
 */
package com.hp.uca.expert.gui.notification;

import com.hp.uca.expert.vp.flow.FlowSource;
import com.hp.uca.expert.vp.flow.FlowType;

import java.io.Serializable;

public class FlowEvent extends NotificationEvent implements Serializable{
    private static final long serialVersionUID = 1951734183636320264L;

    private String vpNameVersion;
    private FlowType flowType;
    private FlowSource flowSource;
    private String flowName;
	private FlowState state;

    /**
     * Possible flow states; toString prints the constant's name.
     */
    public enum FlowState {Unknown, Disabled, Inactive, Failover, Failed, Active, Starting, Stopping, None, Synchronized, Synchronizing}
    
	public FlowEvent(FlowSource fSource, String vpNameVersion, String flowName, FlowType type, FlowState state, String explanation)
	{
		this.flowSource=fSource;
		this.vpNameVersion=vpNameVersion;
		this.flowName=flowName;
		this.flowType=type;
		this.state=state;
		// Writes the inherited protected field directly; the timestamp was already set when the
		// implicit super() ran.
		super.Explanation=explanation;
	}

    public final String getVpNameVersion()
    {
        return vpNameVersion;
    }

    public final FlowState getState()
    {
        return state;
    }

    public final String getFlowName()
    {
        return flowName;
    }

    @Override
    public String toString()
    {
        // Yields e.g. "Notification: Flow vp-1.0/myFlow : Active"; the state must be non-null
        // here.
        return "Notification: Flow " + getVpNameVersion() + "/" + getFlowName() + " : " + getState().toString();
    }
    
    public FlowSource getFlowSource()
    {
        return flowSource;
    }

    public FlowType getFlowType()
    {
    	return flowType;
    }
}
