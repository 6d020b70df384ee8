package com.hp.uca.expert.orchestra.route;

import com.hp.uca.expert.orchestra.config.Destination;
import com.hp.uca.expert.orchestra.config.Method;
import com.hp.uca.expert.orchestra.config.ScenarioType;
import com.hp.uca.expert.scenario.internal.ScenarioDescription;

import java.util.List;

/**
 * Interface designed for internal use (cannot be exported)
 * 
 */
public interface RouteInternal {
    /**
     * Get Source Scenario
     */
    ScenarioDescription getSource();

    /**
     * Set Source Scenario
     * 
     * @param source
     */
    void setSource(ScenarioType source);

    /**
     * Get Distribution Method
     */
    Method getMethod();

    /**
     * Set Distribution Method
     * 
     * @param method
     */
    void setMethod(Method method);

    /**
     * Get Destination Scenarios
     */
    List<ExtendedDestination> getDestinations();

    /**
     * Set Destination Scenarios
     * 
     * @param destinations
     */
    void setDestinations(List<Destination> destinations);

    /**
     * Get printable string
     * 
     * @return a string for printing
     */
    @Override
    String toString();

}
