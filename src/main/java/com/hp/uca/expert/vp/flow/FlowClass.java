/*
 * The two flow classes that mediation flows report through getFlowClass.
 */
package com.hp.uca.expert.vp.flow;

public enum FlowClass {
    NOM,
    UMB
}
