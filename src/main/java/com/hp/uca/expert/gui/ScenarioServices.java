package com.hp.uca.expert.gui;

import com.hp.uca.common.clazz.SwitchClassloader;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.rulesession.IRulesFile;
import com.hp.uca.expert.rulesession.internal.RuleSession;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.ScenarioThreadLocal;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.util.CurrentThreadName;
import com.hp.uca.expert.vp.internal.ActiveValuePack;
import com.hp.uca.expert.vp.internal.ValuePackManager;

import java.util.Map;

import org.drools.definition.rule.Rule;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
 * Internal class created to provide API for GUI.
 * Provide services on Value Pack level: knowledge and working memory accesses
 *
 */
public class ScenarioServices {

	private static Logger log = LoggerFactory.getLogger(ScenarioServices.class);

	/**
	 * Value Pack manager
	 */
	private ValuePackManager vpManager = null;
	
	/**
	 * {@link ScenarioServices} constructor
	 * @param vpManager Value pack manager
	 */
	public ScenarioServices(ValuePackManager vpManager) {
		this.vpManager = vpManager;
	}

	/**
	 * Get private monitoring data from a {@link Scenario}
	 * @param vpNameVersion Concatenated name and version of the Value Pack
	 * @param scenarioName Name to give to a rule session
	 * @return Scenario private monitoring data
	 */
	public ScenarioMonitoringData getScenarioMonitoringData(String vpNameVersion, String scenarioName) {
		if (log.isTraceEnabled()){
			LogHelper.method(log,"getScenarioMonitoringData()");
		}

		// Result
		ScenarioMonitoringData scenarioMonitoringData = null;

		// ScenarioImpl Implementation.
		ScenarioImpl scenario = null;
		ActiveValuePack vp=null;
		try
		{
			// Any failure in the lookup, including a missing pack or scenario, ends the method
			// with a null result instead of an exception, so callers must handle null.
			vp = getVpManager().getActiveValuePack(vpNameVersion);
			scenario = vp.findScenario(scenarioName);
		}
		catch(Exception e)
		{
			// If there is an exception, then we return null. This can happen if this Scenario
			// was removed from the VP.
			return scenarioMonitoringData;
		}
		// The Value Pack is read again from the scenario, not from the manager lookup, so the
		// reported name and version are those of the pack the scenario belongs to now.
		vp=scenario.getValuePackImpl(); // get the updated VP
		// We have got a ScenarioImpl object.
		// We get the private data (from Scenario and from Session)
		scenarioMonitoringData = new ScenarioMonitoringData();
		scenarioMonitoringData.setVpName(vp.getName());
		scenarioMonitoringData.setVpVersion(vp.getVersion());
		scenarioMonitoringData.setScenarioName(scenarioName);
		scenarioMonitoringData.setStatus(scenario.getStatus()); 
		scenarioMonitoringData.setStatusExplanation(scenario.getStatusExplanation());
		scenarioMonitoringData.setSynchronizationFlag(scenario.getSynchronizationFlag());
		
		// Session: keep list of rules.
		RuleSession ruleSession = scenario.getSession(); 
		// A scenario may have no session; the result then holds status data and an empty rule
		// list, not null.
		if (ruleSession != null)
		{
			for (Rule rule: ruleSession.getRules())
			{
				scenarioMonitoringData.insertRule(rule.getPackageName(),rule.getName());
			}
		}
		return scenarioMonitoringData;
	}

	/**
	 * Get monitoring data from a rules files linked to a {@link Scenario}
	 * @param vpNameVersion Concatenated name and version of the Value Pack
	 * @param scenarioName Name to give to a rule session
	 * @return Rules files monitoring data
	 */
	public RulesFileMonitoringData getRulesFilesMonitoringData(String vpNameVersion, String scenarioName) {
		if (log.isTraceEnabled()){
			LogHelper.method(log,"getRulesFilesMonitoringData()");
		}
	
		// Result.
		RulesFileMonitoringData rulesFileMonitoringData = null;

		// ScenarioImpl Implementation.
		ScenarioImpl scenario = null;
		ActiveValuePack vp=null;
		try
		{
			// A failed lookup of the pack or scenario is reported to the caller as a null result.
			vp = getVpManager().getActiveValuePack(vpNameVersion);
			scenario = vp.findScenario(scenarioName);
		}
		catch(Exception e)
		{
			// If there is an exception, then we return null. This can happen if this Scenario
			// was removed from the VP.
			return null;
		}
		
		// Session.
		RuleSession ruleSession = scenario.getSession(); 
		// Unlike getScenarioMonitoringData, a scenario without a session gives a null result here,
		// not an empty object.
		if (ruleSession != null)
		{
			// create data
			rulesFileMonitoringData = new RulesFileMonitoringData(vp.getName(), vp.getVersion(), scenarioName);

			// Store the rules file status.
			for (Map.Entry<String,IRulesFile> entry : ruleSession.getRulesFiles().entrySet())
			{
				IRulesFile iRuleFile = entry.getValue();
				// One entry is added per rules file in the session map; the map key is not used,
				// only the file's own name.
				rulesFileMonitoringData.addRulesFile(
						iRuleFile.getName(), // Name of rules file
						iRuleFile.getFilename(), // File Name.
						iRuleFile.getPackageName(), // Package Name
						iRuleFile.getRuleFileType().toString(), // file type
						iRuleFile.isLoaded());	// load status.

			}
		}
		return rulesFileMonitoringData;
	}
	
