package com.hp.uca.expert.alarm.internal;

import com.hp.uca.expert.alarm.BaseAlarmForwarder;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Class that contains the different alarm forwarders.
 * This class only contains the list of the forwarders. 
 * It doesn't have the logic to launch the forward methods of the forwarders.
 * 
 * 
 */
@Component
public class AlarmForwarders {

	/**
	 * Plain ArrayList with no synchronization; registration and iteration from different threads
	 * must be coordinated by the caller.
	 */
	private List<BaseAlarmForwarder> alarmForwarders = new ArrayList<>();
	
	/**
	 * Register a new alarm forwarder 
	 * @param baseAlarmForwarder the alarm forwarder
	 */
	public void registerAlarmForwarder(BaseAlarmForwarder baseAlarmForwarder){
		// Duplicates are allowed; the same forwarder registered twice appears twice.
		alarmForwarders.add(baseAlarmForwarder);
	}
	
	/**
	 * Unregister an existing alarm forwarder
	 * @param baseAlarmForwarder the alarm forwarder
	 */
	public void unregisterAlarmForwarder(BaseAlarmForwarder baseAlarmForwarder){
		// Removes only the first occurrence; does nothing if the forwarder is not registered.
		this.alarmForwarders.remove(baseAlarmForwarder);
	}

	/**
	 * Get the list of the alarm forwarders
	 * @return the list of the alarm forwarders
	 */
	public List<BaseAlarmForwarder> getAlarmForwarderList() {
		// Returns the live list, so changes made by the caller affect the registered forwarders.
		return alarmForwarders;
	}
	
	
	
}
