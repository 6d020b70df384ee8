/*
 * Exposes one DBFlow over JMX. The managed attributes read the flow's name, type, statuses and
 * histories, converting enum values with toString. The operations forward start, stop and
 * resynchronize and return the flow's result text.
 */
package com.hp.uca.expert.vp.flow.internal;

import com.hp.uca.expert.jmxbean.DBFlowJMXMXBean;

import java.util.List;

import org.springframework.jmx.export.annotation.ManagedAttribute;

/**
 * UCA Expert DB flow JMX interface
 * @see DBFlowJMXMXBean
 */
public class DBFlowJMX implements DBFlowJMXMXBean {

    private DBFlow dbFlow;

    /**
     * Leaves dbFlow null; every method dereferences it, so only instances built with the DBFlow
     * constructor can answer calls.
     */
    public DBFlowJMX() {

    }
    
    public DBFlowJMX(DBFlow dbFlow) {
        this.dbFlow = dbFlow;
    }
    
    @ManagedAttribute(description = "Name of the DB Flow")
    public String getName() {
        return dbFlow.getName();
    }
    
    @ManagedAttribute(description = "Type of the DB Flow")
    public String getFlowType() {
        return dbFlow.getFlowType().toString();
    }
    
    @ManagedAttribute(description = "Status of the DB Flow")
    public String getFlowStatus() {
        return dbFlow.getFlowStatus().toString();
    }
    
    @ManagedAttribute(description = "Status History of the DB Flow")
    public List<String> getFlowStatusHistory() {
        return dbFlow.getFlowStatusHistory();
    }

    @ManagedAttribute(description = "Synchronization Status of the DB Flow")
    public String getSynchronizationStatus() {
        return dbFlow.getSynchronizationStatus().toString();
    }
    
    @ManagedAttribute(description = "Synchronization Status History of the DB Flow")
    public List<String> getSynchronizationStatusHistory() {
        return dbFlow.getSynchronizationStatusHistory();
    }

    public String start() {
        return dbFlow.start();
    }

    public String stop() {
        return dbFlow.stop();
    }

    public String resynchronize() {
        return dbFlow.resynchronize();
    }

    public String getSourceIdentifier() {
        return dbFlow.getSourceIdentifier();
    }
    
    /**
     * Same text as the getFlowStatus attribute, offered as an operation.
     */
    public String status() {
        return getFlowStatus();
    }

}