	/**
	 * Perform an action on a {@link Scenario}
	 * @param action Type of action
	 * @param vpName Name of the Value Pack
	 * @param vpVersion Version of the Value Pack
	 * @param scenarioName Name to give to a rule session
	 */
	public void scenarioAction(ActionType action, String vpName, String vpVersion, String scenarioName) {
		if (log.isTraceEnabled()){
			LogHelper.method(log,"scenarioAction()");
		}

		// ScenarioImpl implementation
		ScenarioImpl scenario = null;
		try
		{
			// A lookup failure is only logged at warn level; scenario stays null and the action is
			// silently skipped.
			scenario = getVpManager().getActiveScenario(
					ActiveValuePack.computeNameVersion(vpName, vpVersion),
					scenarioName);
		}
		catch(Exception e)
		{
			if (log.isWarnEnabled()){
				log.warn("scenarioAction() "+e);
			}
		}
		if (scenario!=null) {
			// The scenario's rule code must be run with the Value Pack class loader as context so
			// Drools can resolve its fact and rule classes; sw.resume() restores the previous
			// loader once the action completes.
			SwitchClassloader sw = new SwitchClassloader(scenario.getValuePackImpl().getVpClassLoader()); // switch to VP classloader
			// The scenario is bound to the thread before the action so code running inside the
			// session can reach it through ScenarioThreadLocal; the thread is also renamed
			// "T-Scenario-<name>" for log output.
			setScenarioThreadLocal(scenario);
			try {
			
				switch (action)
				{
				case Reload: 
					if (log.isInfoEnabled()){
						log.info("Reloading rules for  Value pack:'"+ActiveValuePack.computeNameVersion(vpName, vpVersion)+"' scenario:'"+scenarioName+"'");
					}
					scenario.reload();
					if (log.isInfoEnabled()){
						log.info("rules for  Value pack:'"+ActiveValuePack.computeNameVersion(vpName, vpVersion)+"' scenario:'"+scenarioName+"' reloaded");
					}
					break;
				case ClearWM:
					if (log.isInfoEnabled()){
						log.info("Clearing Working memory of Value pack:'"+ActiveValuePack.computeNameVersion(vpName, vpVersion)+"' scenario:'"+scenarioName+"'");
					}
					scenario.clearWorkingMemory();
					if (log.isInfoEnabled()){
						log.info("Working memory of Value pack:'"+ActiveValuePack.computeNameVersion(vpName, vpVersion)+"' scenario:'"+scenarioName+"' cleared");
					}
					break;
				case Reset:
					if (log.isInfoEnabled()){
						log.info("Reseting status of Value pack:'"+ActiveValuePack.computeNameVersion(vpName, vpVersion)+"' scenario:'"+scenarioName+"'");
					}
					scenario.resetStatus();
					if (log.isInfoEnabled()){
						log.info("Status of Value pack:'"+ActiveValuePack.computeNameVersion(vpName, vpVersion)+"' scenario:'"+scenarioName+"' reset");
					}
					break;
				case DumpWM:
					// The dump is skipped when the scenario has no session; the other actions are
					// invoked whatever the session state.
					if (scenario.getSession() != null) 
					{
						if (log.isInfoEnabled()){
							log.info("Dumping WorkingMemory of Value pack:'"+ActiveValuePack.computeNameVersion(vpName, vpVersion)+"' scenario:'"+scenarioName+"'");
						}
						scenario.getSession().dump();
						if (log.isInfoEnabled()){
							log.info(" WorkingMemory of Value pack:'"+ActiveValuePack.computeNameVersion(vpName, vpVersion)+"' scenario:'"+scenarioName+"' dumped");
						}
					}
					break;
				// Actions not handled at scenario level, such as Unload or Remove, do nothing here.
				default:
					break;
				};
			} finally {
				// The thread-local reset and the class loader resume are in a finally block, so even if
				// an action throws, this thread does not keep the scenario binding, the renamed thread or
				// the Value Pack class loader.
				clearScenarioThreadLocal();
				sw.resume(); // in any cases switch classloader back
			}
		}	
	}



