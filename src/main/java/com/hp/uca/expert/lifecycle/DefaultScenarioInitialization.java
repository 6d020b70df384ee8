package com.hp.uca.expert.lifecycle;

import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.vp.internal.ValuePackApplicationContext;

import java.util.List;

/**
 * default implementation of the interface to override the initialization of a
 * scenario
 */
public abstract class DefaultScenarioInitialization {

       private Scenario scenario;
       private ValuePackApplicationContext valuePackApplicationContext;

       /**
        * Both references are stored as given with no null check.
        */
       public DefaultScenarioInitialization(Scenario scenario,
             ValuePackApplicationContext valuePackApplicationContext) {
              this.scenario = scenario;
              this.valuePackApplicationContext = valuePackApplicationContext;
       }

       /** <h2>Encapsulation</h2> **/
       
       /**
        * getter to the owner scenario
        */
       public final Scenario getScenario() {
              return scenario;
       }
       
       /**
        * Gives subclasses access to the value pack context while the scenario is initialized or
        * resynchronized.
        */
       public final ValuePackApplicationContext getValuePackApplicationContext() {
              return valuePackApplicationContext;
       }

       /** <h2>Abstraction</h2> **/
       
       /**
        * to override if scenario must initialize anything
        * 
        * @throws Exception
        */
       public abstract void initializeScenario() throws Exception;
       
       /**
        * to override if scenario must release anything
        * 
        * @throws Exception
        */
       public abstract void disposeScenario() throws Exception;
       
       /**
        * to override and initialize some objects or make some synchronization after resynchronization of a flow
        * 
        * @param flowId
        * @param alarmsInWorkingMemory copy of the alarm collection in working memory before synchronization of the flow
        * @throws Exception
        */
       public abstract void resynchPerFlow(String flowId, List<Object> alarmsInWorkingMemory)
             throws Exception;
       
}
