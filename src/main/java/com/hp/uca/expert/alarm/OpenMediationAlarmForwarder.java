/*
 * Forwards alarms to the OpenMediation action named by an action reference, through an inner
 * JMSAlarmForwarder. Each public constructor stores its settings and calls setup. setup looks the
 * reference up in the ActionRegistry singleton, builds the JMS forwarder on the route's broker URL
 * and a fixed topic, and installs a listener. That listener stamps NOM routing string properties
 * on each TextMessage before it is sent. The write, tuning, close and stop calls all delegate to
 * the inner forwarder, while the plain setters at the end only change local fields.
 */
package com.hp.uca.expert.alarm;

import com.hp.uca.common.properties.exception.ConfigurationFileException;
import com.hp.uca.common.statistics.PerformanceStatistics;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.exception.AlarmForwarderException;
import com.hp.uca.expert.x733alarm.AlarmBaseInterface;
import com.hp.uca.expert.x733alarm.Alarms;
import com.hp.uca.mediation.action.registry.ActionRegistry;
import com.hp.uca.mediation.action.registry.ActionRoutingInformation;

import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Collection;

import javax.annotation.PreDestroy;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The  <b>AlarmForwarder</b>  Interface is used to forward a alarm, represented by
 * a com.hp.uca.expert.x733alarm.Alarm object, to an OpenMediation action
 * reference configured using this class constructor. The mapping between an action reference
 * and the JMS broker URL is looked up in the OpenMediation Action Registry.
 * Use this class constructor to configure an alarm forwarder to an
 * available OpenMediation providing the desired service.
 */
public class OpenMediationAlarmForwarder implements AlarmForwarder {

	private static final Logger log = LoggerFactory.getLogger(OpenMediationAlarmForwarder.class);

    /**
     * System property names read by getUCAEBCVersion and getUCAEBCInstance; when a property is
     * absent, its part is left out of the endpoint name.
     */
    private static final String UCA_EBC_INSTANCE_PROPERTY_NAME = "uca.instance";
    private static final String UCA_EBC_VERSION_PROPERTY_NAME = "uca.ebc.version";

	public final static String DEFAULT_UCA_EBC_CA_BROKER_URL = "failover://tcp://localhost:10001";
	/**
	 * Every instance publishes to this topic, whatever the action reference; only the broker URL
	 * comes from the registry route.
	 */
	public final static String DEFAULT_UCA_EBC_CA_ALARM_TOPIC_NAME = "com.hp.uca.ebc.ca.alarms";

	public static final String DEFAULT_ALARM_FLOW_NAME = "UCA EBC Alarms";

	/**
	 * Names of JMS string properties; the default listener sets five of them: the original
	 * provider endpoint and the four final consumer ones.
	 */
	private static final String NOM_ORIGINAL_PROVIDER = "NOMOriginalProvider";
	private static final String NOM_ORIGINAL_PROVIDER_ENDPOINT = "NOMOriginalProviderEndpoint";
	private static final String NOM_ORIGINAL_PROVIDER_PORT = "NOMOriginalProviderPort";
	private static final String NOM_ORIGINAL_PROVIDER_HOST = "NOMOriginalProviderHost";
	private static final String NOM_ORIGINAL_PROVIDER_CONTAINER_INSTANCE_NUMBER = "NOMOriginalProviderContainerInstanceNumber";
	private static final String NOM_TYPE = "NOMType";
	private static final String NOM_ACTION_MESSAGE_TYPE = "NOMActionMessageType";
	private static final String NOM_ACTION_ENTITY_HINT = "NOMActionEntityHint";
	private static final String NOM_ACTION_NAME_HINT = "NOMActionNameHint";
	private static final String NOM_FINAL_CONSUMER = "NOMFinalConsumer";
	private static final String NOM_FINAL_CONSUMER_ENDPOINT = "NOMFinalConsumerEndpoint";
	private static final String NOM_FINAL_CONSUMER_PORT = "NOMFinalConsumerPort";
	private static final String NOM_FINAL_CONSUMER_HOST = "NOMFinalConsumerHost";
	private static final String NOM_FINAL_CONSUMER_CONTAINER_INSTANCE_NUMBER = "NOMFinalConsumerConstainerInstanceNumber";

