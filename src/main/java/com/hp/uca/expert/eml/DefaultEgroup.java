/*
 * Presents either a problem Group or a PropagationGroup to the evaluator as an Egroup, returning
 * its alarms, states and trigger as Eevent wrappers built by the shared factory. At most one of
 * the two group kinds is set, depending on the constructor used, and the other field is always
 * null. Queries that need the missing kind log at debug level and yield an empty collection or
 * null. The highest, latest and oldest queries pick one member by scanning the candidates once.
 */
package com.hp.uca.expert.eml;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.PropagationGroup;
import com.hp.uca.expert.group.Qualifier;
import com.hp.uca.expert.state.State;
import com.hpe.uca.eml.Evaluable;
import com.hpe.uca.eml.Evaluable.EMultipleType;
import com.hpe.uca.eml.Evaluable.ESingleType;
import com.hpe.uca.eml.Evaluable.Eevent;
import com.hpe.uca.eml.Evaluable.Egroup;
import com.hpe.uca.eml.engine.Evaluator.EScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultEgroup implements Egroup
{
    private static Logger log = LoggerFactory.getLogger(DefaultEgroup.class);
    
    protected final EvaluableFactory factory;
    protected final Evaluable holder;
    protected final Group group;
    protected final PropagationGroup propagationGroup;

    /**
     * Wraps a problem Group: sub-alarm, potential-trigger, problem-alarm and trigger queries work,
     * while propagation queries return nothing.
     */
    public DefaultEgroup(EvaluableFactory factory, Evaluable holder, Group group)
    {
        this.factory = factory;
        this.holder = holder;
        this.group = group;
        propagationGroup = null;
    }

    /**
     * Wraps a PropagationGroup: root causes, impacting states, the service alarm and the state are
     * available, but sub-alarms and the trigger are not.
     */
    public DefaultEgroup(EvaluableFactory factory, Evaluable holder, PropagationGroup propagationGroup)
    {
        this.factory = factory;
        this.holder = holder;
        group = null;
        this.propagationGroup = propagationGroup;
    }

    @Override
    public Collection<Eevent> getAll(EMultipleType type)
    {
        // A fresh list is returned on each call; it is empty, never null, when the requested kind
        // is not available.
        Collection<Eevent> list = new ArrayList<Eevent>();
        switch (type)
        {
            case SubAlarm:
                if (group != null)
                {
                    for (Alarm alarm : group.getAlarmList())
                        list.add(factory.getEevent(holder, alarm));
                }
                else if (log.isDebugEnabled())
                    log.debug("Cannot get SubAlarms : group is null");
                break;
            case RootCauseAlarm:
                if (propagationGroup != null)
                {
                    for (Alarm alarm : propagationGroup.getRootCauseAlarmList())
                        list.add(factory.getEevent(holder, alarm));
                    // Whole-subtree root causes are appended after the direct ones only when the
                    // group asks for them; an alarm present in both lists appears twice in the
                    // result.
                    if (propagationGroup.isAttachWholeSubTreeRootCauses())
                        for (Alarm alarm : propagationGroup.getWholeSubTreeRootCauses())
                            list.add(factory.getEevent(holder, alarm));
                }
                else if (log.isDebugEnabled())
                    log.debug("Cannot get RootCauseAlarms : propagationGroup is null");
                break;
            case ImpactingState:
                if (propagationGroup != null)
                {
                    for (State state : propagationGroup.getImpactingStatesList())
                        list.add(factory.getEevent(holder, state));
                }
                else if (log.isDebugEnabled())
                    log.debug("Cannot get ImpactingStates : propagationGroup is null");
                break;
            case PotentialTrigger:
                if (group != null)
                {
                    for (Alarm alarm : group.getAlarmList())
                    {
                        // Passing-filter tags are keyed by problem context name; an alarm
                        // qualifies only if the tag set for this group's context contains the
                        // string form of the Trigger qualifier.
                        String contextName = group.getProblemContext().getName();
                        Set<String> tags = (Set<String>) alarm.getPassingFiltersTags().get(contextName);
                        if ((tags != null) && tags.contains(Qualifier.Trigger.toString()))
                            list.add(factory.getEevent(holder, alarm));
                    }
                }
                else if (log.isDebugEnabled())
                    log.debug("Cannot get PotentialTriggers : group is null");
                      
                break;
			default:
				break;
        }
        return list;
    }

    @Override
    public Eevent getThe(ESingleType type)
    {
        Alarm a;
        Event e;
        switch (type)
        {
            case ProblemAlarm:
                // Each single lookup returns null both when the needed group kind is absent and
                // when the group has no such member.
                a = (group == null) ? null : group.getProblemAlarm();
                return (a == null) ? null : factory.getEevent(holder, a);
            case Trigger:
                e = (group == null) ? null : group.getTriggerEvent();
                return (e == null) ? null : factory.getEevent(holder, e);
            case ServiceAlarm:
                a = (propagationGroup == null) ? null : propagationGroup.getServiceAlarm();
                return (a == null) ? null : factory.getEevent(holder, a);
            case State:
                State s = (propagationGroup == null) ? null : propagationGroup.getState();
                return (s == null) ? null : factory.getEevent(holder, s);
			default:
				break;
        }
        return null;
    }

    /**
     * Shared by getHighest, getLatest and getOldest: gathers the candidates for the type and keeps
     * one according to the scope. PotentialTrigger has no case here, so it falls to the default
     * and gives null.
     */
    private Eevent getTheOne(EMultipleType type, EScope scope)
    {
        Event found = null;
        switch (type)
        {
            case SubAlarm:
                if (group != null)
                {
                    found = getTheAlarm(scope, group.getAlarmList());
                }
                else if (log.isDebugEnabled())
                    log.debug("Cannot get SubAlarms : group is null");
                break;
            case RootCauseAlarm:
                if (propagationGroup != null)
                {
                    // A set, so an alarm listed both as a direct and as a subtree root cause is
                    // considered once; HashSet drops list order, which only affects which alarm
                    // wins a tie.
                    Set<Alarm> alarms = new HashSet<Alarm>();
                    alarms.addAll(propagationGroup.getRootCauseAlarmList());
                    if (propagationGroup.isAttachWholeSubTreeRootCauses())
                        alarms.addAll(propagationGroup.getWholeSubTreeRootCauses());
                    found = getTheAlarm(scope, alarms);
                }
                else if (log.isDebugEnabled())
                    log.debug("Cannot get RootCauseAlarms : propagationGroup is null");
                break;
            case ImpactingState:
               if (propagationGroup != null)
               {
                   found = getTheState(scope, propagationGroup.getImpactingStatesList());
               }
               else if (log.isDebugEnabled())
                   log.debug("Cannot get ImpactingStates : propagationGroup is null");
                break;
			default:
				break;
        }
        return (found == null) ? null : factory.getEevent(holder, found);
    }

    /**
     * Single pass that keeps the current best; an empty collection gives null. Highest and Latest
     * use >=, so on a tie the candidate seen later wins, while Oldest uses <, so the earlier one
     * stays. For example, times 100, 200, 200 give the third state for Latest and the first for
     * Oldest.
     */
    private static Event getTheState(EScope scope, Collection<State> states)
    {
        State ret = null;
        for (State candidate : states)
        {
            if (ret == null)
                ret = candidate;
            else if (((scope == EScope.Highest) && (candidate.getStatusOrdinal() >= ret.getStatusOrdinal())) || ((scope == EScope.Latest) && (candidate.getTimeInMilliseconds() >= ret.getTimeInMilliseconds())) || ((scope == EScope.Oldest) && (candidate.getTimeInMilliseconds() < ret.getTimeInMilliseconds())))
                ret = candidate;
        }
        return ret;
    }

    /**
     * Same scan as getTheState, but Highest compares perceived severities with compareTo and
     * replaces only on a strictly greater value, so on a severity tie the alarm seen first is
     * kept.
     */
    private static Event getTheAlarm(EScope scope, Collection<Alarm> alarms)
    {
        Alarm ret = null;
        for (Alarm candidate : alarms)
        {
            if (ret == null)
                ret = candidate;
            else if (((scope == EScope.Highest) && (ret.getPerceivedSeverity().compareTo(candidate.getPerceivedSeverity()) < 0)) || ((scope == EScope.Latest) && (candidate.getTimeInMilliseconds() >= ret.getTimeInMilliseconds())) || ((scope == EScope.Oldest) && (candidate.getTimeInMilliseconds() < ret.getTimeInMilliseconds())))
                ret = candidate;
        }
        return ret;
    }

    @Override
    public Eevent getHighest(EMultipleType type)
    {
        return getTheOne(type, EScope.Highest);
    }

    @Override
    public Eevent getLatest(EMultipleType type)
    {
        return getTheOne(type, EScope.Latest);
    }

    @Override
    public Eevent getOldest(EMultipleType type)
    {
        return getTheOne(type, EScope.Oldest);
    }

    @Override
    public String toString()
    {
        // Falls back to Object's default string when neither group was supplied.
        return (group != null) ? group.toString() : (propagationGroup != null) ? propagationGroup.toString() : super.toString();
    }

}
