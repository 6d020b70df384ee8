/*
 * Runs one of three named actions that change a state field of a stored alarm, found by its
 * identifier through an alarm DAO. onInitialization reads the action parameters and resolves the
 * DAO, either the static test DAO or a bean from the value pack's Spring application context, so
 * it must run before execute. execute loads the alarm and maps the action name to a field and
 * target value. executeSetAlarmFieldValue then validates the value, records the old and new values
 * in the reply's output parameters, and writes the change through the DAO while holding the store
 * lock. Execution failures come back as FAILED replies rather than exceptions.
 */
package com.hp.uca.expert.mediation.adapter;

import com.hp.uca.expert.alarm.internal.AlarmFieldsHelper;
import com.hp.uca.expert.alarm.store.AlarmDao;
import com.hp.uca.expert.alarm.store.AlarmFactory;
import com.hp.uca.expert.alarm.store.AttributeChangesMapper;
import com.hp.uca.expert.alarm.store.StoreLock;
import com.hp.uca.expert.alarm.store.StoredAlarm;
import com.hp.uca.expert.engine.AppContextHelper;
import com.hp.uca.expert.x733alarm.AlarmAttributeValueChangeInterface;
import com.hp.uca.expert.x733alarm.AlarmStateChangeInterface;
import com.hp.uca.expert.x733alarm.AttributeChange;
import com.hp.uca.expert.x733alarm.AttributeChanges;
import com.hp.uca.expert.x733alarm.NetworkState;
import com.hp.uca.expert.x733alarm.OperatorState;
import com.hp.umb.adapter.ActionReply;
import com.hp.umb.adapter.ActionStatus;
import com.hp.umb.adapter.BaseAction;
import com.hp.umb.adapter.Parameter;
import com.hp.umb.adapter.exceptions.ActionExecutionException;
import com.hp.umb.adapter.exceptions.ActionInitializationException;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class UcaDbActions extends BaseAction {

	private static final long serialVersionUID = -1032187683666778900L;

	private static final Logger LOG = LoggerFactory.getLogger(UcaDbActions.class);

	/**
	 * Supported parameters :<br>
	 * test (optional) : do not require getting the bean but use the test
	 * alarm dao<br>
	 * identifier (mandatory) : the alarm identifier to handle<br>
	 * vp : the value pack to select<br>
	 * dao (optional) : the configuration bean to search for (default
	 * "alarmDao")<br>
	 */
	private static final String[] PARAMS = { "test", "identifier", "vp", "dao" };

	/**
	 * Supported actions<br>
	 * terminateAlarm, clearAlarm, acknowledgeAlarm
	 */
	private static final String[] ACTIONS = { "terminateAlarm", "clearAlarm", "acknowledgeAlarm" };

	/**
	 * Shared by all instances and created by getAlarmFactory on first use.
	 */
	private static AlarmFactory alarmFactory;
	/**
	 * Set by onInitialization or setAlarmDao; execute dereferences it, so one of them must run
	 * first.
	 */
	private AlarmDao alarmDao;
	private String alarmId;

	/**
	 * Becomes the DAO only when a "test" parameter is present; if it was never assigned, alarmDao
	 * stays null and the getAlarm call in execute ends in a FAILED reply.
	 */
	protected static AlarmDao testDao = null;

	@Override
	public void onInitialization() throws ActionInitializationException {
		if (LOG.isDebugEnabled()) LOG.debug("UcaDbActions.onInitialization with parameters:" + getParameters());
		// Handle parameters      
		boolean testMode = false;
		String vpNameVersion = null;
		String dao = "alarmDao";
		// Reset so that a re-initialized action without an identifier fails the mandatory check
		// instead of reusing the previous one.
		alarmId = null;

		// Keys are matched exactly, unknown keys are ignored, and a repeated key keeps its last
		// value; the mere presence of "test" enables test mode, whatever its value.
		for (Parameter p : getParameters()) {
			if (PARAMS[0].equals(p.getKey())) {
				testMode = true;
			} else if (PARAMS[1].equals(p.getKey())) {
				alarmId = p.getValueAsString();
			} else if (PARAMS[2].equals(p.getKey())) {
				vpNameVersion = p.getValueAsString();
			} else if (PARAMS[3].equals(p.getKey())) {
				dao = p.getValueAsString();
			}
		}
		if (LOG.isDebugEnabled()) LOG.debug(Arrays.asList(PARAMS) + " --> (" + testMode + "," + alarmId + "," + vpNameVersion + "," + alarmDao + ")");

		// Mandatory test
		if (alarmId == null || alarmId.isEmpty()) {
			// An empty identifier is rejected just like a missing one.
			throw new ActionInitializationException("Missing mandatory parameter: " + PARAMS[1]);
		}
		// Get alarm dao
		if (testMode) {
			alarmDao = testDao;
		} else {
			// vpNameVersion is still null here if no "vp" parameter was given, and is passed on
			// unchanged.
			alarmDao = getAlarmDao(vpNameVersion, dao);
		}
	}

	@Override
	public ActionReply execute() throws ActionExecutionException, InterruptedException {
		if (LOG.isDebugEnabled()) LOG.debug("UcaDbActions.execute(" + this.getActionName() + ")");

		StoredAlarm alarm;
		try {
			// Any exception from the lookup, including one caused by a null DAO, becomes a FAILED
			// reply rather than propagating.
			alarm = alarmDao.getAlarm(alarmId);
		} catch (Exception e) {
			return new ActionReply(this.getActionQuery(), ActionStatus.FAILED, "Cannot get alarm " + alarmId + ", " + e.getMessage());
		}
		// Before everything, the alarm must exists
		if (alarm == null) {
			return new ActionReply(this.getActionQuery(), ActionStatus.FAILED, "Cannot find alarm " + alarmId);
		}

		// The 3 actions
		if (ACTIONS[0].equals(getActionName())) {
			// terminateAlarm and acknowledgeAlarm both write operatorState, while clearAlarm
			// writes networkState; each target string comes from the enum's value().
			return executeSetAlarmFieldValue(alarm, "operatorState", OperatorState.TERMINATED.value());
		} else if (ACTIONS[1].equals(getActionName())) {
			return executeSetAlarmFieldValue(alarm, "networkState", NetworkState.CLEARED.value());
		} else if (ACTIONS[2].equals(getActionName())) {
			return executeSetAlarmFieldValue(alarm, "operatorState", OperatorState.ACKNOWLEDGED.value());
		}

		// Reached only for an unrecognized action name, and only after the alarm was found, so a
		// missing alarm is reported first.
		return new ActionReply(this.getActionQuery(), ActionStatus.FAILED, "Requested action unknown.");
	}

	private ActionReply executeSetAlarmFieldValue(StoredAlarm alarm, String field, String value) {
		ActionReply actionReply = new ActionReply(this.getActionQuery());
		// The reply starts as SUCCESS with the input parameters echoed as outputs; later steps
		// change the status only on failure.
		actionReply.setStatus(ActionStatus.SUCCESS);
		actionReply.setOutputParameters(getActionQuery().getInputParameters());
        // Check that the value is allowed for the field
        Field f = (Field) AlarmFieldsHelper.getFieldsMap().get(field);
        if (LOG.isDebugEnabled()) LOG.debug("Field f="+f);
        // A field absent from the fields map skips value validation.
        if (f!=null) {
        	try {
                AlarmFieldsHelper.checkFieldValue(f, value);
			} catch (Exception e) {
				actionReply.setStatusAndExplanation(ActionStatus.FAILED, "Cannot set field " + field + " with value " + value);
				// A rejected value returns before the name, newValue or oldValue outputs are added
				// and before any store change.
				return actionReply;
			}
        }	
        

		AttributeChange ac = new AttributeChange();
		ac.setName(field);
		ac.setNewValue(value);
		actionReply.getOutputParameters().add(new Parameter("name", ac.getName()));
		actionReply.getOutputParameters().add(new Parameter("newValue", ac.getNewValue()));
		try {
			// If reading or stringifying the current value throws, the exception is ignored and no
			// oldValue output is added.
			ac.setOldValue(AlarmFieldsHelper.runGetter(f, alarm).toString());
			actionReply.getOutputParameters().add(new Parameter("oldValue", ac.getOldValue()));
		} catch (Exception e) {
			// Do nothing
		}

		// If the new value is the old value, return success with explanation
		if (ac.getNewValue().equals(ac.getOldValue())) {
            // Example: acknowledgeAlarm on an alarm whose operatorState already equals the
            // acknowledged value returns SUCCESS with "Already <value>", and neither takes the
            // lock nor calls updateAlarm.
            if (LOG.isDebugEnabled()) LOG.debug("No need to set new value to old value:"+ac.getNewValue());
            actionReply.setStatusExplanation("Already "+value);
			return actionReply;
		}

		// Set field
		try {
			// As every writer of the store, under its lock, so the notifiers see the change.
			synchronized (StoreLock.getInstance()) {
			// Handle value changes
			AttributeChanges acs = new AttributeChanges();
			acs.getAttributeChange().add(ac);
			AttributeChangesMapper acm;
			// STATE fields are wrapped in a state-change object; every other field type goes
			// through an attribute-value change, whose mapper may split out custom-field changes.
			switch (AlarmFieldsHelper.getTypeOfField(field)) {
				case STATE :
					AlarmStateChangeInterface stateChange = getAlarmFactory().createAlarmStateChangeInterface(alarm);
					stateChange.setAttributeChanges(acs);
					acm = new AttributeChangesMapper(stateChange, alarm.getAttributeChanges());
					break;
				default :
					AlarmAttributeValueChangeInterface attributeChange = getAlarmFactory().createAlarmAttributeValueChangeInterface(alarm);
					attributeChange.setAttributeChanges(acs);
					acm = new AttributeChangesMapper(attributeChange, alarm.getAttributeChanges());
					// Custom changes are applied to the alarm itself, and its full custom field
					// set is handed back to the mapper that the DAO update receives.
					if (acm.getCustomChanges() != null) {
						for (AttributeChange ac1 : acm.getCustomChanges().getAttributeChange()) {
							alarm.setCustomFieldValue(ac1.getName(), ac1.getNewValue());
						}
						acm.setCustomFields(alarm.getCustomFields());
					}
					break;
			}

			// An exception here or in the factory calls above is caught below and turns the reply
			// into FAILED; the lock is released on the way out.
			alarmDao.updateAlarm(acm);
			}
			
			actionReply.setStatusExplanation("Changed to "+value);
		} catch (Exception e) {
            if (LOG.isInfoEnabled()) LOG.info("Cannot set alarm field value",e);
			actionReply.setStatusAndExplanation(ActionStatus.FAILED, "Cannot set alarm field value: " + e.getMessage());
		}
		return actionReply;
	}

	/**
	 * Get alarm DAO from bean
	 * @param vpNameVersion value pack name and version (for application context search)
	 * @param dao bean id
	 * @return AlarmDao service found
	 */
	private static AlarmDao getAlarmDao(String vpNameVersion, String dao) throws ActionInitializationException {
		ApplicationContext appContext;
		try {
			// Failure to obtain the value pack's context is rethrown, keeping only the original
			// message.
			appContext = AppContextHelper.getVpAppContext(vpNameVersion);
		} catch (Exception e1) {
			throw new ActionInitializationException(e1.getMessage());
		}
		try {
			// Both a missing bean and a bean that is not an AlarmDao end here as an
			// ActionInitializationException that carries the cause.
			return (AlarmDao) appContext.getBean(dao);
		} catch (Exception e) {
            if (LOG.isInfoEnabled()) LOG.info("Cannot get bean " + dao,e);
			throw new ActionInitializationException("Cannot get bean " + dao, e);
		}
	}

	/**
	 * Lets a caller supply the DAO directly; a later onInitialization call overwrites it.
	 */
	protected void setAlarmDao(AlarmDao dao) {
		this.alarmDao = dao;
	}

	/**
	 * Get or initialize alarm factory object
	 * @return AlarmFactory
	 */
	private static AlarmFactory getAlarmFactory() {
		if (alarmFactory == null) {
			alarmFactory = new AlarmFactory();
		}
		return alarmFactory;
	}
}
