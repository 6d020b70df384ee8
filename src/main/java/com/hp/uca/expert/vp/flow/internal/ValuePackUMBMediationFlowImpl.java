/*
 * Wraps one configured UMB mediation flow of an active value pack: starting it builds a
 * UcaConsumerFlow against the configured target adapter and flow, and stopping it destroys that
 * consumer flow. Construction stores the configuration, sets the status to Inactive or Disabled,
 * and reads the target flow definition from the UcaAdapter adapter map to choose a Static or
 * Dynamic type. The stop, status and resynchronize actions act on the consumer flow only while it
 * exists. Status and synchronization changes are logged, published as FlowEvents and then folded
 * into the value pack's aggregate state. Each action stores a timestamped result string, which
 * getAudit later prints.
 */
package com.hp.uca.expert.vp.flow.internal;

import com.hp.uca.common.misc.DateTimeUtil;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.config.FlowParameter;
import com.hp.uca.expert.config.UMBmediationFlow;
import com.hp.uca.expert.gui.notification.FlowEvent;
import com.hp.uca.expert.mediation.adapter.UcaAdapter;
import com.hp.uca.expert.mediation.adapter.UcaConsumerFlow;
import com.hp.uca.expert.mediation.adapter.UcaMediationEventConsumer;
import com.hp.uca.expert.vp.flow.AbstractFlow;
import com.hp.uca.expert.vp.flow.ActionFlowsType;
import com.hp.uca.expert.vp.flow.FlowClass;
import com.hp.uca.expert.vp.flow.FlowSource;
import com.hp.uca.expert.vp.flow.FlowStatus;
import com.hp.uca.expert.vp.flow.FlowTiming;
import com.hp.uca.expert.vp.flow.FlowType;
import com.hp.uca.expert.vp.flow.SynchronizationStatus;
import com.hp.uca.expert.vp.flow.ValuePackMediationFlow;
import com.hp.uca.expert.vp.internal.ActiveValuePack;
import com.hp.umb.adapter.Parameter;
import com.hp.umb.adapter.configuration.AdapterConfiguration;
import com.hp.umb.adapter.exceptions.AdapterNotActiveException;
import com.hp.umb.adapter.exceptions.AdapterNotFoundException;
import com.hp.umb.adapter.exceptions.ConsumerFlowConfigurationException;
import com.hp.umb.adapter.exceptions.ConsumerFlowCreationException;
import com.hp.umb.adapter.exceptions.ConsumerFlowResyncException;
import com.hp.umb.adapter.exceptions.ConsumerFlowStartException;
import com.hp.umb.adapter.exceptions.ConsumerFlowStopException;
import com.hp.umb.adapter.exceptions.ProducerFlowNotFoundException;
import com.hp.umb.adapter.exceptions.ZookeeperConnectionException;
import com.hp.umb.config.Flow;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The live consumer flow is kept in theFlow between start and stop; while it is null the
 * delegating actions skip their work.
 */
public class ValuePackUMBMediationFlowImpl extends AbstractFlow implements ValuePackMediationFlow {
    private static Logger log = LoggerFactory.getLogger(ValuePackUMBMediationFlowImpl.class);

    public static final String NOT_SUPPORTED = "Not Supported";
    public static final String CHARACTER_ENCODING_UTF8 = "UTF-8";


    /**
     * Flow configuration; setMediationFlow marks the flow Disabled when it is null and Inactive
     * otherwise.
     */
    private UMBmediationFlow mediationFlow;
    /**
     * Created by start and cleared by stop; while set, getFlowType reports its type instead of the
     * one derived at construction.
     */
    private UcaConsumerFlow theFlow = null;

    // Actions supported by this flow
    private boolean isCreateFlowConfigured = true;
    /**
     * None of these flags is assigned anywhere after initialisation in this class, so
     * isActionConfigured reports all four actions as configured.
     */
    private boolean isDeleteFlowConfigured = true;
    private boolean isStatusFlowConfigured = true;
    private boolean isResynchFlowConfigured = true;
    /**
     * Copied from the target flow definition in setMediationFlow; stays false when the adapter
     * map, target adapter or flow definition cannot be found.
     */
    private boolean lastEventReceivedFirstDuringResynchronization = false;


