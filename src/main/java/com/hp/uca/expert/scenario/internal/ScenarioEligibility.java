package com.hp.uca.expert.scenario.internal;

import com.hp.uca.expert.x733alarm.AlarmCreationInterface;
import com.hp.uca.expert.x733alarm.NetworkState;
import com.hp.uca.expert.x733alarm.OperatorState;
import com.hp.uca.expert.x733alarm.ProblemState;

import org.apache.commons.jexl2.Expression;
import org.apache.commons.jexl2.JexlContext;
import org.apache.commons.jexl2.JexlEngine;
import org.apache.commons.jexl2.JexlException;
import org.apache.commons.jexl2.MapContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for handling the alarm eligibility policy.
 */
public final class ScenarioEligibility
{
	/**
	 * By default an alarm is always eligible.
	 */
	private String alarmEligibilityPolicy = "true";

	/**
	 * To manage the eligibility expression.
	 */
	private JexlEngine jexl;
	
	/**
	 * Context for eligibility policy expression.
	 */
	private JexlContext alarmEligibilityJexlContext;
	
	/**
	 * Eligibility expression cached.
	 */
	private Expression alarmEligibilityexpression;

	/**
	 * The default policy "true" is compiled by the constructors before any other policy is set.
	 */
	private static Logger log = LoggerFactory.getLogger(ScenarioEligibility.class);
	/**
	 * Constructor.
	 */
	public ScenarioEligibility() {
		initJexl();
	}
	
	/**
	 * Constructor
	 * @param alarmEligibilityPolicy The expression to determine the eligibility.
     */
	public ScenarioEligibility(String alarmEligibilityPolicy) {
		initJexl();
		setAlarmEligibilityPolicy(alarmEligibilityPolicy);
	}
	
	private void initJexl() {
		jexl = new JexlEngine();
		// Strict and not silent, so bad expressions throw JexlException instead of yielding null.
		jexl.setLenient(false);
		jexl.setSilent(false);
		
		alarmEligibilityJexlContext = new MapContext();
		
		// Compiles the current policy; at construction this is the default "true".
		alarmEligibilityexpression = jexl.createExpression(getAlarmEligibilityPolicy());
	}

	/**
	 * Gets the alarm eligibility policy.
	 * @return alarm eligibility policy.
	 */
	public String getAlarmEligibilityPolicy() {
		return alarmEligibilityPolicy;
	}

	/**
	 * Sets the alarm eligibility policy.
	 * @param alarmEligibilityPolicy alarm eligibility policy.
	 */
	public void setAlarmEligibilityPolicy(String alarmEligibilityPolicy) {
		// A null or invalid policy leaves the previous policy in place.
		if (alarmEligibilityPolicy != null) {
			if (checkAlarmEligibilityPolicy(alarmEligibilityPolicy)) {
				this.alarmEligibilityPolicy = alarmEligibilityPolicy;
				alarmEligibilityexpression = jexl.createExpression(alarmEligibilityPolicy);
			}		
		}
	}
	
	/**
	 * Validates a specified policy expression.
	 * @param expression policy expression to check.
	 * @return status of the validation.
	 */
	public Boolean checkAlarmEligibilityPolicy(String expression) {
		
		//Initialize to true
		boolean check = true;
		
		//Sample values for checking the expression
		String networkState = NetworkState.CLEARED.toString();
		String operatorState = OperatorState.ACKNOWLEDGED.toString();
		String problemState = ProblemState.HANDLED.toString();
		
		synchronized ( alarmEligibilityJexlContext ) {

			alarmEligibilityJexlContext.set("NetworkState", networkState);
			alarmEligibilityJexlContext.set("OperatorState", operatorState);
			alarmEligibilityJexlContext.set("ProblemState", problemState);
		
			//check the alarmEligibilityPolicy expression
			try{
				Expression expr = jexl.createExpression(expression);
				// A policy whose value is not a boolean fails the check.
				if (!(expr.evaluate(alarmEligibilityJexlContext) instanceof Boolean)) {
					log.error("Invalid alarmEligibilityPolicy expression. Not a boolean : " + expression);
					check = false;
				}
			} catch (JexlException je) {
				log.error("Invalid alarmEligibilityPolicy expression. Error is : " + je.getMessage());
                check=false;
			}				
		}
		
		return Boolean.valueOf(check);
	}

	/**
	 * Calculates alarm eligibility.
	 * @param alarm alarm creation interface.
	 * 
	 * @return eligibility
	 */
	public Boolean isAlarmEligible(AlarmCreationInterface alarm) {

		Boolean expressionValue = Boolean.TRUE;

		// The context is shared, so setting and evaluating happen under one lock to keep other
		// callers' states from mixing in.
		synchronized ( alarmEligibilityJexlContext ) {

			//Fill Context with alarm informations
			alarmEligibilityJexlContext.set("NetworkState", alarm.getNetworkState().toString());
			alarmEligibilityJexlContext.set("OperatorState", alarm.getOperatorState().toString());
			alarmEligibilityJexlContext.set("ProblemState", alarm.getProblemState().toString());
			
			try{
                // A JexlException leaves the result TRUE, so an expression that fails at
                // evaluation treats the alarm as eligible.
                expressionValue = (Boolean) alarmEligibilityexpression.evaluate(alarmEligibilityJexlContext);
			} catch (JexlException je) {
				log.error("Invalid alarmEligibilityPolicy expression. Error is : " + je.getMessage());
			}	
		}
		return expressionValue;
	}
    
}