	/**
	 * Perform an action on a rules file associated to a {@link Scenario}
	 * @param action Type of action
	 * @param vpName Name of the Value Pack
	 * @param vpVersion Version of the Value Pack
	 * @param scenarioName Name to give to a rule session
	 * @param rulesFileName Name of the rules file
	 */
	public void rulesFileAction(ActionType action, String vpName, String vpVersion, String scenarioName, String rulesFileName) {
		if (log.isTraceEnabled()){
			LogHelper.method(log,"rulesFileAction()");
		}

		// ScenarioImpl implementation
		ScenarioImpl scenario = null;
		try 
		{
			// A lookup failure is only logged; the rules file action is then not performed.
			scenario = getVpManager().getActiveScenario(
					ActiveValuePack.computeNameVersion(vpName, vpVersion),
					scenarioName);
		}
		catch(Exception e)
		{
			if (log.isWarnEnabled()){
				log.warn("rulesFileAction() "+e);
			}
		}
		if (scenario!=null)
		{
			// Same class loader and thread binding as in scenarioAction, restored after the
			// switch.
			SwitchClassloader sw= new SwitchClassloader(scenario.getValuePackImpl().getVpClassLoader()); // switch to VP classloader
			setScenarioThreadLocal(scenario);
			try {
			
				switch (action)
				{
				case Reload:
					if (log.isInfoEnabled()){
						log.info("Reloading rulesFile:"+rulesFileName+" for  Value pack:'"+ActiveValuePack.computeNameVersion(vpName, vpVersion)+"' scenario:'"+scenarioName+"'");
					}
					// The boolean result is only logged; a failed reload is not reported to the
					// caller.
					boolean res = scenario.reloadRulesFile(rulesFileName); // reload rulesFile
					if (log.isInfoEnabled()){
						log.info("rulesFile:"+rulesFileName+" for  Value pack:'"+ActiveValuePack.computeNameVersion(vpName, vpVersion)+"' scenario:'"+scenarioName+"' reloaded:"+res);
					}
					break;
				case Unload:
					if (log.isInfoEnabled()){
						log.info("Unloading rulesFile:"+rulesFileName+" for  Value pack:'"+ActiveValuePack.computeNameVersion(vpName, vpVersion)+"' scenario:'"+scenarioName+"'");
					}
					// The same local res is reused from the Reload case, which is legal because switch
					// cases share one scope.
					res = scenario.unloadRulesFile(rulesFileName); // remove rules rulesFile
					if (log.isInfoEnabled()){
						log.info("rulesFile:"+rulesFileName+" for  Value pack:'"+ActiveValuePack.computeNameVersion(vpName, vpVersion)+"' scenario:'"+scenarioName+"' unloaded:"+res);
					}
					break;
				// Only Reload and Unload apply to rules files; other actions are ignored.
				default:
					break;
				};
			} finally {
				clearScenarioThreadLocal();
				sw.resume(); // in any cases switch classloader back
			}
		}
	}

	/**
	 * Perform an action on a rule associated to a {@link Scenario}
	 * @param action Type of action
	 * @param vpName Name of the Value Pack
	 * @param vpVersion Version of the Value Pack
	 * @param scenarioName Name to give to a rule session
	 * @param packageName Name of the package containing the rule
	 * @param ruleName Name of the rule
	 */
	public void ruleAction(ActionType action, String vpName, String vpVersion, String scenarioName, String packageName, String ruleName) {
		if (log.isTraceEnabled()){
			LogHelper.method(log,"ruleAction()");
		}

		// ScenarioImpl implementation.
		ScenarioImpl scenario = null;

		try {
			// A lookup failure is only logged; the rule action is then not performed.
			scenario = getVpManager().getActiveScenario(
					ActiveValuePack.computeNameVersion(vpName, vpVersion),
					scenarioName);
		}
		catch(Exception e)
		{
			if (log.isWarnEnabled()){
				log.warn("ruleAction() "+e);
			}
		}
		if (scenario!=null)
		{
			SwitchClassloader sw = new SwitchClassloader(scenario.getValuePackImpl().getVpClassLoader()); // switch to VP classloader
			setScenarioThreadLocal(scenario);
			try {
			
				switch (action)
				{
				case Remove:
					if (log.isInfoEnabled()){
						log.info("Removing rule:"+ruleName+" from package:"+packageName+" for  Value pack:'"+ActiveValuePack.computeNameVersion(vpName, vpVersion)+"' scenario:'"+scenarioName+"'");
					}
					// The result of the removal is only logged, never returned.
					boolean res = scenario.removeRule(packageName, ruleName); // remove rule
					if (log.isInfoEnabled()){
						log.info("rule:"+ruleName+" from package:"+packageName+" for  Value pack:'"+ActiveValuePack.computeNameVersion(vpName, vpVersion)+"' scenario:'"+scenarioName+"' removed:"+res);
					}
					break;
				// Only Remove applies to a single rule; other actions are ignored.
				default:
					break;
				};
			} finally {
				clearScenarioThreadLocal();
				sw.resume(); // in any cases switch classloader back
			}
		}
	}

	private ValuePackManager getVpManager() {
	    return vpManager;
	}

	/**
	 * Must be paired with clearScenarioThreadLocal on the same thread, since both the scenario and
	 * the thread name are per-thread state.
	 */
	private static void setScenarioThreadLocal(Scenario scenario) {
		ScenarioThreadLocal.setScenario(scenario);
		CurrentThreadName.set("T-Scenario-" + scenario.getScenarioName());
	}
	
	private static void clearScenarioThreadLocal() {
		ScenarioThreadLocal.clearScenario();
		// The thread name is reset so a pooled thread does not keep the scenario name in later log
		// output.
		CurrentThreadName.reset();
	}
}
