/*
 * Connects an external mediation flow configuration to the value pack flow lifecycle. start builds
 * a consumer flow from the configured topic, name and optional serializer, then starts collection.
 * stop stops and destroys that flow, status audits it, and resynchronize is only reported as not
 * supported. Each action stores its result text as a timestamped last-action status. setFlowStatus
 * logs each status change, publishes a flow event and makes the owning value pack recompute its
 * overall status, but only when the status really changes. getXML, getStatistics and getAudit turn
 * the configuration and counters into text.
 */
package com.hp.uca.expert.vp.flow.internal;

import com.hp.uca.common.misc.DateTimeUtil;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.config.FlowParameter;
import com.hp.uca.expert.config.UMBExternalmediationFlow;
import com.hp.uca.expert.gui.notification.FlowEvent;
import com.hp.uca.expert.mediation.adapter.NonUMBUcaConsumerFlow;
import com.hp.uca.expert.mediation.adapter.UcaAdapter;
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
import com.hp.umb.adapter.consumer.ConsumerFlowInterface;
import com.hp.umb.adapter.exceptions.AdapterNotActiveException;
import com.hp.umb.adapter.exceptions.AdapterNotFoundException;
import com.hp.umb.adapter.exceptions.ConsumerFlowConfigurationException;
import com.hp.umb.adapter.exceptions.ConsumerFlowCreationException;
import com.hp.umb.adapter.exceptions.ConsumerFlowStartException;
import com.hp.umb.adapter.exceptions.ConsumerFlowStopException;
import com.hp.umb.adapter.exceptions.ProducerFlowNotFoundException;
import com.hp.umb.adapter.exceptions.ZookeeperConnectionException;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValuePackUMBExternalMediationFlowImpl extends AbstractFlow implements ValuePackMediationFlow {
	private static Logger log = LoggerFactory.getLogger(ValuePackUMBExternalMediationFlowImpl.class);

	public static final String NOT_SUPPORTED = "Not Supported";
	public static final String CHARACTER_ENCODING_UTF8 = "UTF-8";

	private UMBExternalmediationFlow externalMediationFlow;
	/**
	 * Stays null until start builds a consumer flow, and stop sets it back to null after
	 * destroying it; stop and status do nothing to the flow while it is null.
	 */
	private ConsumerFlowInterface theFlow = null;

	/**
	 * isActionConfigured reads these flags: creation, deletion and status report true and
	 * resynchronization reports false, because nothing in this class ever changes them.
	 */
	private boolean isCreateFlowConfigured = true;
	private boolean isDeleteFlowConfigured = true;
	private boolean isStatusFlowConfigured = true;
	private boolean isResynchFlowConfigured = false; // Resynch action is not
														// managed for NonUMB
														// flow
	private boolean lastEventReceivedFirstDuringResynchronization = false;

	/**
	 * Parameterless constructor
	 */
	private ValuePackUMBExternalMediationFlowImpl() {
		super();
	}

	/**
	 * @param valuePack
	 *            the value pack owning this flow
	 * @param mediationFlow
	 *            the external mediation flow configuration
	 * 
	 */
	public ValuePackUMBExternalMediationFlowImpl(ActiveValuePack valuePack, UMBExternalmediationFlow mediationFlow) {
		// The value pack must be set before setMediationFlow, because that call changes the
		// status, and setFlowStatus then uses the value pack for its log line and published event.
		this();
		setValuePack(valuePack);
		setFlowType(FlowType.Unknown);
		setMediationFlow(mediationFlow);
	}

	private void setMediationFlow(UMBExternalmediationFlow mediationFlow) {
		// The configuration is stored before the status is set because setFlowStatus reads
		// getName() from it.
		this.externalMediationFlow = mediationFlow;
		// A present configuration starts the flow as Inactive; a null one marks it Disabled. The
		// flow type then becomes Static, replacing the Unknown set by the constructor.
		if (null != mediationFlow) {
			setFlowStatus(FlowStatus.Inactive);
		} else {
			setFlowStatus(FlowStatus.Disabled);
		}
		setFlowType(FlowType.Static);

	}

	@Override
	public String getName() {
		return externalMediationFlow.getName();
	}

	@Override
	public boolean isAutomaticallyStarted() {
		return externalMediationFlow.isAutomaticStart();
	}

	@Override
	protected void setFlowStatus(FlowStatus flowStatus) {
		// The enum's text doubles as the status explanation.
		setFlowStatus(flowStatus, flowStatus.toString());
	}

	@Override
	public void setFlowStatus(FlowStatus flowStatus, String flowStatusExplanation) {
		// Repeating the current status does nothing, so no event is published and the value pack
		// does not recompute; for example, setting Inactive twice notifies only once.
		if (!getFlowStatus().equals(flowStatus)) {
			super.setFlowStatus(flowStatus, flowStatusExplanation);
			if (log.isInfoEnabled()) {
				log.info(String.format("FlowStatus: [%s##%s][%s]", getValuePack().getNameVersion(), getName(),
						flowStatus));
			}
			getActiveValuePack().getValuePackManager().getNotificationServices().publishEvent(
					new FlowEvent(FlowSource.Mediation, getValuePack().getNameVersion(), getName(), getFlowType(),
							FlowEvent.FlowState.valueOf(flowStatus.toString()), flowStatusExplanation));
			// The value pack recomputes its overall status only after the event for this change is
			// published.
			getActiveValuePack().computeFlowStatus();
		}

	}

	@Override
	public void setSynchronizationStatus(SynchronizationStatus synchronizationStatus) {
		// Synchronization is not tracked for this flow kind, so any status passed in is dropped
		// after a warning.
		if (log.isWarnEnabled())
			log.warn("Cannot set SynchronizationStatus because NONUMB Flow has not supported Synchronization yet");
	}

	@Override
	public void start(FlowTiming flowTiming) {
		// An AfterAWhile start always proceeds; any other timing starts the flow only when the
		// configuration asks for automatic start.
		if (flowTiming == FlowTiming.AfterAWhile || externalMediationFlow.isAutomaticStart()) {
			this.start();
		}
	}

	@Override
	public String start() {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "start()", this.externalMediationFlow.getName());
		}

		String ret = null;

		// 1. Cast the parameters to the flow implementation parameters
		List<com.hp.umb.adapter.Parameter> paramList = new ArrayList<com.hp.umb.adapter.Parameter>();
		if (this.externalMediationFlow.getFlowParameters() != null) {
			for (FlowParameter flowParam : this.externalMediationFlow.getFlowParameters().getFlowParameter()) {
				com.hp.umb.adapter.Parameter param = new com.hp.umb.adapter.Parameter(flowParam.getKey(),
						flowParam.getValue());
				paramList.add(param);
			}
		}

		// 2. Create a flow
		try {

			// The flow identifier and the event consumer share the same "<nameVersion>##<name>"
			// key, for example "packA##alarms" for value pack packA and flow alarms.
			NonUMBUcaConsumerFlow tempFlow = new NonUMBUcaConsumerFlow(this, UcaAdapter.getInstance(),
					this.getValuePack().getNameVersion() + "##" + this.externalMediationFlow.getName(),
					this.externalMediationFlow.getExternalTopic(), new UcaMediationEventConsumer(
					this.getValuePack().getNameVersion() + "##" + this.externalMediationFlow.getName()));
			// Without a configured serializer class, the consumer flow keeps whatever serializer
			// it uses by default.
			if (this.externalMediationFlow.getSerializerClass() != null) {
				tempFlow.setSerializerClass(this.externalMediationFlow.getSerializerClass());
			}
			// The field is set before startCollection, so if starting fails, the adapter-not-found
			// handler and a later stop can still reach the created flow.
			theFlow = tempFlow;
			this.theFlow.startCollection();
			// On success, the result reads "name: status : explanation", taken from the consumer
			// flow right after it starts collecting.
			ret = this.externalMediationFlow.getName() + ": " + this.theFlow.getStatus() + " : "
					+ this.theFlow.getStatusExplanation();
		} catch (ConsumerFlowCreationException e) {
			// A creation failure is only returned and recorded, not logged, unlike the other
			// failures below.
			ret = this.externalMediationFlow.getName() + " flow creation Failed : reason:" + e.getMessage();
		} catch (AdapterNotFoundException e) {
			ret = this.externalMediationFlow.getName() + " flow start Failed : The target adapter '"
					+ this.theFlow.getLocalAdapter().getName() + "' is not found";
			log.error(ret, e);
		} catch (AdapterNotActiveException e) {
			ret = this.externalMediationFlow.getName() + " flow start Failed : " + e.getMessage();
			log.error(ret);
		} catch (ProducerFlowNotFoundException e) {
			ret = this.externalMediationFlow.getName() + " flow is not found";
			log.error(ret, e);
		} catch (ConsumerFlowStartException e) {
			ret = this.externalMediationFlow.getName() + " flow: Failed to create ConsumerFlow";
			log.error(ret, e);
		} catch (ZookeeperConnectionException e) {
			ret = this.externalMediationFlow.getName() + " flow start Failed (Zookeeper exception)";
			log.error(ret, e);
		} catch (ConsumerFlowConfigurationException e) {
			ret = this.externalMediationFlow.getName() + " flow start Failed : " + e.getMessage();
			log.error(ret, e);
		}

		// The creation action status is recorded in every case, holding either the success text or
		// the failure message built above.
		setTimeStampedLastActionStatus(ActionFlowsType.creation, ret);

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "start()", this.externalMediationFlow.getName());
		}
		return ret;
	}

	@Override
	public String stop() {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "stop()", this.externalMediationFlow.getName());
		}

		String ret = null;

		// With no current flow, ret stays null, so the deletion action status is recorded as null.
		if (this.theFlow != null) {
			try {
				this.theFlow.stopCollection("Stop requested");
				ret = this.theFlow.getStatusExplanation();

			} catch (AdapterNotFoundException e) {
				ret = this.externalMediationFlow.getName() + "flow stop Failed : The target adapter "
						+ this.theFlow.getLocalAdapter().getName() + "is not found";
				log.error(ret);
			} catch (AdapterNotActiveException e) {
				ret = this.externalMediationFlow.getName() + "flow: Failed to delete ConsumerFlow: " + e.getMessage();
				log.error(ret, e);
			} catch (ConsumerFlowStopException e) {
				ret = this.externalMediationFlow.getName() + "flow: Failed to delete ConsumerFlow";
				log.error(ret, e);
			}
			// Let the ConsumerFlow object release its resources before
			// forgetting it.
			this.theFlow.destroy();
			// Clearing the reference lets status return an empty result and lets the next start
			// build a fresh flow.
			this.theFlow = null;
			// This only logs a warning here, because setSynchronizationStatus ignores its argument
			// for this flow kind.
			this.setSynchronizationStatus(SynchronizationStatus.None);
		}

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "stop()", this.externalMediationFlow.getName());
		}

		// The deletion status receives the flow's explanation or the failure text, while the value
		// returned below is the same success message in every case.
		this.setTimeStampedLastActionStatus(ActionFlowsType.deletion, ret);

		return "flow " + this.externalMediationFlow.getName() + " successfuly stopped";
	}

	@Override
	public String status() {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "status()", this.externalMediationFlow.getName());
		}
		// With no active flow, the result is an empty string and no status action is recorded.
		String auditResult = "";

		if (this.theFlow != null) {
			try {
				// Adapter failures are turned into a message prefixed with the flow identifier, so
				// callers always get text rather than an exception for these cases.
				auditResult = this.theFlow.auditCollection();
			} catch (AdapterNotFoundException e) {
				log.error("flow audit failure", e);
				auditResult = this.theFlow.getFlowIdentifier() + " flow audit failure: " + e.getMessage();
			} catch (AdapterNotActiveException e) {
				log.error("flow audit failure", e);
				auditResult = this.theFlow.getFlowIdentifier() + " flow audit failure: " + e.getMessage();
			}

			this.setTimeStampedLastActionStatus(ActionFlowsType.status, auditResult);
		}

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "status()", this.externalMediationFlow.getName());
		}

		return auditResult;
	}

	@Override
	public String resynchronize() {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "resynchronize()", this.externalMediationFlow.getName());
		}
		if (log.isWarnEnabled())
			log.warn("NONUMB Flow has not supported Synchronization yet");

		// The action is still recorded so that the audit and failure tracking see the attempt.
		this.setTimeStampedLastActionStatus(ActionFlowsType.resynchronization, NOT_SUPPORTED);

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "resynchronize()", this.externalMediationFlow.getName());
		}

		// The name and the constant are joined with no separator, so a flow named alarms returns
		// "alarmsNot Supported".
		return this.externalMediationFlow.getName() + NOT_SUPPORTED;
	}

	@Override
	public boolean isActionConfigured(ActionFlowsType actionFlowsType) {
		// A null argument makes the switch throw a NullPointerException; any ActionFlowsType
		// constant other than these four falls through to false.
		switch (actionFlowsType) {
		case creation:
			return isCreateFlowConfigured();
		case deletion:
			return isDeleteFlowConfigured();
		case status:
			return isStatusFlowConfigured();
		case resynchronization:
			return isResynchFlowConfigured();
		default:
			break;
		}
		return false;
	}

	/**
	 * @return the isCreateFlowConfigured
	 */
	private boolean isCreateFlowConfigured() {
		return isCreateFlowConfigured;
	}

	/**
	 * @return the isDeleteFlowConfigured
	 */
	private boolean isDeleteFlowConfigured() {
		return isDeleteFlowConfigured;
	}

	/**
	 * @return the isStatusFlowConfigured
	 */
	public boolean isStatusFlowConfigured() {
		return isStatusFlowConfigured;
	}

	/**
	 * @return the isResynchFlowConfigured
	 */
	public boolean isResynchFlowConfigured() {
		return isResynchFlowConfigured;
	}

	/**
	 * method to get a representation of the flow actual implementation
	 * 
	 * @return the buffer with the implementation appended
	 * 
	 * @throws JAXBException
	 *             on error
	 */
	private static StringBuffer toStringBufferInternal(UMBExternalmediationFlow mediationFlow, JAXBContext jc,
			StringBuffer buffer) throws JAXBException {
		// Marshals the configuration as an indented UTF-8 XML fragment, so no XML declaration is
		// written, and appends it to the given buffer. It returns that same buffer.
		Marshaller u = jc.createMarshaller();
		StringWriter out = new StringWriter();
		// Format the output on several lines
		u.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		// Set the character encoding to be UTF-8
		u.setProperty(Marshaller.JAXB_ENCODING, CHARACTER_ENCODING_UTF8);
		// we need only a fragment representation
		u.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);

		// Wrapping the configuration in a JAXBElement gives the root element the fixed local name
		// UMBExternalmediationFlow, with no namespace.
		JAXBElement<UMBExternalmediationFlow> ucaEvent = new JAXBElement<UMBExternalmediationFlow>(
				QName.valueOf("UMBExternalmediationFlow"), UMBExternalmediationFlow.class, mediationFlow);
		u.marshal(ucaEvent, out);
		buffer.append(out);

		return buffer;

	}

	/**
	 * method to get a representation of the flow actual implementation
	 * 
	 * @return the implementation as a string
	 * 
	 */
	@Override
	public String getXML() {
		String xmlString = "";
		// A missing configuration yields an empty string, not an error.
		if (this.externalMediationFlow != null) {
			try {
				StringBuffer buffer = new StringBuffer();
				// A new JAXB context is created on every call; a marshalling failure is caught
				// below and returned as text instead of XML.
				JAXBContext jc = JAXBContext.newInstance(UMBExternalmediationFlow.class);
				if (jc != null) {
					buffer = toStringBufferInternal(externalMediationFlow, jc, buffer);
					xmlString = buffer.toString();
				}
			} catch (JAXBException e) {
				if (log.isErrorEnabled()) {
					log.error("Error marshalling Mediation Flow to XML: ", e);
				}
				// The error text goes back to the caller in place of the XML, so callers cannot
				// tell the two apart by return type.
				xmlString = "Error marshalling Mediation Flow to XML: " + e;
			}
		}
		return xmlString;
	}

	/**
	 * Formats UCA statistics informations into a string
	 * 
	 * @return the statistics
	 */
	@Override
	public String getStatistics() {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "getStatistics()");
		}
		StringBuilder ret = new StringBuilder();
		// %n gives the platform line separator, so the report's line endings match the host
		// system.
		String newline = String.format("%n");
		ret.append("Mediation flow: " + this.getName() + newline);
		ret.append("==================================================" + newline);
		// The action reference shown here is always the NOT_SUPPORTED text for this flow kind.
		ret.append("Action reference: " + this.getActionReference() + newline);
		ret.append("Number of failed actions: " + this.getFailedActions() + newline);
		// The parent's statistics come after this flow's header lines.
		ret.append(super.getStatistics());

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "getStatistics()");
		}
		return ret.toString();
	}

	@Override
	public String getAudit() {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "getAudit()");
		}
		StringBuilder ret = new StringBuilder();
		String newline = String.format("%n");
		ret.append("Mediation flow: " + this.getValuePack().getNameVersion() + "##" + this.getName() + newline);
		ret.append("==================================================" + newline);
		ret.append("Action reference:         " + this.getActionReference() + newline);
		ret.append("Number of failed actions: " + this.getFailedActions() + newline);
		// The elapsed time is measured from now back to the last action; a last action at 1000 ms
		// with the clock at 4000 ms shows "since 3000 ms".
		ret.append("Last Action Timestamp:    " + DateTimeUtil.toString(this.getLastActionTimeStamp()) + " (since "
				+ (System.currentTimeMillis() - this.getLastActionTimeStamp()) + " ms )" + newline);
		ret.append(super.getAudit());
		ret.append("----------------------------- Last Action         ---------------------------------" + newline);
		ret.append(this.getLastActionStatus() + newline);
		ret.append("----------------------------- Last Creation Flow  ---------------------------------" + newline);
		ret.append(this.getLastCreateFlowActionStatus() + newline);
		ret.append("----------------------------- Last Delete Flow    ---------------------------------" + newline);
		ret.append(this.getLastDeleteFlowActionStatus() + newline);
		ret.append("----------------------------- Last Resynch Flow   ---------------------------------" + newline);
		// The resynchronization section always shows the fixed text, because resynchronize never
		// does any work.
		ret.append(NOT_SUPPORTED + newline);
		ret.append("----------------------------- Last Status Flow    ---------------------------------" + newline);
		ret.append(this.getLastStatusFlowActionStatus() + newline);
		ret.append("-----------------------------------------------------------------------------------" + newline);
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "getAudit()");
		}
		return ret.toString();
	}

	/**
	 * @return the lastEventReceivedFirstDuringResynchronization
	 */
	@Override
	public boolean isLastEventReceivedFirstDuringResynchronization() {
		// Nothing in this class assigns the field after its initializer, so this always returns
		// false.
		return lastEventReceivedFirstDuringResynchronization;
	}

	@Override
	public FlowClass getFlowClass() {
		return FlowClass.UMB;
	}

	@Override
	public String getActionReference() {
		// Action references are not tracked for this flow kind, so this constant text also appears
		// in the statistics and audit reports.
		return NOT_SUPPORTED;
	}

}
