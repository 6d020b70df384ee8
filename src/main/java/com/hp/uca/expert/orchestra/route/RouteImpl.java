/*
 * Holds one route: a name, a source scenario, a distribution method and an ordered list of
 * destination scenarios, and renders them as text. The constructor and setters turn config types
 * into internal ones: a ScenarioType becomes a ScenarioDescription, and each Destination becomes
 * an ExtendedDestination. The no-argument constructor leaves name, source and method null and the
 * destination list empty until the setters fill them.
 */
package com.hp.uca.expert.orchestra.route;

import com.hp.uca.expert.orchestra.config.Destination;
import com.hp.uca.expert.orchestra.config.Method;
import com.hp.uca.expert.orchestra.config.ScenarioType;
import com.hp.uca.expert.scenario.internal.ScenarioDescription;

import java.util.LinkedList;
import java.util.List;

/**
 * Basic route attributes (Implementation root class)
 * 
 */
public class RouteImpl implements RouteInternal {
    /*
     * attributes
     */
    protected String name;
    protected ScenarioDescription source;
    protected Method method;
    /**
     * Created once here and never reassigned, so setDestinations refills this same list and
     * getDestinations hands out the live list.
     */
    protected List<ExtendedDestination> destinations = new LinkedList<ExtendedDestination>();

    /**
     * Constructor for JAXB
     */
    public RouteImpl() {}

    /*
     * constructor
     */
    public RouteImpl(String name, ScenarioType source, Method method, List<Destination> destinations) {
        this.name = name;
        this.source = new ScenarioDescription(source.getValuePackNameVersion(), source.getScenarioName());
        this.method = method;
        // Reuses the setter, so a null destinations list throws NullPointerException during
        // construction.
        setDestinations(destinations);
    }

    // ///////////
    // methods //
    // ///////////
    @Override
    public final ScenarioDescription getSource() {
        return source;
    }

    @Override
    public final void setSource(ScenarioType source) {
        this.source = new ScenarioDescription(source.getValuePackNameVersion(), source.getScenarioName());
    }

    @Override
    public final Method getMethod() {
        return method;
    }

    @Override
    public final void setMethod(Method method) {
        this.method = method;
    }

    @Override
    public final List<ExtendedDestination> getDestinations() {
        return this.destinations;
    }

    @Override
    public final void setDestinations(List<Destination> destinations) {
        // Clearing first makes each call a replacement, not an append, and the input order is
        // kept.
        this.destinations.clear();
        for (Destination scenario : destinations) {
            this.destinations.add(new ExtendedDestination(scenario));
        }
    }

    /**
     * Get printable string
     * 
     * @return a string for printing
     */
    @Override
    public String toString() {
        StringBuilder route = new StringBuilder();

        // Example: method M, name r1, source S and one destination D with filter f print M Route
        // "r1", then a line "    from scenario: S", then a line "    to scenario: D with filter
        // "f"".
        route.append(method + " Route \"" + name + "\"\n");

        route.append("    from scenario: " + source.toString());

        for (ExtendedDestination dest : destinations) {
            route.append("\n    to scenario: ");
            route.append(dest.toStringWithFilter());
        }
        return route.toString();
    }

}
