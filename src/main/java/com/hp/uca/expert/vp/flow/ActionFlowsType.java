/*
 * Kinds of flow action; AbstractFlow keeps a last-status string for each kind.
 */
package com.hp.uca.expert.vp.flow;

public enum ActionFlowsType {
    creation,
    deletion,
    resynchronization,
    status;
}
