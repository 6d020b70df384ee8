/*
 * Binds a problem name to its implementation object and the Class it came from, and adds local
 * variables through the inherited VariableContainer. The constructor only stores the three values,
 * with trace logging around it when enabled, and the setters can replace any of them later.
 * toString gives a one-line label, while toFormattedString adds the class and the inherited
 * variables for detailed output.
 */
package com.hp.uca.expert.problem;

import com.hp.uca.common.misc.Constants;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.localvariable.VariableContainer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A named problem, holding its implementation instance and class, with local
 * variables provided by VariableContainer.
 */
public class BasicProblem extends VariableContainer {

    /*
     * static attributes
     */
    private static Logger log = LoggerFactory.getLogger(BasicProblem.class);

    /*
     * attributes
     */
    private Class<?> problemClass;
    private BasicProblemInterface problem;
    private String name;

    /*
     * constructor
     */
    public BasicProblem(String name, BasicProblemInterface problem, Class<?> problemClass) {
        // The level check skips the helper call when trace is off.
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "Problem(String , ProblemInterface , Class<?> )");
        }

        this.name = name;
        this.problem = problem;
        this.problemClass = problemClass;

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "Problem(String , ProblemInterface , Class<?> )");
        }

    }

    // ////////////////
    // basic methods //
    // ////////////////
    public final Class<?> getProblemClass() {
        return problemClass;
    }

    public final void setProblemClass(Class<?> problemClass) {
        this.problemClass = problemClass;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * The only accessor not declared final, so subclasses may override it.
     */
    public BasicProblemInterface getProblem() {
        return problem; 
    }

    public final void setProblem(BasicProblemInterface problem) {
        this.problem = problem;
    }

    // ////////////
    // to-string //
    // ////////////

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("Problem: ");
        buf.append(getName());
        return buf.toString();
    }

    public String toFormattedString() {
        StringBuilder buf = new StringBuilder();
        buf.append(Constants.GROUP_NAME_PREPEND.val() + "Problem: ");
        buf.append(getName());
        // Needs a non-null problem class, otherwise getName() throws NullPointerException;
        // getVar() is appended after a newline, so the output spans at least three lines.
        buf.append("\nProblem Class: " + getProblemClass().getName());
        buf.append("\n" + getVar());
        return buf.toString();
    }

}