    /**
     * Only reached through this() from the public constructor.
     */
    @SuppressWarnings("unused")
	private ValuePackUMBMediationFlowImpl() {
    }

    /**
     * The value pack and an Unknown type are set before setMediationFlow because a status change
     * there logs, publishes a FlowEvent and recomputes status through the value pack, and that
     * event carries the flow type.
     */
    public ValuePackUMBMediationFlowImpl(ActiveValuePack valuePack, UMBmediationFlow mediationFlow) {
        this();
        setValuePack(valuePack);
        // Default flow type, it will be updated by the setMediationFlow function directly
        setFlowType(FlowType.Unknown);
        setMediationFlow(mediationFlow);
   }

    private void setMediationFlow(UMBmediationFlow mediationFlow) {
		this.mediationFlow = mediationFlow;
		// Disable on the fly flows (no flow configuration)
		if (mediationFlow != null) {
			setFlowStatus(FlowStatus.Inactive);;
		} else {
			setFlowStatus(FlowStatus.Disabled);
		}
		
		// Get the underlying UMB flow to determine its type
		Map<String, AdapterConfiguration> adapterMap = UcaAdapter.getInstance().getAdapterConfigurationMap();
		if (adapterMap != null && mediationFlow != null) {
			AdapterConfiguration targetAdapter = adapterMap.get(mediationFlow.getTargetAdapterName());
			if (targetAdapter != null) {
				Flow targetFlowDef = (Flow) targetAdapter.getFlowDefMap().get(mediationFlow.getTargetFlowName());

				if (targetFlowDef != null) {
					lastEventReceivedFirstDuringResynchronization = targetFlowDef.isLastEventReceivedFirstDuringResynchronization();

					// Only DYNAMIC maps to Dynamic; every other UMB flow type is treated as
					// Static.
					if (targetFlowDef.getType().equals(com.hp.umb.config.FlowType.DYNAMIC)) {
						setFlowType(FlowType.Dynamic);
					} else {
						setFlowType(FlowType.Static);
					}
				}
			}
		}
	}

	@Override
	public String getName() {
		return mediationFlow.getName();
	}

	/**
	 * Once started, the consumer flow's own type is converted through FlowType.value of its string
	 * form and takes precedence over the stored type.
	 */
	@Override
	public FlowType getFlowType() {
		FlowType retType = super.getFlowType();
		if (theFlow != null && theFlow.getType() != null) {
			retType =  FlowType.value(theFlow.getType().toString());
		}
		return retType;
	}

	@Override
	public boolean isAutomaticallyStarted() {
		return mediationFlow.isAutomaticStart();
	}
	
	/**
	 * Routes through the two-argument version, using the status name as the explanation, so
	 * notification and recomputation still happen.
	 */
	@Override
    protected void setFlowStatus(FlowStatus flowStatus) {
    	setFlowStatus(flowStatus, flowStatus.toString());
    }

    @Override
    public void setFlowStatus(FlowStatus flowStatus, String flowStatusExplanation) {

    	// Acts only on a real change: setting the same status again neither logs, notifies nor
    	// recomputes. The event state comes from FlowEvent.FlowState.valueOf on the status name,
    	// so a status with no matching FlowState name throws IllegalArgumentException.
    	if (!getFlowStatus().equals(flowStatus)) {
	    	super.setFlowStatus(flowStatus, flowStatusExplanation);
	
	    	if (log.isInfoEnabled()) {
	        	log.info(String.format("FlowStatus: [%s##%s][%s]",this.getValuePack().getNameVersion(), this.getName(), flowStatus));
	        }
	    	
	    	// Send Notifications
    		getActiveValuePack().getValuePackManager().getNotificationServices().publishEvent(new FlowEvent(FlowSource.Mediation, getValuePack().getNameVersion(), getName(), getFlowType(), FlowEvent.FlowState.valueOf(flowStatus.toString()), flowStatusExplanation));
    	
	    	// Runs after the event is published so the value pack aggregates the already updated
	    	// status of this flow.
	    	getActiveValuePack().computeFlowStatus();
    	}
    }
    
