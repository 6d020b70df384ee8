/*
 * Wraps an Alarm for expression evaluation: it answers boolean questions about the alarm's
 * network, operator and problem states and its perceived severity. Field lookup and mapper
 * execution are inherited from DefaultEevent. No value is cached, so each call reads the alarm's
 * current state.
 */
package com.hp.uca.expert.eml;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.x733alarm.NetworkState;
import com.hp.uca.expert.x733alarm.OperatorState;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;
import com.hp.uca.expert.x733alarm.ProblemState;
import com.hpe.uca.eml.Evaluable;
import com.hpe.uca.eml.Evaluable.Ealarm;

public class DefaultEalarm extends DefaultEevent implements Ealarm
{
    /**
     * Same object passed to the superclass as its event, kept here with its Alarm type so the
     * state getters can be called without a cast.
     */
    protected final Alarm alarm;

    public DefaultEalarm(EvaluableFactory factory, Evaluable holder, Alarm alarm)
    {
        super(factory, holder, alarm);
        this.alarm = alarm;
    }

    @Override
    public boolean isCleared()
    {
        return alarm.getNetworkState() == NetworkState.CLEARED;
    }

    @Override
    public boolean isTerminated()
    {
        // Terminated, acknowledged and not-acknowledged are each an exact match on one operator
        // state, so at most one of the three is true for a given alarm.
        return alarm.getOperatorState() == OperatorState.TERMINATED;
    }

    @Override
    public boolean isAcknowledged()
    {
        return alarm.getOperatorState() == OperatorState.ACKNOWLEDGED;
    }

    @Override
    public boolean isNotAcknowledged()
    {
        return alarm.getOperatorState() == OperatorState.NOT_ACKNOWLEDGED;
    }

    @Override
    public boolean isHandled()
    {
        return alarm.getProblemState() == ProblemState.HANDLED;
    }

    @Override
    public boolean isClosed()
    {
        return alarm.getProblemState() == ProblemState.CLOSED;
    }

    @Override
    public boolean isNotHandled()
    {
        return alarm.getProblemState() == ProblemState.NOT_HANDLED;
    }

    @Override
    public boolean isCriticalAndHigher()
    {
        // Only CRITICAL itself counts here, with no ordinal comparison as in the other AndHigher
        // checks; a null severity gives false.
        return alarm.getPerceivedSeverity() == null ? false : alarm.getPerceivedSeverity() == PerceivedSeverity.CRITICAL;
    }

    @Override
    public boolean isMajorAndHigher()
    {
        // Treats enum declaration order as severity order: any value declared at or after MAJOR
        // passes, except CLEAR, which is rejected explicitly whatever its position. The null check
        // comes first because ordinal() on a null severity would throw.
        return alarm.getPerceivedSeverity() == null ? false : (alarm.getPerceivedSeverity().ordinal() >= PerceivedSeverity.MAJOR.ordinal()) && (alarm.getPerceivedSeverity() != PerceivedSeverity.CLEAR);
    }

    @Override
    public boolean isMinorAndHigher()
    {
        return alarm.getPerceivedSeverity() == null ? false : (alarm.getPerceivedSeverity().ordinal() >= PerceivedSeverity.MINOR.ordinal()) && (alarm.getPerceivedSeverity() != PerceivedSeverity.CLEAR);
    }

    @Override
    public boolean isWarningAndHigher()
    {
        return alarm.getPerceivedSeverity() == null ? false : (alarm.getPerceivedSeverity().ordinal() >= PerceivedSeverity.WARNING.ordinal()) && (alarm.getPerceivedSeverity() != PerceivedSeverity.CLEAR);
    }

    @Override
    public boolean isIndeterminateAndHigher()
    {
        // Same pattern with the lowest threshold: every non-null severity declared at or after
        // INDETERMINATE passes, still excluding CLEAR.
        return alarm.getPerceivedSeverity() == null ? false : (alarm.getPerceivedSeverity().ordinal() >= PerceivedSeverity.INDETERMINATE.ordinal()) && (alarm.getPerceivedSeverity() != PerceivedSeverity.CLEAR);
    }

    @Override
    public String toString()
    {
        return "Alarm(" + alarm.toString() + ")";
    }

}
