package com.hp.uca.expert.vp.flow;

/**
 * Tags the flow events that are published, telling which side raised them.
 */
public enum FlowSource {
    /**
     * Flow has been raised due to a mediation event
     */
    Mediation,

    /**
     * Flow has been raised due to a Database event
     */
    DB
}
