/*
 * Wraps a State for expression evaluation, exposing its status, its numeric value and threshold
 * checks on its status ordinal on top of the generic event access from DefaultEevent.
 */
package com.hp.uca.expert.eml;

import com.hp.uca.expert.state.State;
import com.hpe.uca.eml.Evaluable;
import com.hpe.uca.eml.Evaluable.Estate;

public class DefaultEstate extends DefaultEevent implements Estate
{
    protected final State state;

    public DefaultEstate(EvaluableFactory factory, Evaluable holder, State state)
    {
        super(factory, holder, state);
        this.state = state;
    }

    @Override
    public boolean isOK()
    {
        return state.isStatusOk();
    }

    @Override
    public String getStatus()
    {
        return state.getStatus();
    }

    @Override
    public Double getValue()
    {
        return state.getValue();
    }

    /**
     * The AndBelow checks are nested thresholds on the same ordinal: ordinal 3, for example, fails
     * the first two checks and passes isHighAndBelow and isCriticalAndBelow.
     */
    @Override
    public boolean isLowAndBelow()
    {
        return state.getStatusOrdinal() <= 1;
    }

    @Override
    public boolean isMedAndBelow()
    {
        return state.getStatusOrdinal() <= 2;
    }

    @Override
    public boolean isHighAndBelow()
    {
        return state.getStatusOrdinal() <= 3;
    }

    @Override
    public boolean isCriticalAndBelow()
    {
        return state.getStatusOrdinal() <= 4;
    }

    @Override
    public String toString()
    {
        return "State(" + state.toString() + ")";
    }
}
