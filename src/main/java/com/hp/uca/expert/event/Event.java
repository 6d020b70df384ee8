package com.hp.uca.expert.event;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.hp.uca.expert.alarm.UnknowEventFieldException;
import com.hp.uca.expert.event.signature.OrchestrationType;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Base of every fact handled by the engine: identity, time, target flow, the scenarios and
 * filters it went through, orchestra data and the flags read by the lifecycle.
 * <p>
 * None of its fields is mapped to XML: an XML subclass maps its own fields, and may map a property
 * of this class by overriding its getter and setter (see {@link BasicEvent}).
 */
@XmlTransient
public abstract class Event implements Mapable, Orchestrable, Cloneable, Serializable {

	/**
	 * Changing this value stops events serialized with the old value from being deserialized.
	 */
	private static final long serialVersionUID = -6075429452089738164L;

	@XmlTransient
	private String identifier;
	/**
	 * Set at construction; clone() keeps the original's time.
	 */
	@XmlTransient
	private long timeInMilliseconds = System.currentTimeMillis();
	/** "valuePackNameVersion##flowName" of the flow the event came from. */
	@XmlTransient
	private String targetValuePack;
	@XmlTransient
	private String dbUniqueId;
	@XmlTransient
	private String categoryId;
	@XmlTransient
	private String patternId;
	/**
	 * Every event starts as NetworkAlarm until it is set otherwise.
	 */
	@XmlTransient
	private OrchestrationType orchestrationType = OrchestrationType.NetworkAlarm;
	/**
	 * Random at construction and without a setter; clone() copies the reference, so every clone
	 * shares it.
	 */
	@XmlTransient
	private UUID eventUuid = UUID.randomUUID();

	/**
	 * The getters hand out these live collections; clone() rebuilds them so a clone's changes do
	 * not reach the original.
	 */
	@XmlTransient
	private List<String> sourceScenarios = new ArrayList<String>();
	@XmlTransient
	private List<ScenarioDescribable> sourceScenariosDescription = new ArrayList<ScenarioDescribable>();
	@XmlTransient
	private Set<String> passingFilters = new HashSet<String>();
	@XmlTransient
	private Map<String, Set<String>> passingFiltersTags = new HashMap<String, Set<String>>();
	@XmlTransient
	private Map<String, Map<String, String>> passingFiltersParams = new HashMap<String, Map<String, String>>();
	@XmlTransient
	private Set<String> inheritedTags = new HashSet<String>();
	@XmlTransient
	private Map<String, String> inheritedParameters = new HashMap<String, String>();
	@XmlTransient
	private Map<String, Serializable> orchestraData = new HashMap<String, Serializable>();

	/**
	 * These flags are plain copies in clone(), so a clone starts with the original's lifecycle
	 * state.
	 */
	@XmlTransient
	private boolean justInserted;
	@XmlTransient
	private boolean hasChanged;
	@XmlTransient
	private boolean aboutToBeRetracted;
	@XmlTransient
	private boolean receivedDuringResynchronization;
	@XmlTransient
	private boolean lastEventReceivedFirst;
	@XmlTransient
	private boolean convergenceComplete;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public long getTimeInMilliseconds() {
		return timeInMilliseconds;
	}

	public void setTimeInMilliseconds(long timeInMilliseconds) {
		this.timeInMilliseconds = timeInMilliseconds;
	}

	public String getTargetValuePack() {
		return targetValuePack;
	}

	public void setTargetValuePack(String targetValuePack) {
		this.targetValuePack = targetValuePack;
	}

	/**
	 * @return the unique id of the topology node the event is about, used by Query mappers
	 */
	public String getDbUniqueId() {
		return dbUniqueId;
	}

