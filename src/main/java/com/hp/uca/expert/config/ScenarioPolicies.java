/*
 * Holds the settings of one scenario as a JAXB-bound bean. With field access, each instance field
 * becomes a child element in propOrder order, except name, which is an XML attribute. No field has
 * an initializer and the accessors only read or write fields, so a setting that was never
 * unmarshalled or set reads as null. The defaultValue annotations feed the schema, but nothing in
 * this code fills in defaults. Pairs of public static final strings tie help text, and the textual
 * default of most settings, to attributes named __tooltip_<field> and __default_<field>.
 */
package com.hp.uca.expert.config;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for scenarioPolicies complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "scenarioPolicies", propOrder = { "automaticRefreshOnConfigurationChange",
		"actionRetractedAutomaticallyWhenCompleted", "alarmEligibilityPolicy", "asyncActionPeriod", "clockTypeMode",
		"eligibleForBroadcast", "filterFile", "filterFiles", "filterTagsFile", "mapperFile", "fireAllRulePeriod",
		"fireAllRulesDuringResynchronization", "fireAllRulesPolicy", "garbageCollectionPeriod", "globals",
		"processingMode", "rulesFiles", "tickPeriod", "customLifeCycleClass", "customInitializationClass",
		"compressionMode", "compressionPeriod", "retractOnResyncPolicy" })
public class ScenarioPolicies implements Serializable {

	// Same value 12343L as the other config classes here; changing it makes previously serialized
	// instances fail to deserialize with InvalidClassException.
	private static final long serialVersionUID = 12343L;
	
	// defaultValue goes into the generated schema as the element default; an absent element still
	// leaves this field null, since neither an initializer nor the getter supplies false. Unlike
	// most settings, it has no __tooltip_ or __default_ constant.
	@XmlElement(defaultValue = "false")
	protected Boolean automaticRefreshOnConfigurationChange;
	@XmlElement(defaultValue = "true")
	protected Boolean actionRetractedAutomaticallyWhenCompleted;
	// Typed as String, so the value is kept as raw text and is not parsed; the schema default and
	// DEFAULT_ALARM_ELIGIBILITY_POLICY are both the text "true".
	@XmlElement(defaultValue = "true")
	protected String alarmEligibilityPolicy;
	// Milliseconds according to its tooltip, so the default 1000 is one second; a nullable Long
	// with no range check here, so zero or negative values pass through unchanged.
	@XmlElement(defaultValue = "1000")
	protected Long asyncActionPeriod;
	// The schema declares the element as xs:string while Java holds a ClockMode, so the element
	// text is mapped onto that enum; the default text is NORMAL.
	@XmlElement(defaultValue = "NORMAL")
	@XmlSchemaType(name = "string")
	protected ClockMode clockTypeMode;
	@XmlElement(defaultValue = "true")
	protected Boolean eligibleForBroadcast;
	// Unannotated, but field access still binds it as an optional element named after the field,
	// left null when the document omits it.
	protected String filterFile;
	// Bound as an element separate from filterFile; nothing in this class relates the two or
	// prefers one over the other.
	protected FilterFiles filterFiles;
	protected String filterTagsFile;
	protected String mapperFile;
	@XmlElement(defaultValue = "1000")
	protected Long fireAllRulePeriod;
	@XmlElement(defaultValue = "false")
	protected Boolean fireAllRulesDuringResynchronization;
	// required = true makes the element mandatory only in the generated schema; unmarshalling
	// without schema validation still accepts a document that lacks it and leaves the field null.
	@XmlElement(required = true, defaultValue = "WATCHDOG")
	@XmlSchemaType(name = "string")
	protected FireAllRulesPolicy fireAllRulesPolicy;
	@XmlElement(defaultValue = "10000")
	protected Long garbageCollectionPeriod;
	// The setter stores the caller's reference, so the Globals object is shared, not copied,
	// between the caller and this bean.
	@XmlElement(required = true)
	protected Globals globals;
	@XmlElement(required = true, defaultValue = "CLOUD")
	@XmlSchemaType(name = "string")
	protected EventProcessingMode processingMode;
	@XmlElement(required = true)
	protected RulesFiles rulesFiles;
	// Default 30000 ms, which is 30 seconds; like the other period fields, it is a nullable Long.
	@XmlElement(defaultValue = "30000")
	protected Long tickPeriod;
	// Fully qualified class name kept as plain text; this class neither loads nor checks it. The
	// same holds for customInitializationClass.
	protected String customLifeCycleClass;
	protected String customInitializationClass;
	// compressionMode and compressionPeriod are stored independently; nothing here requires the
	// mode to be true for the period to be set.
	@XmlElement(defaultValue = "false")
	protected Boolean compressionMode;
	@XmlElement(defaultValue = "1000")
	protected Long compressionPeriod;
	@XmlElement(defaultValue = "PER_FLOW")
	@XmlSchemaType(name = "string")
	protected RetractOnResyncPolicy retractOnResyncPolicy;
	// The only data-carrying XML attribute, which is why it is absent from propOrder, since
	// propOrder orders child elements only.
	@XmlAttribute(name = "name", required = true)
	protected String name;

