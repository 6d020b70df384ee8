/*
 * Points in time passed to a mediation flow's start(FlowTiming) call.
 */
package com.hp.uca.expert.vp.flow;

public enum FlowTiming {
    AtValuePackStart,
    AfterAWhile }