	public void setDbUniqueId(String dbUniqueId) {
		this.dbUniqueId = dbUniqueId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getPatternId() {
		return patternId;
	}

	public void setPatternId(String patternId) {
		this.patternId = patternId;
	}

	public OrchestrationType getOrchestrationType() {
		return orchestrationType;
	}

	public void setOrchestrationType(OrchestrationType orchestrationType) {
		this.orchestrationType = orchestrationType;
	}

	/**
	 * @return the id shared by this event and all its clones (used to join them in Orchestra)
	 */
	public UUID getEventUuid() {
		return eventUuid;
	}

	/**
	 * @return the names of the scenarios whose filters the event passed, in order
	 */
	public List<String> getSourceScenarios() {
		return sourceScenarios;
	}

	/**
	 * @return the scenarios the event went through, in order; the last one is where it comes from
	 */
	@JsonIgnore
	public List<ScenarioDescribable> getSourceScenariosDescription() {
		return sourceScenariosDescription;
	}

	/**
	 * @return names of the top filters the event passed in the current scenario
	 */
	public Set<String> getPassingFilters() {
		return passingFilters;
	}

	/**
	 * @return tags of each passing top filter, by top filter name
	 */
	public Map<String, Set<String>> getPassingFiltersTags() {
		return passingFiltersTags;
	}

	/**
	 * @return parameters of each passing top filter, by top filter name
	 */
	public Map<String, Map<String, String>> getPassingFiltersParams() {
		return passingFiltersParams;
	}

	/**
	 * @return tags gathered in the scenarios the event went through before
	 */
	public Set<String> getInheritedTags() {
		return inheritedTags;
	}

	/**
	 * @return parameters gathered in the scenarios the event went through before
	 */
	public Map<String, String> getInheritedParameters() {
		return inheritedParameters;
	}

	@JsonIgnore
	@Override
	public Map<String, Serializable> getOrchestraData() {
		return orchestraData;
	}

	/**
	 * Adds all the given orchestra data (of another copy of this event) to this event.
	 */
	public void addOrchestraData(Map<String, Serializable> data) {
		// A null argument is ignored. Keys already present are overwritten by the given values.
		if (data != null) {
			orchestraData.putAll(data);
		}
	}

	/**
	 * Makes the event ready for another scenario: the tags and parameters of the filters it passed
	 * become inherited ones, and the filter results are emptied.
	 */
	public void clearAllFilterFields() {
		// The inherited values must be gathered before the clears below, or the tags and
		// parameters of this scenario are lost.
		for (Set<String> tags : passingFiltersTags.values()) {
			inheritedTags.addAll(tags);
		}
		// When two filters give the same parameter name, the value kept depends on HashMap
		// iteration order. New values overwrite inherited ones.
		for (Map<String, String> params : passingFiltersParams.values()) {
			inheritedParameters.putAll(params);
		}
		passingFilters.clear();
		passingFiltersTags.clear();
		passingFiltersParams.clear();
	}

	public boolean isJustInserted() {
		return justInserted;
	}

	public void setJustInserted(boolean justInserted) {
		this.justInserted = justInserted;
	}

	public boolean isHasChanged() {
		return hasChanged;
	}

	public void setHasChanged(boolean hasChanged) {
		this.hasChanged = hasChanged;
	}

	public boolean isAboutToBeRetracted() {
		return aboutToBeRetracted;
	}

	public void setAboutToBeRetracted(boolean aboutToBeRetracted) {
		this.aboutToBeRetracted = aboutToBeRetracted;
	}

	public boolean isReceivedDuringResynchronization() {
		return receivedDuringResynchronization;
	}

	public void setReceivedDuringResynchronization(boolean receivedDuringResynchronization) {
		this.receivedDuringResynchronization = receivedDuringResynchronization;
	}

	public boolean isLastEventReceivedFirst() {
		return lastEventReceivedFirst;
	}

	public void setLastEventReceivedFirst(boolean lastEventReceivedFirst) {
		this.lastEventReceivedFirst = lastEventReceivedFirst;
	}

	/**
	 * @return true when every scenario of an Orchestra JOIN contributed to this event
	 */
	public boolean isConvergenceComplete() {
		return convergenceComplete;
	}

	public void setConvergenceComplete(boolean convergenceComplete) {
		this.convergenceComplete = convergenceComplete;
	}

	/**
	 * Reads a field by name: through its getter ({@code getX} or {@code isX}) when there is one,
	 * else the field itself, in this class or a superclass.
	 *
	 * @throws UnknowEventFieldException when the event has no such field
	 */
	protected Object getField(String fieldName) throws UnknowEventFieldException {
		// null, empty and "class" go straight to the unknown-field exception; excluding "class"
		// keeps getClass() from being read as a field.
		if (fieldName != null && fieldName.length() > 0 && !"class".equals(fieldName)) {
			// For example "severity" tries getSeverity, then isSeverity, then a field named
			// severity.
			String cap = Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
			for (String prefix : new String[] { "get", "is" }) {
				try {
					// getMethod sees only public methods, including inherited ones. A non-public
					// getter therefore falls through to the field lookup.
					Method m = getClass().getMethod(prefix + cap);
					// A void method with the getter's name is skipped, and the next form is tried.
					if (m.getReturnType() != void.class) {
						return m.invoke(this);
					}
				} catch (NoSuchMethodException e) {
					// try the next form
				} catch (Exception e) {
					// Any other failure, including an exception thrown by the getter itself, ends
					// the lookup without trying the field.
					throw new UnknowEventFieldException("Cannot read field [" + fieldName + "] of "
							+ getClass().getName() + ": " + e);
				}
			}
			// The nearest class wins, so a subclass field hides a superclass field with the same
			// name.
			for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
				try {
					Field f = c.getDeclaredField(fieldName);
					// Needed to read private fields such as those declared in this class.
					f.setAccessible(true);
					return f.get(this);
				} catch (NoSuchFieldException e) {
					// look in the superclass
				} catch (Exception e) {
					throw new UnknowEventFieldException("Cannot read field [" + fieldName + "] of "
							+ getClass().getName() + ": " + e);
				}
			}
		}
		throw new UnknowEventFieldException("Unknown field [" + fieldName + "] for event " + getClass().getName());
	}

