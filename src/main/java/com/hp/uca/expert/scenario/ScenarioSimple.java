package com.hp.uca.expert.scenario;

import com.hp.uca.common.callback.Callback;
import com.hp.uca.expert.alarm.AlarmCommon;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.rulesession.RuleSessionInterface;
import com.hp.uca.expert.watchdog.exception.WatchdogItemException;
import com.hp.uca.mediation.action.client.Action;

import java.util.Map;

import org.slf4j.Logger;

/**
 * Interface which describes what is minimal to have a Scenario.
 */
public interface ScenarioSimple {

	/**
	 * returns the session which manage this scenario
	 */
	public RuleSessionInterface getSession();

	/**
	 * returns global variables stored in this scenario
	 * 
	 * @return the m_globals
	 */
	public Map<String, Object> getGlobals();	
	
	/**
	 * Get the name of this scenario
	 */
	public String getScenarioName();

	/**
	 * Get the Execution Logger of this scenario
	 */
	public Logger getLogger();
	
	/**
	 * Get the Exceptions Logger of this scenario
	 */
	public Logger getExceptionsLogger();
	
	/**
	 * add a new Action
	 * 
	 * @param action
	 *            action to be performed by the ProblemingEngine
	 */
	public void addAction(Action action);

	/**
	 * adds a reminder to the WatchDog queue
	 * 
	 * @param delay
	 *            time in currentTimeMillis from when the event will trigger. Note: delay is computed when running
	 *            ProblemingEngine.run(); i.e. the time computation will be done on the ProblemingEngine to win some
	 *            control in time synchronisation
	 * @param o
	 *            the data which will be integrated when the time is up (i.e. reminder)
	 * @param repeat
	 *            if true, the element is added indefinitely until removed
	 * @param enabled
	 *            place the new item as enable or disabled in md_item
	 * @deprecated: use createWatchdogItem(...) instead.
	 */
	@Deprecated
	public void addWatchdogItem(long delay, Object o, boolean repeat, String id, boolean enabled);

	/**
	 * adds a WatchDog reminder to the WatchDog queue
	 * 
	 * @param delay
	 *            time in currentTimeMillis from when the event will trigger. Note: delay is computed when running
	 *            ProblemingEngine.run(); i.e. the time computation will be done on the ProblemingEngine to win some
	 *            control in time synchronisation
	 * @param o
	 *            the data which will be integrated when the time is up (i.e. reminder)
	 * @param repeat
	 *            if true, the element is added indefinitely until removed
	 * @param id
	 *            a unique identifier to manage the WatchDog item. If several items shares the same Id, only the first
	 *            one is taken into account when removing or accessing them by Id
	 * @param enabled
	 *            place the new item as enable or disabled in md_item
	 * @return reminder Id
	 */
	public int createWatchdogItem(long delay, Object o, boolean repeat, String id, boolean enabled)
			throws WatchdogItemException;

	/**
	 * adds a WatchDog reminder to the WatchDog queue, but this one use a callback to notify when the timer is trigger.
	 * 
	 * @param delay
	 *            time in currentTimeMillis from when the event will trigger. Note: delay is computed when running
	 *            ProblemingEngine.run(); i.e. the time computation will be done on the ProblemingEngine to win some
	 *            control in time synchronisation
	 * @param repeat
	 *            if true, the element is added indefinitely until removed
	 * @param callback
	 *            an object implementing the Callback interface and which will "execute" method will be triggered upon
	 *            timer expiration
	 * @param id
	 *            a unique identifier to manage the WatchDog item. If several items shares the same Id, only the first
	 *            one is taken into account when removing or accessing them by Id
	 * @param enabled
	 *            place the new item as enable or disabled in md_item
	 * @param data
	 *            and Object field which can be use for free
	 * @deprecated: use createCallbackWatchdogItem(...) instead.
	 */
	@Deprecated
	public void addCallbackWatchdogItem(long delay, Callback callback, boolean repeat, String id, boolean enabled,
			Object data);

