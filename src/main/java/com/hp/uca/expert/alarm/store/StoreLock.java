/*
 * One eagerly created instance holds the notifier list; the getter returns that live list, so all
 * callers share and modify it.
 */
package com.hp.uca.expert.alarm.store;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton holding the shared list of alarm notifiers.
 */
public class StoreLock {
	private static StoreLock instance = new StoreLock(); 
	private final List<AlarmNotifier> alarmNotifiers = new ArrayList<AlarmNotifier>();
	
	public static StoreLock getInstance() {
		return instance;
	}
	public List<AlarmNotifier> getAlarmNotifiers() {
		return alarmNotifiers;
	}
	
	
}
