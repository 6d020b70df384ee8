/*
 * Holds the propagations of one scenario in a name-keyed map, with the value pack application
 * context taken from that scenario at construction and an optional shared object. The scenario and
 * map references are final, so entries change only through the live map returned by getMap.
 */
package com.hp.uca.expert.propagation;

import com.hp.uca.common.misc.Constants;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.vp.internal.ValuePackApplicationContext;

import java.util.HashMap;
import java.util.Map;

/**
 * The propagations bound to a specific scenario, keyed by name.
 */
public class Propagations {
	
	private final ScenarioImpl			scenario;
	private ValuePackApplicationContext myApplicationContext;
	private final Map<String, BasicPropagation> map;
	private Object						commonPropagation;
	
	
	// ////////////////// 
	// constructor 
	// ////////////////// 
	public Propagations(ScenarioImpl scen) {
		
		map = new HashMap<String, BasicPropagation>();
		this.scenario = scen;
		// A null scenario or value pack throws NullPointerException, and a context of another type
		// throws ClassCastException.
		myApplicationContext = (ValuePackApplicationContext) getScenario().getValuePackImpl().getApplicationContext();
		
	}
	
	protected ScenarioImpl getScenario() {
		return this.scenario;
	}
	
	// ////////////
	// to-string 
	// ////////////

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append(Constants.GROUP_SEPARATOR.val());
		// Order follows the HashMap, and entries are joined without separators, each printed as
		// "Propagation: " followed by its name.
		for (BasicPropagation problem : getMap().values()){
			buf.append(problem);
		}
		buf.append(Constants.GROUP_SEPARATOR.val());
		return buf.toString();
	}

	// ////////////////////////
	// public basic methods //
	// ////////////////////////	
	public Map<String, BasicPropagation> getMap() {
		return map;
	}
	
	public ValuePackApplicationContext getMyApplicationContext() {
		return myApplicationContext;
	}

	public void setMyApplicationContext(
			ValuePackApplicationContext myApplicationContext) {
		this.myApplicationContext = myApplicationContext;
	}

	protected Object getCommonPropagation() {
		return commonPropagation;
	}

	protected void setCommonPropagation(Object commonPropagation) {
		this.commonPropagation = commonPropagation;
	}

}
