/*
 * Declares what a rule session offers on top of the process runtime it extends. It covers putting
 * facts into working memory and taking them out or reading them back, and loading or unloading
 * named rules files and single rules. It also covers finding alarm and event fact pairs by
 * identifier, attaching working-memory and process listeners, and running queries.
 */
package com.hp.uca.expert.rulesession;

import com.hp.uca.expert.rulesession.exception.ExpertEngineRulesException;

import java.util.Collection;
import java.util.Map;

import org.drools.ObjectFilter;
import org.drools.definition.rule.Rule;
import org.drools.event.process.ProcessEventListener;
import org.drools.event.rule.WorkingMemoryEventListener;
import org.drools.runtime.process.ProcessRuntime;
import org.drools.runtime.rule.FactHandle;
import org.drools.runtime.rule.LiveQuery;
import org.drools.runtime.rule.QueryResults;
import org.drools.runtime.rule.ViewChangedEventListener;

public interface RuleSessionInterface extends ProcessRuntime {
  
  public FactHandle update(Object fact);

  public FactHandle insert(Object fact);

  /**
   * Bulk form of insert that returns the handles of the inserted facts.
   */
  public Collection<FactHandle>insert(Collection<Object> facts);
  
  public void retract(Object fact);
  
  public FactHandle getFactHandle(Object object);
  
  public Collection<FactHandle> getFactHandles();
   
  public Collection<Object> getObjects();
    
  public Collection<Object> getObjects(ObjectFilter filter);

  public Map<String, IRulesFile> getRulesFiles();
  
  public void loadRulesFile(String name) throws ExpertEngineRulesException;

  public void unLoadRulesFile(String name) throws ExpertEngineRulesException;
  
  public Collection<Rule> getRules();
  
  public void removeRule(String pkg, String ruleName) throws ExpertEngineRulesException;
  
  /**
   * Looks up the alarm-and-handle pair by alarm identifier rather than by fact handle.
   */
  public AlarmFact findAlarmInMap(String identifier);
  
  public EventFact findEventInMap(String identifier);
  
  public void dump();

  public void addEventListener(WorkingMemoryEventListener listener);

  public void removeEventListener(WorkingMemoryEventListener listener);
  
  public void addEventListener(ProcessEventListener listener);
  
  public void removeEventListener(ProcessEventListener listener);
  
  public QueryResults getQueryResults(String query, Object... arguments);

  /**
   * Unlike getQueryResults, which returns one result set, a live query keeps reporting changes to
   * the listener while it stays open.
   */
  public LiveQuery openLiveQuery(String query,
                                 final Object[] arguments,
                                 final ViewChangedEventListener listener);

}