	/**
	 * Created by setup; every write and tuning accessor delegates to it without a null check.
	 */
	private JMSAlarmForwarder jmsAlarmForwarder;
	private URI brokerURL;
	private String actionReference = null;
	private ActionRegistry actionRegistry;
	/**
	 * Route found for actionReference; it supplies the broker URL and the MVP, NMS and service
	 * values stamped on messages.
	 */
	private ActionRoutingInformation actionRoutingInformation;

	/**
	 * These initial values are overwritten by every public constructor; after setup, the useBulk,
	 * compression and bulk size getters read the inner forwarder, not these fields.
	 */
	private String alarmFlowName = DEFAULT_ALARM_FLOW_NAME;
	private long compressionPeriod = 1000L; // 1sec
	private boolean useBulk = true;
	private int bulkMaxSize = 50;

	private OpenMediationAlarmForwarder(){
		super();
	}

	/**
	 * Create a new RAW Alarm forwarder.
	 * @param actionReference
	 * @throws AlarmForwarderException
	 */
	public OpenMediationAlarmForwarder (String actionReference) throws AlarmForwarderException {
		// Defaults are bulk sending on, a 1000 ms compression period and at most 50 alarms per
		// bulk.
		this(actionReference,DEFAULT_ALARM_FLOW_NAME,true, 1000L, 50);
	}

	/**
	 * Create a new RAW Alarm forwarder.
	 * @param actionReference
	 * @param useBulk
	 * @throws AlarmForwarderException
	 */
	public OpenMediationAlarmForwarder (String actionReference, boolean useBulk) throws AlarmForwarderException {
		this(actionReference,DEFAULT_ALARM_FLOW_NAME,useBulk,1000L, 50);
	}

	/**
	 * Create a new RAW Alarm forwarder.
	 * @param actionReference
	 * @param useBulk
	 * @param compressionPeriod
	 * @param bulkMaxSize
	 * @throws AlarmForwarderException
	 */
	public OpenMediationAlarmForwarder (String actionReference, boolean useBulk, long compressionPeriod, int bulkMaxSize) throws AlarmForwarderException {
		this(actionReference,DEFAULT_ALARM_FLOW_NAME,useBulk,compressionPeriod, bulkMaxSize);
	}

	/**
	 * Create a new RAW Alarm forwarder.
	 * @param actionReference
	 * @param alarmFlowName
	 * @throws AlarmForwarderException
	 */
	public OpenMediationAlarmForwarder (String actionReference, String alarmFlowName) throws AlarmForwarderException {
		this(actionReference,alarmFlowName,true,1000L, 50);
	}

  /**
	 * Create a new RAW Alarm forwarder.
	 * @param actionReference
	 * @param alarmFlowName
	 * @param useBulk
	 * @throws AlarmForwarderException
	 */
	public OpenMediationAlarmForwarder (String actionReference, String alarmFlowName, boolean useBulk) throws AlarmForwarderException {
		this(actionReference,alarmFlowName,useBulk,1000L, 50);
	}