	/**
	 * adds a WatchDog reminder to the WatchDog queue, but this one use a callback to notify when the timer is trigger.
	 * 
	 * @param delay
	 *            time in currentTimeMillis from when the event will trigger. Note: delay is computed when running
	 *            ProblemingEngine.run(); i.e. the time computation will be done on the ProblemingEngine to win some
	 *            control in time synchronisation
	 * @param repeat
	 *            if true, the element is added indefinitely until removed
	 * @param callback
	 *            an object implementing the Callback interface and which will "execute" method will be triggered upon
	 *            timer expiration
	 * @param id
	 *            a unique identifier to manage the WatchDog item. If several items shares the same Id, only the first
	 *            one is taken into account when removing or accessing them by Id
	 * @param enabled
	 *            place the new item as enable or disabled in md_item
	 * @param data
	 *            and Object field which can be use for free
	 * @return reminder Id
	 */
	public int createCallbackWatchdogItem(long delay, Callback callback, boolean repeat, String id, boolean enabled,
			Object data) throws WatchdogItemException;

	/**
	 * deletes a WatchDog reminder from the WatchDog queue
	 * 
	 * @param id
	 *            id provided by addWatchdogItem when created
	 * @return true if the WatchdogItem was found and removed
	 */
	public boolean deleteWatchdogItem(int id);

	/**
	 * facility method to be able to easily dump the scenario
	 */
	@Override
	public String toString();

	/**
	 * delegates the insertion of the copy of an alarm source within the current synchronized scenario.
	 * 
	 * @param scenarioName
	 *            the name of the scenario where to send the alarm
	 * @param alarm
	 *            the alarm to delegage to the scenario
	 * @deprecated use copyEventToScenario
	 */
	@Deprecated
	public boolean delegateAlarmToScenario(String scenarioName, String sourceOrigin, String externalOrigin,
			AlarmCommon alarm);

	/**
	 * delegates the insertion of the copy of an event within the current synchronized scenario.
	 * 
	 * @param scenarioName
	 *            the name of the scenario where to send the event
	 * @param event
	 *            the event to delegate to the scenario
	 */
	public boolean delegateEventToScenario(String scenarioName, String sourceOrigin, String externalOrigin, Event event);

	/**
	 * applies an orchestration on this scenario. This method work only if orchestration is enable for this scenario
	 * 
	 * @param event
	 *            the event to apply the orchestration
	 */
	public boolean applyOrchestration(Event event);	
	
	/**
	 * delegates the insertion of the copy of an alarm source within the current synchronized scenario.
	 * 
	 * @param scenarioName
	 *            the name of the scenario where to send the alarm
	 * @param alarm
	 *            the alarm to delegage to the scenario
	 * @deprecated use copyEventToScenario
	 */
	@Deprecated
	public boolean delegateAlarmToScenario(String scenarioName, String masterClass, AlarmCommon alarm);
	
	/**
	 * delegates the insertion of the copy of an event within the current synchronized scenario.
	 * 
	 * @param scenarioName
	 *            the name of the scenario where to send the event
	 * @param event
	 *            the event to delegate to the scenario
	 */
	public boolean delegateEventToScenario(String scenarioName, String masterClass, Event event);

	/**
	 * Copy an alarm within the current synchronized scenario.
	 * 
	 * @param scenarioName
	 *            the name of the scenario where to send the alarm
	 * @param alarm
	 *            the alarm to copy into the scenario
	 * @deprecated use copyEventToScenario
	 */
	@Deprecated
	public boolean copyAlarmToScenario(String scenarioName, String sourceOrigin, String externalOrigin,
			AlarmCommon alarm);

	/**
	 * Copy an event within the current synchronized scenario.
	 * 
	 * @param scenarioName
	 *            the name of the scenario where to send the event
	 * @param eventSource the type of the event source
	 * @param eventOrigin the origin of the event
	 * @param event
	 *            the event to copy into the scenario
	 */
	public boolean copyEventToScenario(String scenarioName, String eventSource, String eventOrigin, Event event);

	/**
	 * Hands an event to this scenario; the boolean reports the outcome of the injection.
	 */
	public boolean inject(Event toInject);
}