	/**
	 * @return the field value as a string (an XML enum gives its XML value), or null when not set
	 */
	@Override
	public String getStringField(String fieldName) throws UnknowEventFieldException {
		Object value = getField(fieldName);
		if (value instanceof XMLGregorianCalendar) {
			return ((XMLGregorianCalendar) value).toXMLFormat();
		}
		if (value instanceof Enum) {
			try {
				// Enums with a value() method give their XML value; enums without one give their
				// constant name.
				return String.valueOf(value.getClass().getMethod("value").invoke(value));
			} catch (Exception e) {
				return ((Enum<?>) value).name();
			}
		}
		// An unset field gives null, not the text "null".
		return value == null ? null : value.toString();
	}

	/**
	 * @return the field value as a date, or null when it is not set or not a date
	 */
	public XMLGregorianCalendar getDateField(String fieldName) throws UnknowEventFieldException {
		Object value = getField(fieldName);
		// Only these types convert. Others, including Integer, give null.
		if (value instanceof XMLGregorianCalendar) {
			return (XMLGregorianCalendar) value;
		}
		try {
			DatatypeFactory factory = DatatypeFactory.newInstance();
			GregorianCalendar cal = new GregorianCalendar();
			// Only the instant is kept; the result uses the JVM default time zone, not the
			// Calendar's own.
			if (value instanceof Calendar) {
				cal.setTimeInMillis(((Calendar) value).getTimeInMillis());
			} else if (value instanceof Date) {
				cal.setTime((Date) value);
			} else if (value instanceof Long) {
				cal.setTimeInMillis((Long) value);
			} else if (value instanceof String) {
				// A string not in XML lexical form throws IllegalArgumentException, which is
				// caught below and gives null.
				return factory.newXMLGregorianCalendar((String) value);
			} else {
				return null;
			}
			return factory.newXMLGregorianCalendar(cal);
		} catch (DatatypeConfigurationException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Copy of the event, with its own collections, that keeps the identifier and the event UUID.
	 */
	@Override
	public Event clone() throws CloneNotSupportedException {
		// super.clone() copies the identifier, time, UUID and flags. Each collection is then
		// replaced by a copy.
		Event e = (Event) super.clone();
		e.sourceScenarios = new ArrayList<String>(sourceScenarios);
		e.sourceScenariosDescription = new ArrayList<ScenarioDescribable>(sourceScenariosDescription);
		e.passingFilters = new HashSet<String>(passingFilters);
		e.passingFiltersTags = new HashMap<String, Set<String>>();
		// The inner tag sets and parameter maps are copied too, one level deep.
		// ScenarioDescribable items and orchestra data values stay shared.
		for (Map.Entry<String, Set<String>> t : passingFiltersTags.entrySet()) {
			e.passingFiltersTags.put(t.getKey(), new HashSet<String>(t.getValue()));
		}
		e.passingFiltersParams = new HashMap<String, Map<String, String>>();
		for (Map.Entry<String, Map<String, String>> p : passingFiltersParams.entrySet()) {
			e.passingFiltersParams.put(p.getKey(), new HashMap<String, String>(p.getValue()));
		}
		e.inheritedTags = new HashSet<String>(inheritedTags);
		e.inheritedParameters = new HashMap<String, String>(inheritedParameters);
		e.orchestraData = new HashMap<String, Serializable>(orchestraData);
		return e;
	}

	/**
	 * @return a multi-line description of the event
	 */
	public String toFormattedString() {
		StringBuilder buf = new StringBuilder(getClass().getName());
		buf.append("\nidentifier:          ").append(identifier);
		buf.append("\ntimeInMilliseconds:  ").append(timeInMilliseconds);
		buf.append("\ntargetValuePack:     ").append(targetValuePack);
		buf.append("\neventUuid:           ").append(eventUuid);
		// Prints the scenario descriptions under the sourceScenarios label.
		buf.append("\nsourceScenarios:     ").append(sourceScenariosDescription);
		buf.append("\npassingFilters:      ").append(passingFilters);
		buf.append("\npassingFiltersTags:  ").append(passingFiltersTags);
		buf.append("\npassingFiltersParams:").append(passingFiltersParams);
		buf.append("\ninheritedTags:       ").append(inheritedTags);
		buf.append("\ninheritedParameters: ").append(inheritedParameters);
		return buf.toString();
	}

	@Override
	public String toString() {
		// An unset identifier prints as, for example, DefaultEvent[null].
		return getClass().getSimpleName() + "[" + identifier + "]";
	}
}
