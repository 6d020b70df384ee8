/*
 * Names of the system properties that configure topology server access and the scheduled dataload,
 * each paired with the default used when the property is unset.
 */
package com.hp.uca.expert.topology;

/**
 *
 * Topology related constants
 *
 *
 */
public abstract class TopologyConstants {

    public final static String TOPOLOGY_USE = "uca.ebc.topology";

    /* Topology data base access modes */

    public final static String TOPOLOGY_NONE = "none";
    public final static String TOPOLOGY_EMBEDDED = "embedded";
    public final static String TOPOLOGY_EXTERNAL = "external";
    
    public final static String HOST_PROPERTY = "uca.ebc.topology.serverhost";
    public final static String HOST_DEFAULT = "localhost";
    public final static String PORT_PROPERTY = "uca.ebc.topology.webPort";
    /**
     * Kept as a string because it is placed directly into the request URL.
     */
    public final static String PORT_DEFAULT = "7474";


    public final static String SECURE_HTTP_PROPERTY = "uca.ebc.topology.https.enabled";


    /* Topology dataload parameters */
    public final static String DATALOAD_USESCHEDULER =  "uca.ebc.topology.dataload.usescheduler";
    public final static String DATALOAD_USESCHEDULER_DEFAULT =  "false";
    public final static String DATALOAD_STARTTIME =  "uca.ebc.topology.dataload.starttime";
    /**
     * Must match HH:mm:ss; an unparseable start time falls back to this one.
     */
    public final static String DATALOAD_DEFAULT_STARTTIME = "03:00:00";
    public final static String DATALOAD_PERIOD =  "uca.ebc.topology.dataload.period";
    /**
     * In hours; values outside 1 to 24 are replaced by this default.
     */
    public final static String DATALOAD_DEFAULT_PERIOD = "4";
 
}