	// Being static final, the value is fixed per class and cannot be changed by any document or
	// setter; its annotation links it to the __tooltip attribute name.
	@XmlAttribute(name = "__tooltip")
	public static final String TOOLTIP = "Scenario Configuration";
	
	@XmlAttribute(name = "__tooltip_actionRetractedAutomaticallyWhenCompleted")
	public static final String TOOLTIP_ACTION_RETRACTED_AUTOMATICALLY_WHEN_COMPLETED = "true: completed actions are automatically retracted";

	
	// Each __default_ constant repeats as text the defaultValue of its field's @XmlElement, here
	// "true" on both; a changed default must be edited in both places to keep them equal.
	@XmlAttribute(name = "__default_actionRetractedAutomaticallyWhenCompleted")
	public static final String DEFAULT_ACTION_RETRACTED_AUTOMATICALLY_WHEN_COMPLETED = "true";	
	
	@XmlAttribute(name = "__tooltip_alarmEligibilityPolicy")
	public static final String TOOLTIP_ALARM_ELIGIBILITY_POLICY = "TODO the alarmEligibilityPolicy";	

	@XmlAttribute(name = "__default_alarmEligibilityPolicy")
	public static final String DEFAULT_ALARM_ELIGIBILITY_POLICY = "true";	

	
	@XmlAttribute(name = "__tooltip_asyncActionPeriod")
	public static final String TOOLTIP_ASYNC_ACTION_PERIOD = "Period corresponding to Asynchronous Action Management (callbacks and status updated in rules). Value is in millisecond.";
	
	@XmlAttribute(name = "__default_asyncActionPeriod")
	public static final String DEFAULT_ASYNC_ACTION_PERIOD = "1000";
	
	@XmlAttribute(name = "__tooltip_clockTypeMode")
	public static final String TOOLTIP_CLOCK_TYPE_MODE = "Not Used" ;

	@XmlAttribute(name = "__default_clockTypeMode")
	public static final String DEFAULT_CLOCK_TYPE_MODE = "NORMAL" ;

	
	@XmlAttribute(name = "__tooltip_eligibleForBroadcast")
	public static final String TOOLTIP_ELIGIBLE_FOR_BROADCAST = "Dispatcher send an incoming alarm only when the Scenario is eligible to broadcast.";

	@XmlAttribute(name = "__default_eligibleForBroadcast")
	public static final String DEFAULT_ELIGIBLE_FOR_BROADCAST = "true";

	
	// filterFile and mapperFile get a tooltip but no __default_ constant, matching their elements,
	// which declare no defaultValue.
	@XmlAttribute(name = "__tooltip_filterFile")
	public static final String TOOLTIP_FILTER_FILE = "Path of the Scenario Filter file, in the form: deploy/vp-2.0/scenario/filters.xml";

	
	@XmlAttribute(name = "__tooltip_mapperFile")
	public static final String TOOLTIP_MAPPER_FILE = "Path of the Scenario Mapper file, in the form: deploy/vp-2.0/scenario/mapper.xml";
	
	@XmlAttribute(name = "__tooltip_fireAllRulePeriod")
	public static final String TOOLTIP_FIRE_ALL_RULE_PERIOD = "Period of FireAllRule. Linked to fireAllRulePolicy. Value is in millisecond.";
	
	@XmlAttribute(name = "__default_fireAllRulePeriod")
	public static final String DEFAULT_FIRE_ALL_RULE_PERIOD = "1000";
	