	@Override
	public void setSynchronizationStatus(SynchronizationStatus synchronizationStatus) {
    	// Same change-only rule as setFlowStatus; the synchronization status name must also exist
    	// in FlowEvent.FlowState for valueOf to succeed.
    	if (!getSynchronizationStatus().equals(synchronizationStatus)) {
			super.setSynchronizationStatus(synchronizationStatus);

			if (log.isInfoEnabled()) {
				log.info(String.format("FlowSynchronization:[%s##%s][%s]",this.getValuePack().getNameVersion(), this.getName(), synchronizationStatus));
			}

			// Send Notifications
			getActiveValuePack().getValuePackManager().getNotificationServices().publishEvent(new FlowEvent(FlowSource.Mediation, getValuePack().getNameVersion(), getName(), getFlowType(), FlowEvent.FlowState.valueOf(synchronizationStatus.toString()), synchronizationStatus.toString()));
			getActiveValuePack().computeSynchronizationStatus();
		}
	}

	@Override
	public void start(FlowTiming flowTiming) {
		// Starts when the timing is AfterAWhile or automatic start is configured; any other timing
		// with automatic start off leaves the flow untouched.
		if (flowTiming == FlowTiming.AfterAWhile || mediationFlow.isAutomaticStart()) {
			start();
		} 
	}
	
	
	/**
	 * Returns a readable outcome instead of throwing for each checked exception caught below, and
	 * records it as the last creation action.
	 */
	@Override
	public String start() {
		if (log.isTraceEnabled()) { LogHelper.enter(log, "start()", mediationFlow.getName()); }
		String ret = null;
		
		// Filling parameters expected by the underlying target UMB flow
		// a UMB flow can be configured with parameters of any value (password, date, logs level....)
		List<com.hp.umb.adapter.Parameter> paramList = new ArrayList<com.hp.umb.adapter.Parameter>();
		
		// Configuration key/value pairs are copied in order into UMB parameters; with no parameter
		// block the list is empty.
		if (mediationFlow.getFlowParameters() != null) {
			for (FlowParameter flowParam:mediationFlow.getFlowParameters().getFlowParameter()) {
				paramList.add(new com.hp.umb.adapter.Parameter(flowParam.getKey(),flowParam.getValue()));
			}
		}
		
		
		try {
			// Both the consumer flow and its event consumer are identified as
			// nameVersion##flowName, e.g. value pack "P" and flow "F" give "P##F". If
			// startCollection throws, theFlow still holds the created instance, so a later stop
			// destroys it.
			theFlow = new UcaConsumerFlow(this,
						                  UcaAdapter.getInstance(),
						                  getValuePack().getNameVersion() + "##" + mediationFlow.getName(),
						                  mediationFlow.getTargetAdapterName(),
						                  mediationFlow.getTargetFlowName(),
						                  paramList,
						                  new UcaMediationEventConsumer(getValuePack().getNameVersion() + "##" + mediationFlow.getName()),
						                  true);

			// Applied before startCollection so the configured serializer is in place when
			// collection begins.
			if (mediationFlow.getSerializerClass() != null) {
				theFlow.setSerializerClass(mediationFlow.getSerializerClass());
			}
			
			theFlow.startCollection();
			ret = mediationFlow.getName() + ": " + theFlow.getStatus() + " : " + theFlow.getStatusExplanation();

			// Static flows are marked Synchronized at once; other flow types keep their current
			// synchronization status here.
			if (com.hp.umb.config.FlowType.STATIC.equals(theFlow.getType())) {
				setSynchronizationStatus(SynchronizationStatus.Synchronized);
			}

		} catch (ConsumerFlowCreationException e) {
			ret = mediationFlow.getName() + " flow creation Failed : reason:" + e.getMessage();
		} catch (com.hp.umb.adapter.exceptions.AdapterNotFoundException e) {
			ret = mediationFlow.getName() + " flow start Failed : The target adapter '" + mediationFlow.getTargetAdapterName() + "' is not found";
			log.error(ret);
		} catch (com.hp.umb.adapter.exceptions.AdapterNotActiveException e) {
			ret = mediationFlow.getName() + " flow start Failed : " + e.getMessage();
			log.error(ret);
		} catch (com.hp.umb.adapter.exceptions.ProducerFlowNotFoundException e) {
			ret = mediationFlow.getName() + " flow start Failed : The target adapter flow '" + mediationFlow.getTargetFlowName() + "' is not found";
			log.error(ret);
		} catch (ConsumerFlowStartException e) {
			ret = mediationFlow.getName() + " flow: Failed to create ConsumerFlow";
			log.error(ret,e);
		} catch (ZookeeperConnectionException e) {
			ret = mediationFlow.getName() + " flow start Failed (Zookeeper exception)";
			log.error(ret,e);
		} catch (ConsumerFlowConfigurationException e) {
			ret = mediationFlow.getName() + " flow start Failed : " + e.getMessage();
			log.error(ret,e);
		}

		// Recorded for success and failure alike, so the last creation status always holds this
		// call's outcome text.
		setTimeStampedLastActionStatus(ActionFlowsType.creation, ret);
		
		if (log.isTraceEnabled()) { LogHelper.exit(log, "start()", mediationFlow.getName()); }
		return ret;
	}

