/*
 * Adapts a correlation Event to the evaluator's Eevent view, giving access to its string fields
 * and running named instance mappers against it. Mappers are looked up in the factory's mapper
 * registry and dispatched on their type. The holder Evaluable is passed along so that Expression
 * mappers evaluate in the same context that produced this wrapper.
 */
package com.hp.uca.expert.eml;

import com.hp.uca.expert.alarm.UnknowEventFieldException;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.instancemapper.IMapper;
import com.hp.uca.expert.instancemapper.MapperType;
import com.hp.uca.expert.instancemapper.MapperUtils;
import com.hpe.uca.eml.Evaluable;
import com.hpe.uca.eml.Evaluable.Eevent;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultEevent implements Eevent
{
    private static Logger log = LoggerFactory.getLogger(DefaultEevent.class);
    
    /**
     * Shared factory, which supplies the mapper registry and the unique id used by Query mappers.
     */
    protected final EvaluableFactory factory;
    protected final Evaluable holder;
    protected final Event event;

    public DefaultEevent(EvaluableFactory factory, Evaluable holder, Event event)
    {
        this.factory = factory;
        this.holder = holder;
        this.event = event;
    }

    @Override
    public String mapping(String mapper)
    {
        return executeMapper(holder, event, mapper);
    }

    @Override
    public String fieldValue(String field)
    {
        try
        {
            // An unknown field is not an error for the caller: the exception message is logged at
            // info level and null is returned.
            return event.getStringField(field);
        }
        catch (UnknowEventFieldException e)
        {
            log.info(e.getMessage());
            return null;
        }
    }

    @Override
    public String toString()
    {
        return "Event(" + event.toString() + ")";
    }

    /**
     * Returns null when the mapper type cannot be resolved, when the type has no case below, or
     * when a Query mapper gets no unique id for the event.
     */
    private String executeMapper(Evaluable holder, Event event, String mapper)
    {
        IMapper mapperInstance = factory.mappers.getMapper(mapper);
        String result = null;

        MapperUtils.MType mType = MapperUtils.getMType((MapperType) mapperInstance);

        if (mType != null)
        {
            switch (mType)
            {
                case Extract:
                case Pattern:
                    // Extract and Pattern mappers both build their value from the event itself.
                    result = mapperInstance.buildInstanceMapping(event);
                    break;
                case Expression:
                    // Expression mappers are evaluated against the whole Evaluable rather than the
                    // event alone, so they can reach the group as well.
                    result = mapperInstance.evaluateString(holder);
                    break;
                case Query:
                    String uid = factory.computeUniqueId(event);
                    if (uid != null)
                    {
                        List<String> queryResult = mapperInstance.buildQueryMapping(uid);
                        // Collapses the query rows into one string: null or empty gives "", a
                        // single row is returned as is, and several rows use List.toString, so
                        // rows a and b give "[a, b]".
                        result = (queryResult == null) || queryResult.isEmpty() ? "" : ((queryResult.size() == 1) ? queryResult.get(0) : queryResult.toString());
                    }
                    else if (log.isDebugEnabled())
                        log.debug("Cannot do CQ: no DbUniqueId for Event " + event);
                    break;

                default:
                    break;
            }
        }
        else if (log.isDebugEnabled())
            log.debug("no such mapper found:" + mapper);
        
        return result;
    }
}