	@XmlAttribute(name = "__tooltip_fireAllRulesDuringResynchronization")
	public static final String TOOLTIP_FIRE_ALL_RULES_DURING_RESYNCHRONIZATION = "Allows FireAllRules to be triggered during Resynchronization phase.";

	@XmlAttribute(name = "__default_fireAllRulesDuringResynchronization")
	public static final String DEFAULT_FIRE_ALL_RULES_DURING_RESYNCHRONIZATION = "false";
	
	@XmlAttribute(name = "__tooltip_fireAllRulesPolicy")
	public static final String TOOLTIP_FIRE_ALL_RULES_POLICY = "Policy of the FireAllRule mechanism";

	@XmlAttribute(name = "__default_fireAllRulesPolicy")
	public static final String DEFAULT_FIRE_ALL_RULES_POLICY = "WATCHDOG";

	@XmlAttribute(name = "__tooltip_garbageCollectionPeriod")
	public static final String TOOLTIP_GARBAGE_COLLECTION_PERIOD = "Period between Garbage Collecting mechanism (retracting un-eligible Alarms, completed Actions, etc...). Value is in millisecond.";
	
	@XmlAttribute(name = "__default_garbageCollectionPeriod")
	public static final String DEFAULT_GARBAGE_COLLECTION_PERIOD = "10000";
	
	@XmlAttribute(name = "__tooltip_processingMode")
	public static final String TOOLTIP_PROCESSING_MODE = "Scenario's Processing mode. Changing this value may impact Rule integrity. It is no recommended to change this value in the GUI." ;

	@XmlAttribute(name = "__default_processingMode")
	public static final String DEFAULT_PROCESSING_MODE = "CLOUD" ;
	
	@XmlAttribute(name = "__tooltip_tickPeriod")
	public static final String TOOLTIP_TICK_PERIOD = "Period corresponding to the TickFlag update in the Rule. Optional mechanism. Value is in millisecond.";

	@XmlAttribute(name = "__default_tickPeriod")
	public static final String DEFAULT_TICK_PERIOD = "30000";

	@XmlAttribute(name = "__tooltip_customLifeCycleClass")
	public static final String TOOLTIP_CUSTOM_LIFE_CYCLE_CLASS = "Full Class name of the LifeCycle used to specifically enrich customized Alarms. See UCA development Guide for more information.";

	
	@XmlAttribute(name = "__tooltip_customInitializationClass")
	public static final String TOOLTIP_CUSTOM_INITIALIZATION_CLASS = "Full Class name of the Scenario Initialization customization. See UCA development Guide for more information.";
	
	@XmlAttribute(name = "__tooltip_compressionMode")
	public static final String TOOLTIP_COMPRESSION_MODE = "Enable the Alarm Compression layer at Scenario's entry point. The Compression layer can save Rules processing when lot of AttributeValueChange or StateChange are received." ;

	@XmlAttribute(name = "__default_compressionMode")
	public static final String DEFAULT_COMPRESSION_MODE = "false" ;

	@XmlAttribute(name = "__tooltip_compressionPeriod")
	public static final String TOOLTIP_COMPRESSION_PERIOD = "Buffering Time Window of Compression layer. Compression will analyze and manage Alarms received within this timeframe. Value is in millisecond." ;

	@XmlAttribute(name = "__default_compressionPeriod")
	public static final String DEFAULT_COMPRESSION_PERIOD = "1000" ;
	
	@XmlAttribute(name = "__tooltip_retractOnResyncPolicy")
	public static final String TOOLTIP_RETRACT_ON_RESYNC_POLICY = "Policy for retracting objects in Working Memory when resynchronizing a mediation flow. Value can be: NONE, PER_FLOW, or ALL.";

	@XmlAttribute(name = "__default_retractOnResyncPolicy")
	public static final String DEFAULT_RETRACT_ON_RESYNC_POLICY = "PER_FLOW";
	
	
	// Returns the stored Boolean, null when unset; unboxing it to boolean without a null check
	// throws NullPointerException.
	public Boolean isAutomaticRefreshOnConfigurationChange() {
		return automaticRefreshOnConfigurationChange;
	}

	// Stores the value without validation; passing null returns the setting to the unset state.
	public void setAutomaticRefreshOnConfigurationChange(Boolean value) {
		this.automaticRefreshOnConfigurationChange = value;
	}

	public Boolean isActionRetractedAutomaticallyWhenCompleted() {
		return actionRetractedAutomaticallyWhenCompleted;
	}