	@Override
	public String stop() {
		// When the flow was never started, ret stays null and only the recorded deletion status
		// reflects that.
		if (log.isTraceEnabled()) { LogHelper.enter(log, "stop()", mediationFlow.getName()); }
		String ret = null;
		if (theFlow != null) {
			try {
				theFlow.stopCollection("Stop requested");
				ret = theFlow.getStatusExplanation();
			} catch (com.hp.umb.adapter.exceptions.AdapterNotFoundException e) {
				ret = mediationFlow.getName() + "flow stop Failed : The target adapter " + mediationFlow.getTargetAdapterName() + "is not found";
				log.error(ret);
			} catch (com.hp.umb.adapter.exceptions.AdapterNotActiveException e) {
				ret = mediationFlow.getName() + "flow: Failed to delete ConsumerFlow: " + e.getMessage();
				log.error(ret,e);
			} catch (ConsumerFlowStopException e) {
				ret = mediationFlow.getName() + "flow: Failed to delete ConsumerFlow";
				log.error(ret,e);
			}
			// Runs after any caught stop failure too, so the consumer flow is discarded and
			// synchronization reset to None even when stopCollection failed.
			theFlow.destroy();
			theFlow = null;
			setSynchronizationStatus(SynchronizationStatus.None);
		}
		if (log.isTraceEnabled()) { LogHelper.exit(log, "stop()", mediationFlow.getName()); }

		setTimeStampedLastActionStatus(ActionFlowsType.deletion, ret);
		// The returned text is the same whatever happened; the real outcome is only in the
		// recorded deletion status.
		return "flow " + mediationFlow.getName() + " successfuly stopped";
	}

	@Override
	public String status() {
		if (log.isTraceEnabled()) { LogHelper.enter(log, "status()", mediationFlow.getName()); }
		// Stays empty when the flow is not started, and in that case no status action is recorded.
		String auditResult = "";
		if (theFlow != null) {
			try {
				// Adapter failures are turned into an explanatory result string prefixed with the
				// flow identifier instead of propagating.
				auditResult = theFlow.auditCollection();
			} catch (com.hp.umb.adapter.exceptions.AdapterNotFoundException e) {
				log.error("flow audit failure",e);
				auditResult = theFlow.getFlowIdentifier() + " flow audit failure: " + e.getMessage();
			} catch (com.hp.umb.adapter.exceptions.AdapterNotActiveException e) {
				log.error("flow audit failure",e);
				auditResult =  theFlow.getFlowIdentifier() + " flow audit failure: " + e.getMessage();
			}
		
			setTimeStampedLastActionStatus(ActionFlowsType.status, auditResult);
		}
		if (log.isTraceEnabled()) { LogHelper.exit(log, "status()", mediationFlow.getName()); }
		return auditResult;
	}


