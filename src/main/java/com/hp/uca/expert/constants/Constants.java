package com.hp.uca.expert.constants;

/**
 * Provide constants.
 */
public class Constants {

	/**
	 * Provide custom model name pulled in from the appConfig.
	 */
	public static final String CUSTOM_PACKAGE_DEFAULT_NAME_PROPERTY = "custom.package.default.name";

	/**
	 * Provide custom model resource name prefix pulled in from the
	 * appConfig.
	 */
	public static final String CUSTOM_CLASS_NAME_DEFAULT_PREFIX_PROPERTY = "custom.class.name.default.prefix";

	/**
	 * Provide problem package name pulled in from the appConfig.
	 */
	public static final String PROBLEM_PACKAGE_DEFAULT_NAME_PROPERTY = "problem.package.default.name";

	/**
	 * JMS Broker port property.
	 */
	public static final String JMS_BROKER_PORT_PROPERTY = "uca.ebc.jms.broker.port";

	/**
	 * JMX RMI port property.
	 */
	public static final String RMI_PORT_PROPERTY = "uca.ebc.jmx.rmi.port";

	/**
	 * Enable/disable validation of the received collector messages.
	 */
	public static final String COLLECTOR_MESSAGES_VALIDATION_PROPERTY = "collector.messages.validation";

	/**
	 * Log directory for EBC internals logs.
	 */
	public static final String LOG_DIRECTORY = "logs";

	/**
	 * Log file extension.
	 */
	public static final String LOG_FILE_EXTENTION = ".log";

	/**
	 * Enable/disable Collector logging.
	 */
	public static final String COLLECTOR_LOGGER_ENABLED = "collector.logger.enabled";

	/**
	 * Enable/disable logging of the received events.
	 */
	public static final String RECEIVED_EVENTS_LOGGER_ENABLED = "received.events.logger.enabled";

	/**
	 * Enable/disable rates computations.
	 */
	public static final String EVTRATE_MEASURE_ENABLED = "collector.measurementrate.enabled";

	/**
	 * Enable/disable Rule Engine Logging.
	 */
	public static final String ENGINE_LOGGER_ENABLED = "engine.logger.enabled";

	/**
	 * Rule Engine Logging interval.
	 */
	public static final String RULES_LOGGER_INTERVAL = "engine.logger.interval";

	/**
	 * Enable/disable Engine MBean.
	 */
	public static final String ENGINE_MBEAN_ENABLED = "engine.mbean.enabled";

	/**
	 * Rule engine log prefix.
	 */
	public static final String RULES_LOG_FILE_PREFIX = "logEngine_";

	/**
	 * Whether orchestra loops are allowed.
	 */
	public static final String ORCHESTRA_LOOPS_ALLOWED = "uca.ebc.orchestra.loops.allowed";
}
