/*
 * Extends the basic route with an expire time value, which is stored and printed alongside the
 * inherited name, source, method and destinations; all other behaviour comes from RouteImpl.
 */
package com.hp.uca.expert.orchestra.route;

import com.hp.uca.expert.orchestra.config.Destination;
import com.hp.uca.expert.orchestra.config.Method;
import com.hp.uca.expert.orchestra.config.ScenarioType;

import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

public class RouteJoinImpl extends RouteImpl {
    /*
     * attributes
     */
    @XmlTransient
    protected long expireTime;

    /**
     * Constructor for JAXB
     */
    public RouteJoinImpl() {}

    /*
     * constructor
     */
    public RouteJoinImpl(String name, ScenarioType source, Method method, List<Destination> destinations,
            long expireTime) {
        // The superclass converts the source and wraps each destination before the expire time is
        // stored.
        super(name, source, method, destinations);
        this.expireTime = expireTime;
    }

    // ///////////
    // methods //
    // ///////////
    public final long getExpireTime() {
        return expireTime;
    }

    public final void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Get printable string
     * 
     * @return a string for printing
     */
    @Override
    public String toString() {
        // Unlike the parent, this ends the source line with a newline and adds an expire line
        // before the destinations; for example, expireTime 5000 prints "    with expireTimer 5000"
        // between the source line and the first "to scenario" line.
        StringBuilder route = new StringBuilder();

        route.append(method + " Route \"" + name + "\"\n");

        route.append("    from scenario: " + source.toString() + "\n");

        route.append("    with expireTimer ");
        route.append(expireTime);

        for (ExtendedDestination dest : destinations) {
            route.append("\n    to scenario: ");
            route.append(dest.toStringWithFilter());
        }
        return route.toString();
    }
}