	@Override
	public String resynchronize() {
		if (log.isTraceEnabled()) { LogHelper.enter(log, "resynchronize()", mediationFlow.getName()); }
		// Remains null when the flow is not started, yet it is still recorded as the
		// resynchronization result below.
		String ret = null;
		if (theFlow != null) {
			try {
				log.info(mediationFlow.getName() + "flow " + mediationFlow.getName() + " resync requested ");
				theFlow.resyncCollection();
				ret = theFlow.getStatusExplanation();
			} catch (com.hp.umb.adapter.exceptions.AdapterNotFoundException e) {
				ret = mediationFlow.getName() + "flow resync Failed : The target adapter " + mediationFlow.getTargetAdapterName() + "is not found";
				log.error(ret);
			} catch (com.hp.umb.adapter.exceptions.AdapterNotActiveException e) {
				ret = mediationFlow.getName() + "flow resync Failed : " + e.getMessage();
				log.error(ret);
			} catch (ConsumerFlowResyncException e) {
				ret = mediationFlow.getName() + "flow resync Failed";
				log.error(ret,e);
			}
		}
		setTimeStampedLastActionStatus(ActionFlowsType.resynchronization, ret);
		if (log.isTraceEnabled()) { LogHelper.exit(log, "resynchronize()", mediationFlow.getName()); }
		// The returned text is constant; failures appear only in the log and the recorded
		// resynchronization status.
		return mediationFlow.getName() + "resynchronization request success";
	}

	@Override
	public boolean isActionConfigured(ActionFlowsType actionFlowsType) {
		// Each known action maps to its private flag; a null argument makes the switch throw
		// NullPointerException.
		switch (actionFlowsType) {
	 		case creation:				 return isCreateFlowConfigured();
	 		case deletion:				 return isDeleteFlowConfigured();
	 		case status:				 return isStatusFlowConfigured();
	 		case resynchronization:  	 return isResynchFlowConfigured();
	 	}
		// Reached only for action types not listed in the switch.
		return false;
	}
	
	private boolean isCreateFlowConfigured() {
		return isCreateFlowConfigured;
	}

	private boolean isDeleteFlowConfigured() {
		return isDeleteFlowConfigured;
	}

	public boolean isStatusFlowConfigured() {
		return isStatusFlowConfigured;
	}

	public boolean isResynchFlowConfigured() {
		return isResynchFlowConfigured;
	}

	@Override
	public String getActionReference() {
		// This flow type has no action reference, so audit and statistics print this constant.
		return NOT_SUPPORTED;
	}

	@Override
	public String getXML() {
		// An empty string is returned when there is no configuration.
		String xmlString = "";
		if (mediationFlow != null) {
			try {
				StringBuffer buffer = new StringBuffer();
				// A new JAXB context is built on every call; a marshalling failure is logged and
				// returned as text rather than thrown.
				JAXBContext jc = JAXBContext.newInstance(UMBmediationFlow.class);
				if (jc != null) {
					buffer = toStringBufferInternal(mediationFlow, jc, buffer);
					xmlString = buffer.toString();
				}
			} catch (JAXBException e) {
				if (log.isErrorEnabled()) log.error("Error marshalling Mediation Flow to XML: ", e);
				xmlString =  "Error marshalling Mediation Flow to XML: " + e;
			}
		}
		return xmlString;
	}

