/* Stand-in for the maker's com.hp.uca.common library (not available): a blocking FIFO queue with usage counters and high-water marks. */
package com.hp.uca.common.queue;

import com.hp.uca.common.misc.DateTimeUtil;
import com.hp.uca.common.misc.TimeStampedString;
import com.hp.uca.common.statistics.PerformanceStatistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * An unbounded FIFO queue with counters, dates and a high-water mark history (one line per growth episode, newest first).
 */
public class MonitoredQueue<T> {

	private static final int MAX_HISTORY = 100;
	private static final String NEVER = "never";

	private final LinkedList<T> queue = new LinkedList<T>();
	private final List<String> sizeHistory = Collections.synchronizedList(new LinkedList<String>());
	private final PerformanceStatistics perfStats;
	private final ThreadLocal<Integer> taken = new ThreadLocal<Integer>();

	private long totalObjects;
	private long totalObjectsSinceLastHighWaterMark;
	private long numberZeroedSinceLastHighWaterMark;
	private int highWaterMark;
	private boolean highWaterMarkStillIncreasing;
	private long dateLastPublish;
	private long dateLastSubscribe;
	private long dateLastZeroed;
	private long dateLastHighWaterMark;

	/** @param perfStats where each consumer's processing between two subscribes is measured (may be null) */
	public MonitoredQueue(PerformanceStatistics perfStats) {
		this.perfStats = perfStats;
	}

	/** Adds an object at the end of the queue and wakes a waiting consumer. */
	public synchronized void publish(T object) {
		queue.add(object);
		totalObjects++;
		totalObjectsSinceLastHighWaterMark++;
		dateLastPublish = System.currentTimeMillis();
		if (queue.size() > highWaterMark) {
			highWaterMark = queue.size();
			dateLastHighWaterMark = dateLastPublish;
			totalObjectsSinceLastHighWaterMark = 0;
			numberZeroedSinceLastHighWaterMark = 0;
			String line = TimeStampedString.toString("high water mark " + highWaterMark);
			synchronized (sizeHistory) {
				if (highWaterMarkStillIncreasing && !sizeHistory.isEmpty()) {
					sizeHistory.set(0, line);
				} else {
					sizeHistory.add(0, line);
					if (sizeHistory.size() > MAX_HISTORY) {
						sizeHistory.remove(MAX_HISTORY);
					}
				}
			}
			highWaterMarkStillIncreasing = true;
		}
		notifyAll();
	}

	/** Takes at most max objects from the head of the queue, waiting for one if asked. */
	public List<T> subscribe(int max, boolean wait) throws InterruptedException {
		Integer previous = taken.get();
		if (perfStats != null && previous != null) {
			perfStats.finalizeMeasure(previous);
		}
		List<T> list = new ArrayList<T>();
		synchronized (this) {
			while (wait && queue.isEmpty()) {
				wait();
			}
			while (list.size() < max && !queue.isEmpty()) {
				list.add(queue.removeFirst());
			}
			dateLastSubscribe = System.currentTimeMillis();
			if (!list.isEmpty() && queue.isEmpty()) {
				zeroed();
			}
		}
		if (perfStats != null) {
			taken.set(list.size());
			perfStats.startMeasure();
		}
		return list;
	}

	/** Drops every queued object. */
	public synchronized void clean() {
		if (!queue.isEmpty()) {
			queue.clear();
			zeroed();
		}
	}

	private void zeroed() {
		dateLastZeroed = System.currentTimeMillis();
		numberZeroedSinceLastHighWaterMark++;
		highWaterMarkStillIncreasing = false;
	}

	/** Starts the high-water mark, its counters and the history again from the current size. */
	public synchronized void resetQueueHistory() {
		highWaterMark = queue.size();
		highWaterMarkStillIncreasing = false;
		dateLastHighWaterMark = 0;
		totalObjectsSinceLastHighWaterMark = 0;
		numberZeroedSinceLastHighWaterMark = 0;
		sizeHistory.clear();
	}

	public synchronized int getCurrentSize() {
		return queue.size();
	}

	public synchronized long getTotalObjects() {
		return totalObjects;
	}

	public synchronized long getTotalObjectsSinceLastHighWaterMark() {
		return totalObjectsSinceLastHighWaterMark;
	}

	public synchronized long getNumberZeroedSinceLastHighWaterMark() {
		return numberZeroedSinceLastHighWaterMark;
	}

	public synchronized int getHighWaterMark() {
		return highWaterMark;
	}

	public synchronized boolean getHighWaterMarkStillIncreasing() {
		return highWaterMarkStillIncreasing;
	}

	/** @return the high-water mark episodes, newest first; synchronize on it to iterate */
	public List<String> getSizeHistory() {
		return sizeHistory;
	}

	public synchronized String getDateLastPublish() {
		return date(dateLastPublish);
	}

	public synchronized String getDateLastSubscribe() {
		return date(dateLastSubscribe);
	}

	public synchronized String getDateLastZeroed() {
		return date(dateLastZeroed);
	}

	public synchronized String getDateLastHighWaterMark() {
		return date(dateLastHighWaterMark);
	}

	/** @return the time of the last publish in ms (0 if none) */
	public synchronized long getDateLastPublishAsTimeStamp() {
		return dateLastPublish;
	}

	public synchronized long getDateLastSubscribeAsTimeStamp() {
		return dateLastSubscribe;
	}

	public synchronized long getDateLastZeroedAsTimeStamp() {
		return dateLastZeroed;
	}

	public synchronized long getDateLastHighWaterMarkAsTimeStamp() {
		return dateLastHighWaterMark;
	}

	private static String date(long time) {
		return time == 0 ? NEVER : DateTimeUtil.toString(time);
	}
}
