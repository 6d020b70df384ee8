/*
 * Binds a propagation name to its implementation object and the Class it came from, with local
 * variables from the inherited VariableContainer. The constructor just stores the three values,
 * logging entry and exit at trace level when enabled, and setters can replace each of them later.
 * toString yields a one-line label such as "Propagation: p1", while toFormattedString adds the
 * class name and the inherited variables.
 */
package com.hp.uca.expert.propagation;

import com.hp.uca.common.misc.Constants;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.localvariable.VariableContainer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A named propagation, holding its implementation instance and class, with
 * local variables provided by VariableContainer.
 */
public class BasicPropagation extends VariableContainer {
	
    /*
     * static attributes
     */
    private static Logger log = LoggerFactory.getLogger(BasicPropagation.class);

    /*
     * attributes
     */
    private Class<?> propagationClass;
    private BasicPropagationInterface propagation;
    private String name;
    
    /*
     * constructor
     */
    public BasicPropagation(
    		String name,
    		BasicPropagationInterface myPropagationInterface,
    		Class<?> propagationClass) {
    	
        // Guarding with isTraceEnabled skips the helper calls when tracing is off.
        if (log.isTraceEnabled())
			LogHelper.enter(log, "BasicPropagation(String , BasicPropagationInterface , Class<?> )");
        
        this.name = name;
    	this.propagation = myPropagationInterface;
        this.propagationClass = propagationClass;
        
        if (log.isTraceEnabled())
			LogHelper.exit(log, "BasicPropagation(String , BasicPropagationInterface , Class<?> )");
    }

    // ////////////////
    // basic methods //
    // ////////////////
	public final Class<?> getPropagationClass() {
		return propagationClass;
	}
	public final void setPropagationClass(Class<?> propagationClass) {
		this.propagationClass = propagationClass;
	}
	public final String getName() {
		return name;
	}
	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * Not final, unlike the other accessors, so a subclass may override it.
	 */
	public BasicPropagationInterface getPropagation() {
		return propagation;
	}
	public final void setPropagation(BasicPropagationInterface basicPropagation) {
		this.propagation = basicPropagation;
	}
	
	// ////////////
	// to-string //
	// ////////////
	
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("Propagation: ");
		buf.append(getName());
		return buf.toString();
	}
	
	public String toFormattedString() {
		StringBuilder buf = new StringBuilder();
		buf.append(Constants.GROUP_NAME_PREPEND.val() + "Propagation: ");
		buf.append(getName());
		// A null propagation class makes getName() throw NullPointerException here; the result has
		// at least three lines: name, class, then the getVar() text.
		buf.append("\nPropagation Class: " + getPropagationClass().getName());
		buf.append("\n" + getVar());
		return buf.toString();
	}
	
}
