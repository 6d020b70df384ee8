package com.hp.uca.expert.scenario;

import com.hp.uca.common.log.UcaLogThreadLocal;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * This class is a ThreadLocalStore to allow access to current running scenario.
 * 
 * For now, it encapsulates the access to a field in a Stack class but it could be improve to offer a better processing.
 * 
 * For now, everything is on a per thread basis and are transparent to the application. Each thread which want to link a
 * scenario has to call the method setScenario(). Then each time it will like to get back the scenario, it has to call
 * the getScenario() method. At the end of the process, it has to call clearScenario() or resetScenario() in order to
 * clean the data from the thread and avoid memory leak.
 * 
 * 
 * Finally this object uses a stack container to allow several scenarios transaction nested.
 * 
 */
public class ScenarioThreadLocal {

	/**
	 * One stack per thread lets scenarios nest; the top of the stack is the current scenario.
	 */
	static private ThreadLocal<Stack<Scenario>> scenario = new ThreadLocal<Stack<Scenario>>();

	/**
	 * Private method to get a queue to store scenario. If it does not exist, one is created.
	 * 
	 * @return the thread local holding the stack of scenarios. Its stack is never null.
	 */
	static private ThreadLocal<Stack<Scenario>> getScenarioQueue() {
		// Lazily creates the stack so callers never have to handle a null stack.
		if (scenario.get() == null) {
			scenario.set(new Stack<Scenario>());
		}
		return scenario;
	}

	/**
	 * Set a scenario as running in the current thread.
	 * 
	 * @param s
	 *            the Scenario running in the current Thread
	 */
	static public void setScenario(Scenario s) {	
		getScenarioQueue().get().push(s);
		// A scenario without a ValuePack, or a null scenario, clears the log context instead of
		// failing.
		try {
			UcaLogThreadLocal.set(s.getValuePack().getNameVersion());
		} catch (NullPointerException e) {
			UcaLogThreadLocal.set(null);
		}
	}

	/**
	 * Reset the state as if the previous scenario is running. If no scenario was here, the log information is reset.
	 * 
	 * This method has to be called after a setScenario().
	 */
	static public void resetScenario() {
		// Popping an empty stack is ignored, so an unmatched reset does not throw.
		try {
			getScenarioQueue().get().pop();
		} catch (EmptyStackException e) {
		}
		// the log information follows the scenario now on top of the stack
		Scenario s = getScenario();
		
		try {
			// After the pop, the log context follows the new top; with an empty stack getScenario
			// returns null and the context is cleared through the caught exception.
			UcaLogThreadLocal.set(s.getValuePack().getNameVersion());
		} catch (NullPointerException e) {
			UcaLogThreadLocal.set(null);
		}
	}

	/**
	 * Clear the thread local storage from an the scenario field.
	 * 
	 * Remark it now also reset the information store in the session log information.
	 */
	static public void clearScenario() {
		// Removes the whole stack, not just the top entry, so every nested scenario on this thread
		// is dropped at once.
		scenario.remove();
		UcaLogThreadLocal.unset();
	}

	/**
	 * Method to get the current scenario which is running in the thread.
	 * 
	 * @return a Scenario the current scenario in the thread, without modifying the maintain stack. Null if the
	 *         scenarioStack is empty
	 */
	static public Scenario getScenario() {
		try {
			// peek leaves the stack unchanged; an empty stack yields null rather than an
			// exception.
			return getScenarioQueue().get().peek();
		} catch (EmptyStackException e) {
		}
		return null;
	}

}
