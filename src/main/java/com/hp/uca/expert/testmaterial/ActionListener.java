/*
 * Drools working-memory listener for tests that watches one Action and sets flags when it is
 * inserted, updated or retracted. An action is the watched one if its id equals the stored id, or
 * if its command entries contain every expected key/value pair. A key/value match also stores that
 * action's id, so later events for it match by id. Flags stay true until reset, and the last
 * matching Action is kept for getAction.
 */
package com.hp.uca.expert.testmaterial;

import com.hp.uca.mediation.action.client.Action;
import com.hp.uca.mediation.action.jaxws.ActionRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.drools.event.rule.ObjectInsertedEvent;
import org.drools.event.rule.ObjectRetractedEvent;
import org.drools.event.rule.ObjectUpdatedEvent;
import org.drools.event.rule.WorkingMemoryEventListener;

public final class ActionListener implements WorkingMemoryEventListener {

	private Boolean	actionInserted	= false;
	private Boolean	actionUpdated	= false;
	private Boolean	actionRetracted	= false;
	private long	actionId;
	private Action	action;
	private Map<String, String> actionKeyValues;

	/**
	 * Matches by id only, since actionKeyValues stays null.
	 */
	public ActionListener(long actionId) {
		this.actionId = actionId;
	}

	@Deprecated
	public ActionListener(String directiveName, String entityName) {
		actionKeyValues = new HashMap<String, String>();
		actionKeyValues.put("directiveName", directiveName);
		actionKeyValues.put("entityName", entityName);
	}

	/**
	 * actionId stays 0 until a key/value match sets it.
	 */
	public ActionListener(Map<String, String> actionKeyValues) {
		this.actionKeyValues = actionKeyValues;
	}

	@Override
	public void objectInserted(ObjectInsertedEvent event) {
		if (event.getObject() instanceof Action) {
			Action a = (Action) event.getObject();
			if (isMatching(a)) 
				actionInserted = true;
		}
	}

	public void objectRetracted(ObjectRetractedEvent event) {
		if (event.getOldObject() instanceof Action) {
			Action a = (Action) event.getOldObject();
			if (isMatching(a))
				actionRetracted = true;
		}
	}

	public void objectUpdated(ObjectUpdatedEvent event) {
		if (event.getObject() instanceof Action) {
			Action a = (Action) event.getObject();
			if (isMatching(a))
				actionUpdated = true;
		}
	}

	/**
	 * Example: expecting {directiveName=D, entityName=E}, the entries directiveName=D,
	 * entityName=E, other=X count 2. That equals the map size, so the action matches. An empty map
	 * matches any action, since 0 equals 0.
	 */
	private boolean isMatching(Action a) {
		boolean ret = false;
		
		if (a.getActionId() == getActionId()) {
			ret = true;
		} else if (actionKeyValues != null) {
			// Match when every expected key/value pair is found in the command entries
			List<ActionRequest.Command.Entry> entries = a.getCommand().getEntry();
			int nbMatching = 0;
			for (ActionRequest.Command.Entry entry : entries) {
				String key = entry.getKey();
				String value = actionKeyValues.get(key);
				if (value != null && entry.getValue().compareTo(value) == 0) {
					nbMatching++;
				}
			}
			if (nbMatching == actionKeyValues.size()) {
				setActionId(a.getActionId());
				ret = true;
			}
		}
		// Any match, by id or by entries, replaces the kept Action.
		if (ret == true) 
			setAction(a);
		return ret;		
	}
	
	public Boolean isActionInserted() {
		return actionInserted;
	}

	public Boolean isActionUpdated() {
		return actionUpdated;
	}

	public Boolean isActionRetracted() {
		return actionRetracted;
	}

	/**
	 * Clears the three flags but keeps the stored id and the kept Action.
	 */
	public void reset() {
		actionInserted = false;
		actionUpdated = false;
		actionRetracted = false;
	}
	
	public long getActionId() {
		return actionId;
	}
 
	private void setActionId(long actionId) {
		this.actionId = actionId;
	}

	public Action getAction() {
		return action;
	}

	private void setAction(Action action) {
		this.action = action;
	}
}
