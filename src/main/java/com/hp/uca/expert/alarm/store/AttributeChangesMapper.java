/*
 * Builds, for one alarm update, the attribute changes to apply, and keeps a running per-alarm
 * history of changes. Each public constructor first takes the alarm identifier and a timestamp. It
 * then fills knownChanges, may split them into schema and custom changes with splitChanges, and
 * merges them into cumulatedChanges through cumulateChanges and accumulate, stamping each merged
 * entry with lastUpdateTime. The append constructor also derives new values by concatenation and
 * writes custom values back into the alarm. Callers read the result through the getters, and
 * knownChanges, customChanges and customFields may be null.
 */
package com.hp.uca.expert.alarm.store;

import com.hp.uca.expert.alarm.exception.AlarmException;
import com.hp.uca.expert.x733alarm.AlarmAttributeValueChangeInterface;
import com.hp.uca.expert.x733alarm.AlarmBaseInterface;
import com.hp.uca.expert.x733alarm.AlarmStateChangeInterface;
import com.hp.uca.expert.x733alarm.AttributeChange;
import com.hp.uca.expert.x733alarm.AttributeChanges;
import com.hp.uca.expert.x733alarm.CustomFields;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AttributeChangesMapper  {
	private final static Logger log = LoggerFactory.getLogger(AttributeChangesMapper.class);

	/**
	 * identifier of the alarm 
	 */
	String identifier;
	
	/**
	 * Time in Milliseconds of the alarm update to process
	 */
	long timeInMillisecs;

	/**
	 * Attributes that are known as fields in Alarm Class
	 */
	AttributeChanges knownChanges;
	
	/**
	 * All the custom changes
	 */
	AttributeChanges customChanges;
	
	/**
	 * the cumulated list of attribute changes for the alarm (both known and custom fields)
	 */
	StoredAttributeChanges cumulatedChanges;

	/**
	 * all custom values that must be attached to the current alarm
	 */
	CustomFields customFields;

	/**
	 * Moment the mapper was built; it becomes the update time of each change merged into
	 * cumulatedChanges.
	 */
	long lastUpdateTime;
	
	/**
	 * timeInMillisecs comes from the alarm raised time, or from the current clock when that time
	 * is null, while lastUpdateTime always comes from the current clock. The change fields start
	 * null and are filled by the calling constructor.
	 */
	private AttributeChangesMapper(AlarmBaseInterface alarm, StoredAttributeChanges cumulatedChanges) {
		identifier = alarm.getIdentifier();
		if (alarm.getAlarmRaisedTime() != null) {
			timeInMillisecs = (alarm.getAlarmRaisedTime().toGregorianCalendar()).getTimeInMillis();
		} else {
			log.info("getAlarmRaisedTime is null. Considering update time as now");
			timeInMillisecs = System.currentTimeMillis();
		}
		knownChanges = null;
		customChanges = null;
		this.cumulatedChanges = cumulatedChanges;
		customFields = null;
		lastUpdateTime = System.currentTimeMillis();		
	}
	
	/**
	 * State changes are kept whole in knownChanges without splitting, so customChanges stays null.
	 */
	public AttributeChangesMapper(AlarmStateChangeInterface alarm, StoredAttributeChanges previousChanges) {
		this((AlarmBaseInterface)alarm, previousChanges);
		knownChanges = alarm.getAttributeChanges();
		cumulateChanges(alarm.getAttributeChanges());
	}

	/**
	 * With no incoming changes and an existing history, the history is left untouched and
	 * knownChanges stays null. Otherwise the changes are merged, then split so that knownChanges
	 * keeps only schema attributes and customChanges the rest.
	 */
	public AttributeChangesMapper(AlarmAttributeValueChangeInterface alarm, StoredAttributeChanges previousChanges) {
		this((AlarmBaseInterface)alarm, previousChanges);		
		knownChanges = alarm.getAttributeChanges();
		// cumulateChanges iterates the changes without a null check, so a null list is only
		// passed when no previous changes exist.
		if (alarm.getAttributeChanges() != null || cumulatedChanges == null) {
			cumulateChanges(alarm.getAttributeChanges());
		}
		if (alarm.getAttributeChanges() != null) {
			splitChanges(alarm.getAttributeChanges());
		}
	}

	/**
	 * With no history yet, the batch is wrapped as is, each entry stamped with lastUpdateTime.
	 * Otherwise each change updates its same-named entry in place, and entries for names not seen
	 * before are collected and appended with one addAll after the loop.
	 */
	private void cumulateChanges(AttributeChanges attributeChanges) {
		if (cumulatedChanges == null) {
			cumulatedChanges = new StoredAttributeChanges(attributeChanges, lastUpdateTime);
		} else {
			List<StoredAttributeChange> newAttributes = new ArrayList<StoredAttributeChange>();
			for (AttributeChange c: attributeChanges.getAttributeChange()) {
				StoredAttributeChange accumulated = accumulate(c);
				if (accumulated != null) {
					newAttributes.add(accumulated);
				}
			}
			if (!newAttributes.isEmpty()) {
				cumulatedChanges.getAttributeChanges().addAll(newAttributes);
			}
		}
	}

	/**
	 * Finds the history entry with the exactly equal name, or creates one with an empty old value,
	 * then rolls it forward. A non-empty incoming old value is taken as is; otherwise the entry's
	 * previous new value becomes the old value. Example: an entry with old "" and new "A", given
	 * old null and new "B", ends as old "A", new "B". Returns the entry only when it was created
	 * here, and null when an existing one was updated.
	 */
	private StoredAttributeChange accumulate(AttributeChange change) {
		boolean isNew = false;
		StoredAttributeChange attribute = null;
		for (StoredAttributeChange c: cumulatedChanges.getAttributeChanges()) {
			if (!c.getName().equals(change.getName())) {
				continue;
			}
			if (log.isDebugEnabled()) log.debug("== Known attribute to be changed: " + change.getName());
			attribute = c;
			break;
		}
		if (attribute==null) {
			if (log.isDebugEnabled()) log.debug("++ Adding new attribute in cumulatedChanges : " + change.getName());
			isNew = true;
			attribute = new StoredAttributeChange(change.getName());
		}
		if (change.getOldValue()!=null && change.getOldValue().length()>0) {
			attribute.getAttributeChange().setOldValue(change.getOldValue());
		} else if (attribute.getAttributeChange().getNewValue() != null){
			attribute.getAttributeChange().setOldValue(attribute.getAttributeChange().getNewValue());
		}
		attribute.getAttributeChange().setNewValue(change.getNewValue());
		attribute.setUpdateTime(lastUpdateTime);
		return isNew ? attribute : null;
	}
	
	/**
	 * A name that AttributeInSchema.valueOf accepts goes to knownChanges, and any other name, for
	 * which valueOf throws IllegalArgumentException, goes to customChanges. Both fields are
	 * replaced, and a group left empty becomes null.
	 */
	private void splitChanges(AttributeChanges allChanges){
		knownChanges = new AttributeChanges();
		customChanges = new AttributeChanges();
		for (AttributeChange ac: allChanges.getAttributeChange()) {
			try {
				AttributeInSchema.valueOf(ac.getName());
				knownChanges.getAttributeChange().add(ac);
			} catch (IllegalArgumentException e) {
				customChanges.getAttributeChange().add(ac);
			}
		}
		if (knownChanges.getAttributeChange().isEmpty()) knownChanges = null;
		if (customChanges.getAttributeChange().isEmpty()) customChanges = null;
	}

	/**
	 * Constructor used for appends
	 * @throws AlarmException when no change is left to apply
	 */
	public AttributeChangesMapper(StoredAlarm alarm, List<AttributeAppendChange> changes, Map<String,Field> fieldsMap) throws AlarmException {
		// The history is taken from the stored alarm and may be null, in which case
		// cumulateChanges creates a new one.
		identifier = alarm.getIdentifier();
		if (alarm.getAlarmRaisedTime() != null) {
			timeInMillisecs = (alarm.getAlarmRaisedTime().toGregorianCalendar()).getTimeInMillis();
		} else {
			log.info("getAlarmRaisedTime is null. Considering update time as now");
			timeInMillisecs = System.currentTimeMillis();
		}
		cumulatedChanges = alarm.getAttributeChanges();
		lastUpdateTime = System.currentTimeMillis();		
		knownChanges = new AttributeChanges();

		// Appends to a listed AttributeUnallowedAppend field are skipped. Appends to a field
		// already handled in this call extend the same AttributeChange. Example: old value "a",
		// separator ";", appends "b" then "c" give old "a" and new "a;b;c".
		for (AttributeAppendChange aac: changes) {
			boolean unallowed = false;
			
			// First check whether this change is allowed to be appended or not
			try {
				AttributeUnallowedAppend.valueOf(aac.getFieldName());
				unallowed = true;
			} catch (IllegalArgumentException e) {
			}
			if (unallowed) {
				if (log.isInfoEnabled()) log.info("Field " + aac.getFieldName() + " is not allowed for append.");
				continue;
			}
			
			// Try to find the attribute in the already changed list
			AttributeChange ac = null;
			for (AttributeChange existingAc: knownChanges.getAttributeChange()) {
				if (existingAc.getName().equals(aac.getFieldName())) {
					ac = existingAc;
					break;
				}
			}
			// The old value is read through reflection when fieldsMap knows the name, otherwise
			// from the alarm's custom fields. With no old value, the appended text alone becomes
			// the new value, without a separator.
			if (ac == null) { 
				// Create the attributeChange associated with the field
				Field f = fieldsMap.get(aac.getFieldName());
				if (log.isDebugEnabled()) log.debug("Field f="+f);
				String oldValue;
				if (f!=null) {
					oldValue = AlarmDaoHelper.getStringValue(f, alarm);
				} else {
					oldValue = alarm.getCustomFieldValue(aac.getFieldName());
				}
				ac = new AttributeChange();
				ac.setName(aac.getFieldName());
				ac.setOldValue(oldValue);
				if (oldValue==null) {
					ac.setNewValue(aac.getFieldValueToAppend());
				} else {
					ac.setNewValue(oldValue.concat(aac.getSeparator()).concat(aac.getFieldValueToAppend()));
				}
				
				knownChanges.getAttributeChange().add(ac);
				if (log.isDebugEnabled()) log.debug("AttributeChange added:" + ac.getName()+"="+ac.getNewValue());
			} else {
				// Concatenate the value to the existing one
				ac.setNewValue( ac.getNewValue().concat(aac.getSeparator()).concat(aac.getFieldValueToAppend()) );
				if (log.isDebugEnabled()) log.debug("AttributeChange updated:" + ac.getName()+"="+ac.getNewValue());
			}
		}
		
		// Reached when the list was empty or every append was disallowed; nothing is merged then.
		if (knownChanges.getAttributeChange().isEmpty()) throw new AlarmException("Changes are empty!");

		// update cumulateChanges with new changes
		cumulateChanges(knownChanges);
		
		// separate changes between known (schema) and custom fields
		splitChanges(knownChanges);
		
		// Set now all the other custom fields
		if (customChanges!=null) {
			// splitChanges has already narrowed knownChanges to schema attributes; custom values
			// go into the alarm itself, and its CustomFields are kept on the mapper.
			for (AttributeChange ac: customChanges.getAttributeChange()) {
				alarm.setCustomFieldValue(ac.getName(), ac.getNewValue());
			}
			setCustomFields(alarm.getCustomFields());
		}

	}

	public String getIdentifier() {
		return identifier;
	}

	/**
	 * For state changes this holds the unsplit incoming list; otherwise it is null when no schema
	 * attribute remained.
	 */
	public AttributeChanges getKnownChanges() {
		return knownChanges;
	}

	public void setKnownChanges(AttributeChanges knownChanges) {
		this.knownChanges = knownChanges;
	}

	public AttributeChanges getCustomChanges() {
		return customChanges;
	}

	public void setCustomChanges(AttributeChanges customChanges) {
		this.customChanges = customChanges;
	}

	/**
	 * Only set by the append constructor, and only when custom changes exist.
	 */
	public CustomFields getCustomFields() {
		return customFields;
	}

	public void setCustomFields(CustomFields customFields) {
		this.customFields = customFields;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public StoredAttributeChanges getCumulatedChanges() {
		return cumulatedChanges;
	}

	public void setCumulatedChanges(StoredAttributeChanges cumulatedChanges) {
		this.cumulatedChanges = cumulatedChanges;
	}

	public long getTimeInMillisecs() {
		return timeInMillisecs;
	}

	public void setTimeInMillisecs(long timeInMillisecs) {
		this.timeInMillisecs = timeInMillisecs;
	}

	/**
	 * Enumeration of schema attributes,
	 * used to decide whether an attribute is a known field or not
	 */
	private enum AttributeInSchema {
		/**
		 * Matched exactly and case-sensitively by valueOf in splitChanges; any attribute name
		 * missing here is treated as custom.
		 */
		identifier,
		sourceIdentifier,
		timeInMillisecs,
		targetValuePack,
		originatingManagedEntity,
		alarmType,
		probableCause,
		perceivedSeverity,
		networkState,
		operatorState,
		problemState,
		problemInformation,
		specificProblem,
		additionalInformation,
		additionalText,
		proposedRepairActions,
		notificationIdentifier,
		correlationNotificationIdentifiers,
		parents,
		children,
		alarmAdditionalData		
	}

	/**
	 * Names the append constructor refuses: valueOf succeeds only on an exact match with one of
	 * these, and that append is skipped.
	 */
	private enum AttributeUnallowedAppend {
		alarmType,
		perceivedSeverity,
		networkState,
		operatorState,
		problemState		
	}
}
