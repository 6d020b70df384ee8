package com.hp.uca.expert.scenario;

import com.hp.uca.expert.group.Groups;
import com.hp.uca.expert.group.PropagationGroups;
import com.hp.uca.expert.instancemapper.IMappers;
import com.hp.uca.expert.problem.Problems;
import com.hp.uca.expert.propagation.Propagations;
import com.hp.uca.expert.vp.ValuePack;
import com.hp.uca.mediation.action.client.Action;

import java.util.Map;

import org.springframework.context.ApplicationContext;

/**
 * Interface which describes what a scenario is
 * 
 * A scenario is a set of configurations which match a use-case, when defining the UCA vertical packs. It can be
 * seen as the root master object for the definition of the ValuePack.
 * 
 * The ValuePack has always a scenario.
 * 
 * A given scenario has its rules, alarm groups and the like.
 */
public interface Scenario extends ScenarioSimple {

	/**
	 * get the parent ValuePack
	 */
	public ValuePack getValuePack();

	/**
	 * get the groups of a scenario
	 */
	public Groups getGroups();

	/**
	 * get the problems of a scenario
	 */
	public Problems getProblems();
	
	/**
	 * set the problems of a scenario
	 */
	public void setProblems(Problems problems);
	
	/**
	 * get the propagation groups of a scenario
	 */
	public PropagationGroups getPropagationGroups();

	/**
	 * get the propagations of a scenario
	 */
	public Propagations getPropagations();

	/**
	 * set the propagations of a scenario
	 */
	public void setPropagations(Propagations propagations);
	
	/**
	 * returns the list of actions
	 */
	public Map<Long, Action> getActions();
	
	/**
	 * remove the given action from the list of current actions
	 * 
	 * @param action
	 *            action to be removed
	 */
	public void removeAction(Action action);

	/**
	 * sets the specific configuration object
	 * 
	 * @deprecated: use add Configuration instead
	 * @param object
	 */
	@Deprecated
	public void setSpecificConfiguration(Object object);

	/**
	 * adds a specific configuration element for future access
	 * 
	 * this method leverages a Map where the given object is stored based on its class name
	 * 
	 * @param object
	 */
	public void addSpecificConfiguration(Object object);

	/**
	 * Define if this is a test and no data must be written on databases
	 * 
	 * @param testOnly
	 */
	public void setTestOnly(boolean testOnly);
	
	/**
	 * Indicates if this is a test and no data must be written on databases
	 * 
	 * @return true if test only. (connect in read only to database)
	 */
	public boolean isTestOnly();

	/**
	 * when running a ValuePack remotely, we need to indicate to the ValuePack that the reference to the vp should must
	 * be the remote one (using NameVersion)
	 * 
	 * @return a string containing both the name of the scenario name and version of its ValuePack
	 */
	public String getScenarioFullName();

	/**
	 * returns an indicator to know if the current scenario is in a "synchronisable" state or not
	 */
	public boolean getSynchronizationFlag();

	/**
	 * sets the status on all VPs and then if it has changed, sets it in the Index Server, and if all OK, sets the new
	 * status on the current VP.
	 * 
	 * @deprecated
	 */
	@Deprecated
	public void setStatusAndLogAndUpdateVPStatus(String errorLog, ScenarioStatus status);
	
	/**
	 * Sets the status on all VPs
	 * 
	 * @param errorLog
	 * @param status
	 */
	public void setStatus(String errorLog, ScenarioStatus status);
	
	/**
	 * retrives mappers defined for the scenario, if any
	 */
	public IMappers getMappers();
	
	/**
	 * Get the Spring Application Context where the SpringScenarioContext is defined
	 * 
	 * @return The Spring Application Context object associated to the Scenario
	 */
	public ApplicationContext getVPApplicationContext();
	
	/**
	 * Add an annotated object to the drools filters
	 * @param id
	 * @param annotatedObject 
	 */
	public void registerAnnotatedFilter(String id, Object annotatedObject);
}
