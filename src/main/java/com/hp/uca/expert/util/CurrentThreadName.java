package com.hp.uca.expert.util;

public class CurrentThreadName {
	
	/**
	 * A single shared slot for all threads; a nested set() or a set() from another thread
	 * overwrites the name reset() will restore.
	 */
	private static String previous = "";
	
	public static String get() {
		return Thread.currentThread().getName();
	}
	
	
	public static void set(String name) {
		previous = Thread.currentThread().getName();
		Thread.currentThread().setName(name);
	}
	
	
	public static void reset() {
		Thread.currentThread().setName(previous);
	}
	
}