	public void setActionRetractedAutomaticallyWhenCompleted(Boolean value) {
		this.actionRetractedAutomaticallyWhenCompleted = value;
	}

	public String getAlarmEligibilityPolicy() {
		return alarmEligibilityPolicy;
	}

	public void setAlarmEligibilityPolicy(String value) {
		this.alarmEligibilityPolicy = value;
	}

	public Long getAsyncActionPeriod() {
		return asyncActionPeriod;
	}

	public void setAsyncActionPeriod(Long value) {
		this.asyncActionPeriod = value;
	}

	public ClockMode getClockTypeMode() {
		return clockTypeMode;
	}

	public void setClockTypeMode(ClockMode value) {
		this.clockTypeMode = value;
	}

	public Boolean isEligibleForBroadcast() {
		return eligibleForBroadcast;
	}

	public void setEligibleForBroadcast(Boolean value) {
		this.eligibleForBroadcast = value;
	}

	public String getFilterFile() {
		return filterFile;
	}

	public void setFilterFile(String value) {
		this.filterFile = value;
	}

	public FilterFiles getFilterFiles() {
		return filterFiles;
	}

	public void setFilterFiles(FilterFiles value) {
		this.filterFiles = value;
	}

	public String getFilterTagsFile() {
		return filterTagsFile;
	}

	public void setFilterTagsFile(String value) {
		this.filterTagsFile = value;
	}

	public String getMapperFile() {
		return mapperFile;
	}

	public void setMapperFile(String value) {
		this.mapperFile = value;
	}

	public Long getFireAllRulePeriod() {
		return fireAllRulePeriod;
	}

	public void setFireAllRulePeriod(Long value) {
		this.fireAllRulePeriod = value;
	}

	public Boolean isFireAllRulesDuringResynchronization() {
		return fireAllRulesDuringResynchronization;
	}

	public void setFireAllRulesDuringResynchronization(Boolean value) {
		this.fireAllRulesDuringResynchronization = value;
	}

	public FireAllRulesPolicy getFireAllRulesPolicy() {
		return fireAllRulesPolicy;
	}

	public void setFireAllRulesPolicy(FireAllRulesPolicy value) {
		this.fireAllRulesPolicy = value;
	}

	public Long getGarbageCollectionPeriod() {
		return garbageCollectionPeriod;
	}

	public void setGarbageCollectionPeriod(Long value) {
		this.garbageCollectionPeriod = value;
	}

	public Globals getGlobals() {
		return globals;
	}

	public void setGlobals(Globals value) {
		this.globals = value;
	}

	public EventProcessingMode getProcessingMode() {
		return processingMode;
	}

	public void setProcessingMode(EventProcessingMode value) {
		this.processingMode = value;
	}

	public RulesFiles getRulesFiles() {
		return rulesFiles;
	}

	public void setRulesFiles(RulesFiles value) {
		this.rulesFiles = value;
	}

	public Long getTickPeriod() {
		return tickPeriod;
	}

	public void setTickPeriod(Long value) {
		this.tickPeriod = value;
	}

	public String getCustomLifeCycleClass() {
		return customLifeCycleClass;
	}

	public void setCustomLifeCycleClass(String value) {
		this.customLifeCycleClass = value;
	}

	public String getCustomInitializationClass() {
		return customInitializationClass;
	}

	public void setCustomInitializationClass(String value) {
		this.customInitializationClass = value;
	}

	// Same nullable contract as the other is-getters; there is no fallback to
	// DEFAULT_COMPRESSION_MODE here.
	public Boolean isCompressionMode() {
		return compressionMode;
	}

	public void setCompressionMode(Boolean value) {
		this.compressionMode = value;
	}

	public Long getCompressionPeriod() {
		return compressionPeriod;
	}

	public void setCompressionPeriod(Long value) {
		this.compressionPeriod = value;
	}

	public RetractOnResyncPolicy getRetractOnResyncPolicy() {
		return retractOnResyncPolicy;
	}

	public void setRetractOnResyncPolicy(RetractOnResyncPolicy value) {
		this.retractOnResyncPolicy = value;
	}

	public String getName() {
		return name;
	}

	// Sets the required name attribute; there is no null check, and nothing here enforces unique
	// names across scenarios.
	public void setName(String value) {
		this.name = value;
	}
}
