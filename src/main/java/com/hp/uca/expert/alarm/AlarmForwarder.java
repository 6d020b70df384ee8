package com.hp.uca.expert.alarm;

import com.hp.uca.expert.alarm.exception.AlarmForwarderException;
import com.hp.uca.expert.x733alarm.AlarmBaseInterface;
import com.hp.uca.expert.x733alarm.Alarms;

import java.util.Collection;

/**
 * <p> Interface to implement to forward alarms between local expert diag manager and supervision framework </p>
 *
 */
public interface AlarmForwarder
{
	/**
	 * Forward an unique alarm to the supervision framework. 
	 * @param alarm to forward to the supervision framework.
	 * @throws AlarmForwarderException some problem has occurred during the communication step.
	 */
	public void write(AlarmBaseInterface alarm) throws AlarmForwarderException;
	
	/**
	 * Forward multiple alarms to the supervision framework. 
	 * @param alarms to forward to the supervision framework.
	 * @throws AlarmForwarderException some problem has occurred during the communication step.
	 */
	public void write(Collection<? extends AlarmBaseInterface> alarms) throws AlarmForwarderException;
	
	/**
	 * Forward multiple alarms to the supervision framework. 
	 * @param alarms to forward to the supervision framework.
	 * @throws AlarmForwarderException some problem has occurred during the communication step.
	 */
	public void write(Alarms alarms) throws AlarmForwarderException;
}
