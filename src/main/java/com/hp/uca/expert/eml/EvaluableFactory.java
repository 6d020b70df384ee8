/*
 * Builds the Evaluable contexts the evaluator works on, and the Egroup and Eevent wrappers
 * reachable from them. An Evaluable captures one event and one group. Each getGroup or getEvent
 * call creates a new wrapper and passes the Evaluable itself as holder, so every wrapper, and each
 * mapper it runs, refers back to the same context. The factory also supplies the mapper registry
 * and the unique id lookup used by Query mappers.
 */
package com.hp.uca.expert.eml;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.GroupBase;
import com.hp.uca.expert.group.PropagationGroup;
import com.hp.uca.expert.instancemapper.IMappers;
import com.hp.uca.expert.state.State;
import com.hpe.uca.eml.Evaluable;
import com.hpe.uca.eml.Evaluable.Eevent;
import com.hpe.uca.eml.Evaluable.Egroup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EvaluableFactory
{
    private static Logger log = LoggerFactory.getLogger(EvaluableFactory.class);
    
    /**
     * Read directly by DefaultEevent to resolve mapper names.
     */
    final IMappers mappers;

    public EvaluableFactory(IMappers mappers)
    {
        this.mappers = mappers;
    }

    public Evaluable getEvaluable(final Event event, final Group group)
    {
        return new Evaluable()
        {

            @Override
            public Egroup getGroup()
            {
                return getEgroup(this, group);
            }

            @Override
            public Eevent getEvent()
            {
                return getEevent(this, event);
            }

            @Override
            public Object getTagValue(String tag)
            {
                // Tag values come from the Problem of the group's problem context, which is given
                // both the event and the group.
                return group.getProblemContext().getProblem().getTagValue(tag, event, group);
            }
        };
    }

    public Evaluable getEvaluable(final Event event, final PropagationGroup group)
    {
        return new Evaluable()
        {

            @Override
            public Egroup getGroup()
            {
                return getEgroup(this, group);
            }

            @Override
            public Eevent getEvent()
            {
                return getEevent(this, event);
            }

            @Override
            public Object getTagValue(String tag)
            {
                // Same lookup as for problem groups, but through the Propagation of the
                // propagation context.
                return group.getPropagationContext().getPropagation().getTagValue(tag, event, group);
            }
        };
    }

    /**
     * Dispatches on the runtime class of the group, so callers holding only a GroupBase get the
     * matching Evaluable. A null group gives null silently, while any other subclass is logged at
     * info level and also gives null.
     */
    public Evaluable getEvaluable(Event event, GroupBase g)
    {
        if (g instanceof Group)
            return getEvaluable(event, (Group)g);
        if (g instanceof PropagationGroup)
            return getEvaluable(event, (PropagationGroup)g);
        if (g == null)
            return null;
        if (log.isInfoEnabled())
            log.info("Class of group not supported: " + g.getClass().getName());
        return null;
    }
    
    
    public Egroup getEgroup(Evaluable holder, PropagationGroup group)
    {
        return new DefaultEgroup(this, holder, group);
    }

    public Egroup getEgroup(Evaluable holder, Group group)
    {
        return new DefaultEgroup(this, holder, group);
    }

    /**
     * Picks the most specific wrapper by runtime type, testing Alarm before State; anything else
     * becomes a plain DefaultEevent. The casts route the call to the typed overloads below.
     */
    public Eevent getEevent(Evaluable holder, Event event)
    {
        if (event instanceof Alarm)
            return getEevent(holder, (Alarm)event);
        if (event instanceof State)
            return getEevent(holder, (State)event);
        return new DefaultEevent(this, holder, event);
    }

    public Eevent getEevent(Evaluable holder, State state)
    {
        return new DefaultEstate(this, holder, state);
    }

    public Eevent getEevent(Evaluable holder, Alarm alarm)
    {
        return new DefaultEalarm(this, holder, alarm);
    }

    /**
     * Protected so a subclass can supply a different id; a null result makes Query mappers return
     * null.
     */
    protected String computeUniqueId(Event event)
    {
        return event.getDbUniqueId();
    }
}