	/**
	 * Create a new RAW Alarm forwarder.
	 * @param actionReference
	 * @param alarmFlowName
	 * @param useBulk
	 * @param compressionPeriod
	 * @param bulkMaxSize
	 * @throws AlarmForwarderException
	 */
	public OpenMediationAlarmForwarder (String actionReference, String alarmFlowName, boolean useBulk, long compressionPeriod, int bulkMaxSize) throws AlarmForwarderException {

		if (log.isTraceEnabled())  {
			LogHelper.enter(log, "OpenMediationAlarmForwarder (String, String, boolean, long, int)");
		}

		if (log.isDebugEnabled()) {
			log.debug(String.format("Creating OpenMediation alarm forwarder for action reference [%s] with alarm flow name [%s]", actionReference, alarmFlowName));
		}

		// Fields must be set before setup, which passes useBulk, compressionPeriod and bulkMaxSize
		// to the JMS forwarder and builds the listener from actionReference and alarmFlowName.
		this.actionReference = actionReference;
		this.alarmFlowName = alarmFlowName;
		this.useBulk = useBulk;
		this.compressionPeriod = compressionPeriod;
		this.bulkMaxSize = bulkMaxSize;
		// Throws AlarmForwarderException when the registry cannot be loaded or the reference has
		// no route, so no instance exists without a route.
		setup ();

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "OpenMediationAlarmForwarder (String, String, boolean, long, int)");
		}
	}

	/**
	 * Write Alarm through the underlying JMS forwarder.
	 * @param alarm
	 * @throws AlarmForwarderException
	 */
	@Override
    public void write(AlarmBaseInterface alarm) throws AlarmForwarderException {

		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "write(AlarmBaseInterface)");
		}

		jmsAlarmForwarder.write(alarm);

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "write(AlarmBaseInterface)");
		}
    }

	@Override
	public void write(Alarms alarms) throws AlarmForwarderException {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "write(Alarms)");
		}

		jmsAlarmForwarder.write(alarms);

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "write(Alarms)");
		}
	}

	@Override
	public void write(Collection<? extends AlarmBaseInterface> alarmCollection) throws AlarmForwarderException {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "write(Collection<? extends AlarmBaseInterface>)");
		}

		jmsAlarmForwarder.write(alarmCollection);

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "write(Collection<? extends AlarmBaseInterface>)");
		}
	}

	/**
	 * Returns null when the local host name cannot be resolved; callers then drop the host part.
	 */
	private static String getHostname() {
		String result = null;
		try {
			result = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
		  // Okay let's go on if we are unable to retrieve the hostname
		}
		return result;
	}

  private static String getUCAEBCVersion() {
    String result = null;
    try {
      // A SecurityException from a denied property read is caught, so the result is then null, as
      // for an unset property.
      result = System.getProperty(UCA_EBC_VERSION_PROPERTY_NAME);
    } catch (Exception e) {
      // Okay let's go on if we are unable to retrieve the version
    }
    return result;
  }

  private static String getUCAEBCInstance() {
    String result = null;
    try {
      result = System.getProperty(UCA_EBC_INSTANCE_PROPERTY_NAME);
    } catch (Exception e) {
      // Okay let's go on if we are unable to retrieve the instance
    }
    return result;
  }

	/**
	 * Example: version v, instance 2 and host srv1 give "UCA-EBC v instance 2 on srv1"; with no
	 * properties and no resolvable host the result is just "UCA-EBC".
	 */
	protected static  String getUCAEBCFullName() {
		String hostname = getHostname();
    String ucaebcVersion = getUCAEBCVersion();
    String ucaebcInstance = getUCAEBCInstance();
		return   "UCA-EBC" + (ucaebcVersion == null ? "" : " " + ucaebcVersion) +
            (ucaebcInstance == null ? "" : " instance " + ucaebcInstance)+
            (hostname == null? "": " on " + hostname);
	}

	private JMSAlarmForwarder.Listener getDefaultListener() {

		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "getDefaultListener()");
		}

		// Route values and the flow name are copied into final locals so the anonymous listener
		// can capture them; a later setAlarmFlowName call therefore does not change what is sent.
		final String mvpName = actionRoutingInformation.getMvpName();
		final String mvpVersion  = actionRoutingInformation.getMvpVersion();
		final String nmsName     = actionRoutingInformation.getNmsName();
		final String serviceName = actionRoutingInformation.getServiceName();
		final String alarmFlowName = this.alarmFlowName;
		JMSAlarmForwarder.Listener listener = new JMSAlarmForwarder.Listener() {

			@Override
			public void beforeSend(TextMessage message) throws Exception {
				// Unlike the captured values, the provider endpoint is recomputed on every send,
				// so each message triggers a host name lookup and two property reads.
				message.setStringProperty(NOM_ORIGINAL_PROVIDER_ENDPOINT, getUCAEBCFullName());
				// Joined with a dash, e.g. name mvp and version 2 give "mvp-2"; null parts appear
				// as the text "null".
				message.setStringProperty(NOM_FINAL_CONSUMER, mvpName + "-"+mvpVersion);
				message.setStringProperty(NOM_FINAL_CONSUMER_ENDPOINT, serviceName);
				// The alarm flow name is carried in the final consumer port property.
				message.setStringProperty(NOM_FINAL_CONSUMER_PORT, alarmFlowName);
				message.setStringProperty(NOM_FINAL_CONSUMER_HOST, nmsName);
			}

		};

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "getDefaultListener()");
		}

		return listener;
	}

	private void setupActionRegistry() throws AlarmForwarderException {

		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "setupActionRegistry()");
		}

		try {
			// A ConfigurationFileException from loading the registry is wrapped so callers see
			// only AlarmForwarderException.
			actionRegistry = ActionRegistry.getInstance();
		} catch (ConfigurationFileException e) {
			throw new AlarmForwarderException("Could not retrieve Action Registry", e);
		}
		actionRoutingInformation = actionRegistry.findRoute(actionReference);

		// This check is what lets setup and getDefaultListener use actionRoutingInformation
		// without a null check.
		if (actionRoutingInformation == null) {
			throw new AlarmForwarderException("Could not retrieve Action Reference: " + actionReference + " from Action Registry");
		}

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "setupActionRegistry()");
		}

	}

	private void setup () throws AlarmForwarderException {

		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "setup()");
		}

		// Must run first, because the broker URL and the listener both read the routing
		// information it sets.
		setupActionRegistry();
		brokerURL = actionRoutingInformation.getBrokerURL();
		jmsAlarmForwarder = new JMSAlarmForwarder(brokerURL.toString(), DEFAULT_UCA_EBC_CA_ALARM_TOPIC_NAME, false, useBulk, compressionPeriod, bulkMaxSize);
		// The listener is installed right after the forwarder is built, so it is in place before
		// any write call.
		setListener(getDefaultListener());

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "setup()");
		}
	}

	private void setListener(JMSAlarmForwarder.Listener listener) {
		jmsAlarmForwarder.setListener(listener);
	}

	private JMSAlarmForwarder.Listener getListener() {
		return jmsAlarmForwarder.getListener();
	}

	/**
	 * Returns the thread of the underlying JMS alarm forwarder.
	 * @return the alarm forwarder thread.
	 */
	public Thread getAlarmForwarderThread () {
		return jmsAlarmForwarder.getAlarmForwarderThread();
	}

	public PerformanceStatistics getPerfStats() {
		return jmsAlarmForwarder.getPerfStats();
	}

	/**
	 * Tuning accessors act on the inner forwarder's settings; the same-named fields of this class
	 * keep their constructor values.
	 */
	public boolean isUseBulk() {
		return jmsAlarmForwarder.isUseBulk();
	}

	public void setUseBulk(boolean useBulk) {
		jmsAlarmForwarder.setUseBulk(useBulk);
	}

	public long getCompressionPeriod() {
		return jmsAlarmForwarder.getCompressionPeriod();
	}

	public void setCompressionPeriod(long compressionPeriod) {
		jmsAlarmForwarder.setCompressionPeriod(compressionPeriod);
	}

	public int getBulkMaxSize() {
		return jmsAlarmForwarder.getBulkMaxSize();
	}

	public void setBulkMaxSize(int bulkMaxSize) {
		jmsAlarmForwarder.setBulkMaxSize(bulkMaxSize);
	}

	/**
	 * Close the underlying JMS forwarder, if any.
	 * @throws AlarmForwarderException
	 */
	public void close() throws AlarmForwarderException {

		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "close()");
		}

		// Null guard, because setJmsAlarmForwarder can replace the inner forwarder with null.
		if (jmsAlarmForwarder != null) {
			jmsAlarmForwarder.close();
		}

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "close()");
		}
	}

	@PreDestroy
	public void requestStop() {

		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "requestStop()");
		}

		if (jmsAlarmForwarder != null) {
			jmsAlarmForwarder.requestStop();
		}

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "requestStop()");
		}
	}

	public JMSAlarmForwarder getJmsAlarmForwarder() {
		return jmsAlarmForwarder;
	}

	/**
	 * A replacement forwarder keeps its own listener; the NOM properties are stamped only if that
	 * listener sets them.
	 */
	public void setJmsAlarmForwarder(JMSAlarmForwarder jmsAlarmForwarder) {
		this.jmsAlarmForwarder = jmsAlarmForwarder;
	}

	public URI getBrokerURL() {
		return brokerURL;
	}

	/**
	 * Only the field changes; the inner forwarder keeps the URL it was built with in setup.
	 */
	public void setBrokerURL(URI brokerURL) {
		this.brokerURL = brokerURL;
	}

	public String getActionReference() {
		return actionReference;
	}

	/**
	 * Changes only the field; the route and the captured listener values were fixed during
	 * construction.
	 */
	public void setActionReference(String actionReference) {
		this.actionReference = actionReference;
	}

	public String getAlarmFlowName() {
		return alarmFlowName;
	}

	/**
	 * Changes only the field; the listener built in setup keeps the flow name it captured then.
	 */
	public void setAlarmFlowName(String alarmFlowName) {
		this.alarmFlowName = alarmFlowName;
	}

}
