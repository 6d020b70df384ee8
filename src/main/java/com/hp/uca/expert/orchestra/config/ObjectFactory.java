package com.hp.uca.expert.orchestra.config;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.hp.uca.expert.orchestra.config package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.hp.uca.expert.orchestra.config
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link OrchestraWorkflow }
     * 
     */
    public OrchestraWorkflow createOrchestraWorkflow() {
        // JAXB finds this factory through @XmlRegistry when the context is created for the
        // package; each create method must return a fresh instance of its type.
        return new OrchestraWorkflow();
    }

    /**
     * Create an instance of {@link Routes }
     * 
     */
    public Routes createRoutes() {
        // A new Routes starts with an empty list rather than null.
        return new Routes();
    }

    /**
     * Create an instance of {@link RouteChoice }
     * 
     */
    public RouteChoice createRouteChoice() {
        // The returned route has neither name nor body set; both must be filled before it
        // satisfies the schema.
        return new RouteChoice();
    }

    /**
     * Create an instance of {@link RouteCopy }
     * 
     */
    public RouteCopy createRouteCopy() {
        return new RouteCopy();
    }

    /**
     * Create an instance of {@link RouteJoin }
     * 
     */
    public RouteJoin createRouteJoin() {
        return new RouteJoin();
    }

    /**
     * Create an instance of {@link ScenarioType }
     * 
     */
    public ScenarioType createScenarioType() {
        return new ScenarioType();
    }

    /**
     * Create an instance of {@link Sources }
     * 
     */
    public Sources createSources() {
        return new Sources();
    }

    /**
     * Create an instance of {@link Destinations }
     * 
     */
    public Destinations createDestinations() {
        return new Destinations();
    }

    /**
     * Create an instance of {@link Destination }
     * 
     */
    public Destination createDestination() {
        // Filter and target start null on the new Destination; the caller must set target before
        // marshalling.
        return new Destination();
    }

    /**
     * Create an instance of {@link Filter }
     * 
     */
    public Filter createFilter() {
        // The new Filter has a null filterName until set.
        return new Filter();
    }

}
