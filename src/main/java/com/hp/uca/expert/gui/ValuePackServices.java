package com.hp.uca.expert.gui;

import com.hp.uca.common.exception.UcaException;
import com.hp.uca.common.log.UcaLogThreadLocal;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.vp.file.ValuePackFileAccess;
import com.hp.uca.expert.vp.flow.ActionFlowsType;
import com.hp.uca.expert.vp.flow.FlowSource;
import com.hp.uca.expert.vp.flow.ValuePackMediationFlow;
import com.hp.uca.expert.vp.flow.db.AlarmFlow;
import com.hp.uca.expert.vp.flow.internal.ValuePackMediationAction;
import com.hp.uca.expert.vp.internal.ActiveValuePack;
import com.hp.uca.expert.vp.internal.ValuePackBase;
import com.hp.uca.expert.vp.internal.ValuePackManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Front end over ValuePackManager. Action methods return "success" or the caught exception's
 * message, which can be null.
 */
public class ValuePackServices {
	private static Logger log = LoggerFactory.getLogger(ValuePackServices.class);

	private ValuePackManager vpManager = null;
	
	public ValuePackServices(ValuePackManager vpManager) {
		this.vpManager = vpManager;
	}
	
	// get all value packs available in the VpManager, sorted
	public Collection<ValuePackBase> getAllValuePacks() {
		if (log.isTraceEnabled()) LogHelper.method(log, "getAllValuePacks()");
		List<ValuePackBase> vpList = new ArrayList<ValuePackBase>();
		// The copy is built while holding the map's own monitor, so it does not interleave with
		// other code that locks that map. Sorting then runs on the private copy, outside the lock.
		synchronized(getVpManager().getAllValuePackMap()) {
	        for (ValuePackBase valuePackBase : getVpManager().getAllValuePackMap().values()) {
	            vpList.add(valuePackBase);
	        }
		}
	        
        // Order comes from ValuePackBase's natural ordering.
        Collections.sort(vpList);        
        return vpList;
	}

	// return a value pack identified by its name version or null
	public ValuePackBase getValuePack(String key) {
		if (log.isTraceEnabled()) LogHelper.method(log, "getValuePack(" + key + ")");
		ValuePackBase vpBase = null;
		synchronized(getVpManager().getAllValuePackMap()) {
			vpBase = getVpManager().getAllValuePackMap().get(key);
		}	
        return vpBase;
	}

	/**
	 * Attempted to copy/paste an existing valuepack
	 * @param vpNameVersion value pack to be copied
	 * @param underName name of the new value pack copy
	 * @param underVersion version of the new value pack copy
      * @return success is the copy is successful, otherwise the technical explanation of the failure
     */
	public String saveValuePack(String vpNameVersion, String underName, String underVersion) {
		String result = "success";
		if (log.isTraceEnabled()) LogHelper.method(log, "saveValuePack(" + vpNameVersion + ")");
		
		// refuse to save a value pack under its own name/version
		String underNameVersion = ActiveValuePack.computeNameVersion(underName, underVersion);
		// A refusal returns before the log context or the disk is touched.
		if (vpNameVersion.equals(underNameVersion))
			return "Not authorized to save VP under same name/version";
		
		try {
			UcaLogThreadLocal.set(vpNameVersion);
			if (log.isInfoEnabled()) log.info("Saving Value pack under '" + underNameVersion + "'");

            // The result is not kept. Any exception from this call aborts the copy and becomes the
            // returned message.
            getVpManager().getDeployedValuePack(vpNameVersion);
            ValuePackFileAccess.copyValuePack(vpNameVersion, underName, underVersion);
            // Rescans the disk after the copy so the new pack can be picked up.
            refreshValuePacks();
	        UcaLogThreadLocal.unset();
		}
		catch (Exception e) {
			result = e.getMessage();
			if (log.isErrorEnabled()) log.error("Cannot save", e);
		}

		return result;
	}

	/**
	 * Refresh value pack from disk
     */
	public void refreshValuePacks() {
		getVpManager().getValuePackFileScanThread().refreshValuePacks();
	}


