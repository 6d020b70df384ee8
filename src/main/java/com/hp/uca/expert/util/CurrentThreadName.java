package com.hp.uca.expert.util;

import java.util.ArrayDeque;
import java.util.Deque;

public class CurrentThreadName {
	
	/**
	 * Name restored by reset() when no set() is pending on the current thread.
	 */
	private static String previous = "";
	
	/**
	 * Names saved by set() on each thread, the latest first.
	 */
	private static final ThreadLocal<Deque<String>> previousNames = new ThreadLocal<Deque<String>>() {
		@Override
		protected Deque<String> initialValue() {
			return new ArrayDeque<String>();
		}
	};
	
	public static String get() {
		return Thread.currentThread().getName();
	}
	
	
	public static void set(String name) {
		previousNames.get().push(Thread.currentThread().getName());
		Thread.currentThread().setName(name);
	}
	
	
	public static void reset() {
		Deque<String> names = previousNames.get();
		Thread.currentThread().setName(names.isEmpty() ? previous : names.pop());
		if (names.isEmpty()) {
			previousNames.remove();
		}
	}
	
}
