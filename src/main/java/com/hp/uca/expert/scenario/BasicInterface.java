package com.hp.uca.expert.scenario;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.GroupBase;

import org.slf4j.Logger;

/**
 * implement a basic interface to control internals of a rule_engine scenario
 */
public interface BasicInterface {

	// to get the log to be use in the scripts
	public Logger getLog();
	
	// to set the scenario upon which the mediation is running
	public void setScenario(Scenario scenario);
	
	// retrives the value for the tag name specified in argument
	public Object getTagValue(String name, Event event, GroupBase mig);
}