	/**
	 * Apply an action to a value pack
	 * @param action Action to take
	 * @param vpName name of the value pack
	 * @param vpVersion version of the value pack
     * @return success is action was ok, otherwise the technical explanation of the failure
     */
	public String valuePackAction(ActionType action, String vpName, String vpVersion) {
		String result = "success";
		if (log.isTraceEnabled()) LogHelper.method(log, "valuePackAction()");
		try {
	        UcaLogThreadLocal.set(ActiveValuePack.computeNameVersion(vpName, vpVersion));
	        // A null action throws NullPointerException here, which the generic catch turns into
	        // its message.
	        switch(action) {
	        case Start:
	        	if (log.isInfoEnabled()) log.info("Starting Value pack '" + ActiveValuePack.computeNameVersion(vpName, vpVersion) + "'");
	        	ActiveValuePack vpStarted = getVpManager().getValuePackLoader().startValuePack(vpName, vpVersion);
	        	if (log.isInfoEnabled()) log.info("Value pack '" + ActiveValuePack.computeNameVersion(vpName, vpVersion) + (vpStarted != null ? "' started" : "' cannot be started"));
	    	    // The loader reports a failed start by returning null, not by throwing, so the
	    	    // message is built here.
	    	    if (vpStarted == null)
	    	    	result = "Cannot start Value pack " + ActiveValuePack.computeNameVersion(vpName, vpVersion) + ". Check the server logs.";
	       	    break;
	        case Stop:
        	    if (log.isInfoEnabled()) log.info("Stopping Value pack '" + ActiveValuePack.computeNameVersion(vpName, vpVersion) + "'");
        	    ActiveValuePack vp = getVpManager().getActiveValuePack(ActiveValuePack.computeNameVersion(vpName, vpVersion));
        	    // Stopping a pack that is not active does nothing, yet it still logs "stopped" and
        	    // returns success.
        	    if (vp != null)
        	    	getVpManager().getValuePackLoader().stopValuePack(vpName, vpVersion);
        	    if (log.isInfoEnabled()) log.info("Value pack '" + ActiveValuePack.computeNameVersion(vpName, vpVersion) + "' stopped");
	       	    break;
	        case Deploy:
        	    if (log.isInfoEnabled()) log.info("Deploying Value pack '" + ActiveValuePack.computeNameVersion(vpName, vpVersion) + "'");
	        	getVpManager().getValuePackLoader().deployValuePack(vpName, vpVersion);
	        	break;
	        case Undeploy:
        	    if (log.isInfoEnabled()) log.info("Undeploying Value pack '" + ActiveValuePack.computeNameVersion(vpName, vpVersion) + "'");
	        	getVpManager().getValuePackLoader().undeployValuePack(vpName, vpVersion);
	        	break;
	        case Resynch:
        	    if (log.isInfoEnabled()) log.info("Sending Resynch request on Value pack '" + ActiveValuePack.computeNameVersion(vpName, vpVersion) + "'");
		    	ActiveValuePack valuePack = getVpManager().getActiveValuePack(ActiveValuePack.computeNameVersion(vpName, vpVersion));
		    	// Resynch is skipped without error when the pack is not active.
		    	if (valuePack != null)
		    	   	ValuePackMediationAction.sendGenericActionFlow(valuePack, ActionFlowsType.resynchronization);
		       	if (log.isInfoEnabled()) log.info("Resynch request '" + ActiveValuePack.computeNameVersion(vpName, vpVersion) + "' sent successfuly");
	        	break;
	        case Remove:
	        	// Remove builds its key with ValuePackBase.computeNameVersion and does not check
	        	// whether the pack is active.
	        	String vpNameVersion = ValuePackBase.computeNameVersion(vpName, vpVersion);
	       	    if (log.isInfoEnabled()) log.info("Removing Value pack '" + vpNameVersion + "'");
	       	    getVpManager().getValuePackFileScanThread().removeValuepackFromDisk(vpNameVersion);
	       	    break;
	        }
	        UcaLogThreadLocal.unset();
		}
		catch (UcaException e) {
			result = e.getMessage();
			if (log.isErrorEnabled()) log.error("Valuepack Action Failed", e);
		}
		catch (Exception e) {
			result = e.getMessage();
			if (log.isErrorEnabled()) log.error("Valuepack Action Failed", e);
		}
		return result;
	}