	/**
	 * Appends the formatted XML of the configuration to the given buffer and returns that same
	 * buffer.
	 */
	private static StringBuffer toStringBufferInternal(UMBmediationFlow mediationFlow, JAXBContext jc, StringBuffer buffer) throws JAXBException {
		Marshaller u = jc.createMarshaller();

		StringWriter out = new StringWriter();
		u.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		u.setProperty(Marshaller.JAXB_ENCODING, CHARACTER_ENCODING_UTF8);
		// Fragment mode leaves out the XML declaration, so the output starts directly with the
		// root element.
		u.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
		// The root element name is supplied explicitly as NGmediationFlow through the JAXBElement
		// wrapper.
		JAXBElement<UMBmediationFlow> element = new JAXBElement<UMBmediationFlow>(QName.valueOf("NGmediationFlow"), UMBmediationFlow.class, mediationFlow);
		u.marshal(element, out);
		buffer.append(out);
		return (buffer);
	}


	@Override
	public String getStatistics() {
        if (log.isTraceEnabled()) { LogHelper.enter(log, "getStatistics()"); }
        StringBuilder ret = new StringBuilder();
        String newline = String.format("%n");

        ret.append("Mediation flow: " + this.getName() + newline);
        ret.append("==================================================" + newline);
        ret.append("Action reference: " + this.getActionReference()+ newline);
        ret.append("Number of failed actions: " + this.getFailedActions() + newline);
        // The superclass statistics are appended after the flow-specific header lines.
        ret.append(super.getStatistics());
        if (log.isTraceEnabled()) { LogHelper.exit(log, "getStatistics()"); }
        return ret.toString();
    }


    @Override
	public String getAudit() {
        if (log.isTraceEnabled()) { LogHelper.enter(log, "getAudit()"); }
        StringBuilder ret = new StringBuilder();
        String newline = String.format("%n");

        ret.append("Mediation flow: " + this.getValuePack().getNameVersion() + "##" + this.getName() + newline);
        ret.append("==================================================" + newline);
        ret.append(
        		"Action reference:         " + this.getActionReference() + newline + 
        		"Number of failed actions: " + this.getFailedActions() + newline + 
        		"Last Action Timestamp:    " + DateTimeUtil.toString(this.getLastActionTimeStamp()) + " (since " + (System.currentTimeMillis() - this.getLastActionTimeStamp()) + " ms )" + newline);
        // The superclass audit text is placed between the header and the per-action sections.
        ret.append(super.getAudit());  
        
        // Each section prints the stored result of one action kind, as recorded through
        // setTimeStampedLastActionStatus by start, stop, resynchronize and status.
        ret.append("----------------------------- Last Action         ---------------------------------" + newline);
        ret.append(this.getLastActionStatus() + newline);
        ret.append("----------------------------- Last Creation Flow  ---------------------------------" + newline);
        ret.append(this.getLastCreateFlowActionStatus() + newline);
        ret.append("----------------------------- Last Delete Flow    ---------------------------------" + newline);
        ret.append(this.getLastDeleteFlowActionStatus() + newline);
        ret.append("----------------------------- Last Resynch Flow   ---------------------------------" + newline);
        ret.append(this.getLastResynchFlowActionStatus() + newline);
        ret.append("----------------------------- Last Status Flow    ---------------------------------" + newline);
        ret.append(this.getLastStatusFlowActionStatus() + newline);
        ret.append("-----------------------------------------------------------------------------------" + newline);
        
        if (log.isTraceEnabled()) { LogHelper.exit(log, "getAudit()"); }
        return ret.toString();
    }
    
    @Override
    public boolean isLastEventReceivedFirstDuringResynchronization() {
    	// Value captured from the target flow definition during construction; it is not refreshed
    	// when the flow starts.
    	return lastEventReceivedFirstDuringResynchronization;
    }
    
    
    @Override
	public FlowClass getFlowClass() {
		return FlowClass.UMB;
	}
    
    /**
     * Same configured value that start passes to the consumer flow when it is not null.
     */
    public String getSerializerClass() {
    	return mediationFlow.getSerializerClass();
    }

}
