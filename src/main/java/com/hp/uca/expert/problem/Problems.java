/*
 * Keeps the problems bound to one scenario in a name-keyed map, together with the value pack
 * application context read from that scenario at construction and an optional shared object.
 * Callers add and remove problems through the live map returned by getMap, since this class has no
 * put or remove of its own. toString wraps the short label of every entry between two group
 * separators.
 */
package com.hp.uca.expert.problem;

import com.hp.uca.common.misc.Constants;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.vp.internal.ValuePackApplicationContext;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The problem map contains all the problems that are bound to a specific
 * scenario, keyed by name.
 */
public class Problems {
    /*
     * static attributes
     */
    private static Logger LOG = LoggerFactory.getLogger(Problems.class);

    /*
     * attributes
     */
    private ScenarioImpl scenario;
    private ValuePackApplicationContext myApplicationContext;
    private Map<String, BasicProblem> map;
    private Object commonProblem;

    /*
     * constructor
     */
    public Problems(ScenarioImpl scenario) {
        map = new HashMap<String, BasicProblem>();

        this.scenario = scenario;
        // A null scenario or value pack throws NullPointerException, and an application context of
        // another type throws ClassCastException.
        myApplicationContext = (ValuePackApplicationContext) getScenario().getValuePackImpl().getApplicationContext();
    }

    /**
     * return associated scenario
     */
    protected ScenarioImpl getScenario() {
        return scenario;
    }

    // ////////////
    // to-string //
    // ////////////

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(Constants.GROUP_SEPARATOR.val());
        // HashMap iteration order is unspecified, and labels are joined with no separator; for
        // example, problems a and b may print as "Problem: aProblem: b" between the separators.
        for (BasicProblem problem : getMap().values()) {
            buf.append(problem);
        }
        buf.append(Constants.GROUP_SEPARATOR.val());
        return buf.toString();
    }

    // ////////////////////////
    // public basic methods //
    // ////////////////////////
    // ////////////////////////
    // local problem access //
    // ////////////////////////
    public Map<String, BasicProblem> getMap() {
        return map;
    }

    public ValuePackApplicationContext getMyApplicationContext() {
        return myApplicationContext;
    }

    public void setMyApplicationContext(ValuePackApplicationContext myApplicationContext) {
        this.myApplicationContext = myApplicationContext;
    }

    protected Object getCommonProblem() {
        return commonProblem;
    }

    protected void setCommonProblem(Object commonProblem) {
        this.commonProblem = commonProblem;
    }

}