	private ValuePackManager getVpManager() {
		return vpManager;
	}


	/**
	 * Get a global value pack statistics
      * @return statistics
     */

	public Collection<StatisticData> getAllStatistics() {
		return StatisticData.getAllStatistics(this.vpManager);
	}


	/**
	 * Get mediation flow monitoring data
	 * 
	 * @param vpNameVersion name version string identifying a active value pack
	 * @param flowName value pack flow name
     * @return null if value pack or flow don't exists, otherwise flow monitoring datas
     */

	public FlowMonitoringData getMediationFlowsMonitoringData(String vpNameVersion, String flowName) {
		if (log.isTraceEnabled()) LogHelper.method(log, "getMediationFlowsMonitoringData()");
		FlowMonitoringData flowMonitoringData = null;
		ActiveValuePack vp = null;
		ValuePackMediationFlow valuePackMediationFlow = null;

		try {
			// A missing pack or flow raises NullPointerException before the data object exists, so
			// null is returned. A getter failing after construction returns a partly filled
			// object.
			vp = getVpManager().getActiveValuePack(vpNameVersion);
			valuePackMediationFlow = vp.getValuePackMediationFlow(flowName);

			flowMonitoringData =  new FlowMonitoringData();
			flowMonitoringData.setFlowSource(FlowSource.Mediation);
			flowMonitoringData.setVpName(vp.getName());
			flowMonitoringData.setVpVersion(vp.getVersion());
			flowMonitoringData.setFlowClass(valuePackMediationFlow.getFlowClass());
			flowMonitoringData.setFlowName(valuePackMediationFlow.getName());
			flowMonitoringData.setFlowStatus(valuePackMediationFlow.getFlowStatus());
			flowMonitoringData.setStatusExplanation(valuePackMediationFlow.getFlowStatusExplanation());
			flowMonitoringData.setSynchronizationStatus(valuePackMediationFlow.getSynchronizationStatus());
			flowMonitoringData.setFlowType(valuePackMediationFlow.getFlowType());
			return flowMonitoringData;
		}		
		catch(Exception e) {
			return flowMonitoringData;
		}
	}


	/**
	 * Get database flow monitoring data
	 * 
	 * @param vpNameVersion name version string identifying a active value pack
	 * @param flowName value pack flow name
     * @return null if value pack or flow don't exists, otherwise flow monitoring datas
     */
	public FlowMonitoringData getDbFlowsMonitoringData(String vpNameVersion, String flowName) {
		if (log.isTraceEnabled()) LogHelper.method(log, "getDbFlowsMonitoringData()");
		FlowMonitoringData flowMonitoringData = null;
		ActiveValuePack vp = null;
		AlarmFlow valuePackDbFlow = null;
		try {
			vp = getVpManager().getActiveValuePack(vpNameVersion);
			valuePackDbFlow = vp.getValuePackDbFlow(flowName);

			flowMonitoringData =  new FlowMonitoringData();
			flowMonitoringData.setFlowSource(FlowSource.DB);
			flowMonitoringData.setVpName(vp.getName());
			flowMonitoringData.setVpVersion(vp.getVersion());
			flowMonitoringData.setFlowName(valuePackDbFlow.getName());
			flowMonitoringData.setFlowStatus(valuePackDbFlow.getFlowStatus());
			// DB flows supply no separate explanation, so the status text is reused.
			flowMonitoringData.setStatusExplanation(valuePackDbFlow.getFlowStatus().toString());
			flowMonitoringData.setSynchronizationStatus(valuePackDbFlow.getSynchronizationStatus());
			flowMonitoringData.setFlowType(valuePackDbFlow.getFlowType());
			return flowMonitoringData;
		}		
		catch(Exception e) {
			return flowMonitoringData;
		}
	}


