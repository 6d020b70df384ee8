/*
 * Holds the alarm fields shared by each notification type of the Alarms document, bound to XML by
 * JAXB with field access so the protected fields are read and written directly. Identifier and
 * target value pack are kept by AlarmCommon instead. The overridden getters carry @XmlElement so
 * JAXB binds them as properties, and propOrder places them among the fields' elements. Subclasses
 * add their own elements, which JAXB writes after these.
 */
package com.hp.uca.expert.x733alarm;

import com.hp.uca.expert.alarm.AlarmCommon;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Java class for the AlarmBaseInterface complex type: the X.733 fields shared by every alarm
 * notification (creation, state change, attribute value change, deletion, synchronization marks).
 * The identifier and the target value pack are those of the {@link com.hp.uca.expert.event.Event}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlarmBaseInterface", propOrder = { "identifier", "sourceIdentifier", "alarmRaisedTime", "targetValuePack",
		"originatingManagedEntity", "alarmType", "probableCause", "perceivedSeverity", "networkState",
		"operatorState", "problemState", "problemInformation", "additionalText" })
public abstract class AlarmBaseInterface extends AlarmCommon {

	private static final long serialVersionUID = 1L;

	protected String sourceIdentifier;
	// Bound as xs:dateTime, so the value keeps both date and time; it is null when the element is
	// absent.
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar alarmRaisedTime;
	protected String originatingManagedEntity;
	// The enum fields read and write the constant names of their enum types; for example,
	// perceivedSeverity MAJOR is written as MAJOR.
	protected AlarmType alarmType;
	protected String probableCause;
	protected PerceivedSeverity perceivedSeverity;
	protected NetworkState networkState;
	protected OperatorState operatorState;
	protected ProblemState problemState;
	protected String problemInformation;
	protected String additionalText;

	// This annotation binds the inherited identifier as the identifier element, first in this
	// type's propOrder, even though access is by field.
	@XmlElement(name = "identifier")
	@Override
	public String getIdentifier() {
		return super.getIdentifier();
	}

	// Pairs with the annotated getter so JAXB can set the value read from XML. It stores the value
	// in AlarmCommon, where getIdentifier reads it.
	@Override
	public void setIdentifier(String value) {
		super.setIdentifier(value);
	}

	// Same binding as identifier: the value pack name lives in AlarmCommon and is exposed here as
	// the targetValuePack element.
	@XmlElement(name = "targetValuePack")
	@Override
	public String getTargetValuePack() {
		return super.getTargetValuePack();
	}

	@Override
	public void setTargetValuePack(String value) {
		super.setTargetValuePack(value);
	}

	public String getSourceIdentifier() {
		return sourceIdentifier;
	}

	public void setSourceIdentifier(String value) {
		this.sourceIdentifier = value;
	}

	public XMLGregorianCalendar getAlarmRaisedTime() {
		return alarmRaisedTime;
	}

	public void setAlarmRaisedTime(XMLGregorianCalendar value) {
		this.alarmRaisedTime = value;
	}

	public String getOriginatingManagedEntity() {
		return originatingManagedEntity;
	}

	public void setOriginatingManagedEntity(String value) {
		this.originatingManagedEntity = value;
	}

	public AlarmType getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(AlarmType value) {
		this.alarmType = value;
	}

	public String getProbableCause() {
		return probableCause;
	}

	public void setProbableCause(String value) {
		this.probableCause = value;
	}

	public PerceivedSeverity getPerceivedSeverity() {
		return perceivedSeverity;
	}

	public void setPerceivedSeverity(PerceivedSeverity value) {
		this.perceivedSeverity = value;
	}

	public NetworkState getNetworkState() {
		return networkState;
	}

	public void setNetworkState(NetworkState value) {
		this.networkState = value;
	}

	public OperatorState getOperatorState() {
		return operatorState;
	}

	public void setOperatorState(OperatorState value) {
		this.operatorState = value;
	}

	public ProblemState getProblemState() {
		return problemState;
	}

	public void setProblemState(ProblemState value) {
		this.problemState = value;
	}

	public String getProblemInformation() {
		return problemInformation;
	}

	public void setProblemInformation(String value) {
		this.problemInformation = value;
	}

	public String getAdditionalText() {
		return additionalText;
	}

	public void setAdditionalText(String value) {
		this.additionalText = value;
	}
}