	/**
	 * Apply an action to a mediation flow
	 * 
	 * @param action Action to take
	 * @param vpName name of the value pack
	 * @param vpVersion version of the value pack
	 * @param flowName name of the flow
      * @return success is action was ok, otherwise the technical explanation of the failure
     */
	public String mediationFlowAction(ActionType action, String vpName, String vpVersion, String flowName) {
		String result = "success";
		if (log.isTraceEnabled()) LogHelper.method(log, "mediationFlowAction()");
		try {
	        UcaLogThreadLocal.set(ActiveValuePack.computeNameVersion(vpName, vpVersion));
	        // A missing pack or flow throws here, and its message becomes the result. ActionType
	        // values other than Start, Stop and Resynch do nothing and return success.
	        ActiveValuePack activeValuePack = getVpManager().getActiveValuePack(vpName, vpVersion);	        
	        ValuePackMediationFlow valuePackMediationFlow = activeValuePack.getValuePackMediationFlow(flowName);

	        switch(action) {
	        case Start:
	        	if (log.isInfoEnabled()) log.info("Starting Flow '" + flowName + "'");
       	    	valuePackMediationFlow.start();
	    	    if (log.isInfoEnabled()) log.info("Flow '" + flowName + "' is " + valuePackMediationFlow.getFlowStatus() + "(" + valuePackMediationFlow.getFlowStatusExplanation() + ")");
	       	    break;
	        case Stop:
        	    if (log.isInfoEnabled()) log.info("Stopping Flow '" + flowName + "'");
	       	    valuePackMediationFlow.stop();
        	    if (log.isInfoEnabled()) log.info("Flow '" + flowName + "' stopped");
	       	    break;
	        case Resynch:
        	    if (log.isInfoEnabled()) log.info("Resync Flow '" + flowName + "'");
	       	    valuePackMediationFlow.resynchronize();
        	    if (log.isInfoEnabled()) log.info("Flow '" + flowName + "' resynchronization request Done");
	       	    break;
	        }
	        UcaLogThreadLocal.unset();
		}
		catch (UcaException e) {
			result = e.getMessage();
			if (log.isErrorEnabled()) log.error("Mediation Flow Action Failed", e);
		}
		catch (Exception e) {
			result = e.getMessage();
			if (log.isErrorEnabled()) log.error("Mediation Flow Action Failed", e);
		}
		return result;
	}


	/**
	 * Apply an action to a database flow
	 * 
	 * @param action Action to take
	 * @param vpName name of the value pack
	 * @param vpVersion version of the value pack
	 * @param flowName name of the flow
      * @return success is action was ok, otherwise the technical explanation of the failure
     */
	public String dbFlowAction(ActionType action, String vpName, String vpVersion, String flowName) {
		String result = "success";
		if (log.isTraceEnabled()) LogHelper.method(log, "dbFlowAction()");
		try {
	        UcaLogThreadLocal.set(ActiveValuePack.computeNameVersion(vpName, vpVersion));
	        ActiveValuePack activeValuePack = getVpManager().getActiveValuePack(vpName, vpVersion);	        
	        AlarmFlow dbFlow = activeValuePack.getValuePackDbFlow(flowName);

	        switch(action) {
	        case Start:
	        	if (log.isInfoEnabled()) log.info("Starting Flow '" + flowName + "'");
       	    	// DB flow operations return their own status string, which replaces "success".
       	    	result = dbFlow.start();
	    	    if (log.isInfoEnabled()) log.info("Flow '" + flowName + "' Started");
	       	    break;
	        case Stop:
        	    if (log.isInfoEnabled()) log.info("Stopping Flow '" + flowName + "'");
	       	    result = dbFlow.stop();
        	    if (log.isInfoEnabled()) log.info("Flow '" + flowName + "' stopped");
	       	    break;
	        case Resynch:
        	    if (log.isInfoEnabled()) log.info("Resync Flow '" + flowName + "'");
	       	    result = dbFlow.resynchronize();
        	    if (log.isInfoEnabled()) log.info("Flow '" + flowName + "' resynchronization request Done");
	       	    break;
	        }
	        UcaLogThreadLocal.unset();
		}
		catch (UcaException e) {
			result = e.getMessage();
			if (log.isErrorEnabled()) log.error("Mediation Flow Action Failed", e);
		}
		catch (Exception e) {
			result = e.getMessage();
			if (log.isErrorEnabled()) log.error("Mediation Flow Action Failed", e);
		}
		return result;
	}
}
