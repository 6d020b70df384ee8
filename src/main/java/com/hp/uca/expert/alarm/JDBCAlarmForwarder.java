/*
 * Persists queued alarm messages (creations, deletions, state changes and attribute value changes)
 * into a store through an AlarmDao, from a background thread run by the base forwarder. start()
 * supplies a default SqlStore, opens the store (creating schema and indexes where supported) and
 * launches the thread, and write() calls start lazily before queuing. Each doRun pass takes the
 * currently queued messages, may merge messages that share an identifier, and hands them to
 * flushAlarms, which applies them while holding the shared StoreLock. The override flag decides
 * whether a repeated creation replaces the stored alarm and whether state changes fold into a
 * creation in the same batch.
 */
package com.hp.uca.expert.alarm;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.exception.AlarmForwarderException;
import com.hp.uca.expert.alarm.store.AlarmDao;
import com.hp.uca.expert.alarm.store.AlarmDaoHelper;
import com.hp.uca.expert.alarm.store.AlarmDaoInterface;
import com.hp.uca.expert.alarm.store.AttributeChangesMapper;
import com.hp.uca.expert.alarm.store.StoreLock;
import com.hp.uca.expert.alarm.store.StoredAlarm;
import com.hp.uca.expert.store.Store;
import com.hp.uca.expert.store.StoreDaoInterface;
import com.hp.uca.expert.store.mappers.AlarmCreationMapper;
import com.hp.uca.expert.store.mappers.AlarmDeletionMapper;
import com.hp.uca.expert.store.sql.SqlStore;
import com.hp.uca.expert.x733alarm.AlarmAttributeValueChangeInterface;
import com.hp.uca.expert.x733alarm.AlarmBaseInterface;
import com.hp.uca.expert.x733alarm.AlarmCreationInterface;
import com.hp.uca.expert.x733alarm.AlarmDeletionInterface;
import com.hp.uca.expert.x733alarm.AlarmStateChangeInterface;
import com.hp.uca.expert.x733alarm.AttributeChange;
import com.hp.uca.expert.x733alarm.NetworkState;
import com.hp.uca.expert.x733alarm.OperatorState;
import com.hp.uca.expert.x733alarm.ProblemState;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JDBCAlarmForwarder extends BaseAlarmForwarder implements
		AlarmForwarder, Runnable {

	private final static Logger log = LoggerFactory.getLogger(JDBCAlarmForwarder.class);

	/**
	 * Batch size threshold: compression runs only when more than 5 messages were fetched, so a
	 * batch of 5 or fewer is flushed unchanged.
	 */
	private static int TRIGGER_COMPRESSION = 5;

	private AlarmDao alarmDao;
	private Store store;
	private boolean opened = false;
	private AlarmDaoHelper alarmDaoHelper = null;
	private boolean override = false;
	private boolean compress = true;
	/**
	 * Running total of messages eliminated by compress across all batches; toString uses it to
	 * report the compression ratio.
	 */
	protected long compressed = 0;

	public JDBCAlarmForwarder() throws AlarmForwarderException {
		super(JDBCAlarmForwarder.class.getSimpleName());
		setCloneNeeded(true);
	}

	public void setAlarmDao(AlarmDao alarmDao) {
		this.alarmDao = alarmDao;
		if (log.isDebugEnabled()) log.debug("alarmDao=" + alarmDao);
	}
	
	protected AlarmDao getAlarmDao() { return alarmDao; }

	public AlarmDaoInterface getAlarmDaoInterface() {
		return alarmDao;
	}

	public StoreDaoInterface getStoreDaoInterface() {
		return alarmDao;
	}

	public Store getStore() {
		return store;
	}

	public void setStore(Store store) {
		this.store = store;
		if (log.isDebugEnabled()) log.debug("storeName=" + store.getName());
	}

	/**
	 * The default store must be assigned before open(), because open() dereferences store to test
	 * isSupportsCreate.
	 */
	public void start() throws AlarmForwarderException {
		if (store == null) store = new SqlStore();
		if (!opened) open();
		// Guarded by isRunning so that repeated start calls do not launch the forwarder thread a
		// second time.
		if (!isRunning()) getAlarmForwarderThread().start();
	}

	protected void doRun() throws InterruptedException, AlarmForwarderException {
		if (log.isTraceEnabled()) log.trace("->doRun()");
		if (alarmDao==null) {
			throw new AlarmForwarderException(
				"alarmDao not defined. Please check JDBCAlarmForwarder bean configuration");
		}

		int fetchSize = getAlarmForwarderQueue().getCurrentSize();
		// With compression off, or when the queue reports no messages, only one message is
		// requested through subscribe(1, true).
		if (!compress || fetchSize<=0) {
			flushAlarms(getAlarmForwarderQueue().subscribe(1,true));
		} else {
			List<AlarmBaseInterface> list = getAlarmForwarderQueue().subscribe(fetchSize, false);
			// Example: 8 fetched messages exceed the threshold and go through compress, while 5
			// fetched messages are flushed as they are.
			flushAlarms(list.size()>TRIGGER_COMPRESSION ? compress(list):list);
		}
	}

	/**
	 * Builds a new list in arrival order: creations and other types are appended, while deletions,
	 * state changes and attribute changes may merge into earlier entries for the same identifier
	 * or remove them.
	 */
	private List<AlarmBaseInterface> compress(List<AlarmBaseInterface> list) {
		List<AlarmBaseInterface> ret = new ArrayList<AlarmBaseInterface>();
		for (AlarmBaseInterface a: list) {
			if (a instanceof AlarmDeletionInterface) {
				removeUselessAlarms(ret, (AlarmDeletionInterface)a);
			} else if (a instanceof AlarmStateChangeInterface) {
				compressStateChanges(ret, (AlarmStateChangeInterface) a, isOverride());
			} else if (a instanceof AlarmAttributeValueChangeInterface) {
				compressAttributeChanges(ret, (AlarmAttributeValueChangeInterface) a);
			} else {
				ret.add(a);
			}
		}
		// Adds the number of messages dropped in this batch, e.g. 8 in and 5 out adds 3.
		compressed += (list.size()-ret.size());
		if (log.isDebugEnabled()) log.debug("compressed size from " + list.size() + " to " + ret.size());
		return ret;
	}

	/**
	 * Folds the new change into every earlier attribute change for the same identifier, editing
	 * those earlier message objects in place; it is appended only if no such entry exists.
	 */
	private static void compressAttributeChanges(List<AlarmBaseInterface> list, AlarmAttributeValueChangeInterface avc) {
		boolean addIt = true;
		for (AlarmBaseInterface a: list) {
			if (a instanceof AlarmAttributeValueChangeInterface
			&& a.getIdentifier().equals(avc.getIdentifier())) {
				addIt = false;
				// The new message's changes are the cumulates and the earlier message's list is
				// the one updated.
				cumulatesChanges(avc.getAttributeChanges().getAttributeChange(), ((AlarmAttributeValueChangeInterface)a).getAttributeChanges().getAttributeChange());
			}
		}
		if (addIt) list.add(avc);

	}

	private static void compressStateChanges(List<AlarmBaseInterface> list, AlarmStateChangeInterface sc, boolean isOverride) {
		boolean addIt = true;
		for (AlarmBaseInterface a: list) {
			// With override, a state change aimed at a creation in the same batch is written into
			// the creation's state fields, so the alarm is inserted with its final states. Only
			// the network, operator and problem state names, compared case-insensitively, are
			// applied, and any other names are dropped.
			if (a instanceof AlarmCreationInterface && isOverride
			&& a.getIdentifier().equals(sc.getIdentifier())) {
				addIt = false;
				for (AttributeChange at : sc.getAttributeChanges().getAttributeChange()) {
					try {
						// A value that fromValue rejects throws IllegalArgumentException, which
						// the catch swallows, so the creation keeps its earlier state for that
						// attribute.
						if (at.getName().equalsIgnoreCase(StoredAlarm.StatesInSchema.networkState.toString())) ((AlarmCreationInterface)a).setNetworkState(NetworkState.fromValue(at.getNewValue()));
						else if (at.getName().equalsIgnoreCase(StoredAlarm.StatesInSchema.operatorState.toString())) ((AlarmCreationInterface)a).setOperatorState(OperatorState.fromValue(at.getNewValue()));
						else if (at.getName().equalsIgnoreCase(StoredAlarm.StatesInSchema.problemState.toString())) ((AlarmCreationInterface)a).setProblemState(ProblemState.fromValue(at.getNewValue()));
					} catch (IllegalArgumentException e) {
						// bad formatted states
					}
				}
			} else if (a instanceof AlarmStateChangeInterface
			&& a.getIdentifier().equals(sc.getIdentifier())) {
				addIt = false;
				cumulatesChanges(sc.getAttributeChanges().getAttributeChange(), ((AlarmStateChangeInterface)a).getAttributeChanges().getAttributeChange());
			}
		}
		if (addIt) list.add(sc);
	}

	/**
	 * For each new change, overwrites the new value of the first earlier change with the same name
	 * (compared case-sensitively) and keeps its old value; otherwise the change is appended.
	 * Example: currents [severity→major], cumulates [severity→critical, text→x] gives
	 * [severity→critical, text→x].
	 */
	private static void cumulatesChanges(List<AttributeChange> cumulates, List<AttributeChange> currents) {
		for (AttributeChange cumul : cumulates) {
			boolean append = true;
			for (AttributeChange current : currents) {
				if (current.getName().equals(cumul.getName())) {
					current.setNewValue(cumul.getNewValue());
					append = false;
					break;
				}
			}
			if (append) currents.add(cumul);
		}

	}

	/**
	 * A deletion drops every earlier message for its identifier except an earlier deletion, which
	 * is kept in place. If the batch also created that alarm, nothing more reaches the store.
	 * Otherwise the deletion is kept for an alarm that already exists.
	 */
	private static void removeUselessAlarms(List<AlarmBaseInterface> list, AlarmDeletionInterface d) {
		boolean addIt = true;
		// Matches are collected and removed after the loop, because removing from list during the
		// for-each would throw ConcurrentModificationException.
		List<AlarmBaseInterface> toRemove = new ArrayList<AlarmBaseInterface>();
		for (AlarmBaseInterface a: list) {
			if (a.getIdentifier().equals(d.getIdentifier())) {
				// Example: [Create A, SC A] followed by Delete A removes both and adds nothing, so
				// A never reaches the store; [SC A] followed by Delete A removes the SC and
				// appends the deletion.
				if (a instanceof AlarmCreationInterface || a instanceof AlarmDeletionInterface) addIt=false;
				if (!(a instanceof AlarmDeletionInterface)) toRemove.add(a);
			}
		}
		if (toRemove.size()>0) list.removeAll(toRemove);
		if (addIt) list.add(d);
	}

	/**
	 * Applies messages in list order while synchronized on the StoreLock singleton, so these reads
	 * and writes do not interleave with other code that locks the same instance.
	 */
	protected void flushAlarms(List<AlarmBaseInterface> alarmList) throws AlarmForwarderException {

		StoredAlarm alarm;

		if (log.isDebugEnabled()) log.debug("->flushAlarms() size=" + alarmList.size());

		synchronized (StoreLock.getInstance()) {
			for (AlarmBaseInterface a : alarmList) {
				if (a instanceof AlarmCreationInterface) {
					// A creation whose identifier is already stored is either replaced (override
					// on: the old row is marked for deletion, then the new one inserted) or
					// dropped (override off).
					alarm = alarmDao.getAlarm(a.getIdentifier());
					if (alarm != null) {
						if (isOverride()) {
							// override=true. Replace
							if (log.isDebugEnabled()) log.debug("override=true. Replacing Alarm " + a.getIdentifier());
							alarmDao.markForDeletion(new AlarmDeletionMapper(a.getIdentifier()));
							// Clearing alarm sends the replacement into the insert branch below.
							alarm = null;
						} else {
							// override=false. New alarm will be ignored
							if (log.isDebugEnabled()) log.debug("override=false. New Alarm " + a.getIdentifier() + " ignored");
						}

					}

					if (alarm == null) {
						// alarm is truly new. Insert it
						if (log.isDebugEnabled()) log.debug("Inserting new Alarm " + a.getIdentifier());
						alarmDao.storeAlarm(new AlarmCreationMapper((AlarmCreationInterface) a));
					}
					continue;
				}
				if (a instanceof AlarmDeletionInterface) {
					// Deletions are passed to markForDeletion without first checking that the
					// alarm is in the store.
					alarmDao.markForDeletion(new AlarmDeletionMapper((AlarmDeletionInterface) a));
					continue;
				}
				if (a instanceof AlarmStateChangeInterface) {
					// State changes for alarms absent from the store are logged and dropped;
					// otherwise the mapper is built from the stored alarm's existing attribute
					// changes.
					alarm = alarmDao.getAlarm(a.getIdentifier());

					if (alarm == null) {
						if (log.isDebugEnabled()) log.debug("Alarm " + a.getIdentifier() + " not found in DB. Ignore SC");
					} else {
						AttributeChangesMapper acm = new AttributeChangesMapper((AlarmStateChangeInterface) a, alarm.getAttributeChanges());
						alarmDao.updateAlarm(acm);
					}
					continue;
				}
				if (a instanceof AlarmAttributeValueChangeInterface) {
					alarm = alarmDao.getAlarm(a.getIdentifier());

					if (alarm == null) {
						if (log.isDebugEnabled()) log.debug("Alarm " + a.getIdentifier() + " not found in DB. Ignore AVC");
					} else {
						AttributeChangesMapper acm = new AttributeChangesMapper((AlarmAttributeValueChangeInterface) a, alarm.getAttributeChanges());
						// Custom attribute changes are applied to the stored alarm's custom
						// fields, and the full merged set is then put on the mapper so the update
						// writes every custom field.
						if (acm.getCustomChanges() != null) {
							for (AttributeChange ac : acm.getCustomChanges().getAttributeChange()) {
								alarm.setCustomFieldValue(ac.getName(),	ac.getNewValue());
							}
							acm.setCustomFields(alarm.getCustomFields());
						}
						alarmDao.updateAlarm(acm);
					}
					continue;
				}
				// Unsupported message types are logged and skipped without throwing, so the rest
				// of the batch is still written.
				log.info("Operation not supported for " + a.getClass());
			}
		}
	}

	protected StringBuffer toStringBuffer(Object o) throws AlarmForwarderException {
		StringBuffer buffer = new StringBuffer();
		// Only wraps o.toString(), so a null argument fails with NullPointerException.
		buffer.append(o.toString());
		return buffer;
	}

	protected void open() throws AlarmForwarderException {
		if (alarmDao == null)
			throw new AlarmForwarderException(
					"alarmDao not defined. Please check JDBCAlarmForwarder bean configuration");
		// Schema creation is attempted only when the store supports it; index creation also needs
		// an SqlStore with isUseIndex set.
		if (store.isSupportsCreate()) {
			try {
				alarmDao.createStore(store);
				if (store instanceof SqlStore) {
					if (((SqlStore) store).isUseIndex()) {
						try {
							alarmDao.createIndexes();
						} catch (Exception e) {
							// Index errors whose message contains "already exists" are logged at
							// trace level, other index errors at info level; neither stops open.
							if (e.getMessage().contains("already exists")) {
								if (log.isTraceEnabled()) log.trace("Cannot create Indexes on DB store (probably already present): " + e.getMessage());
							} else {
								if (log.isInfoEnabled()) log.info("Cannot createIndex on DB store: " + e.getMessage());
							}
						}
					}
				}
			} catch (Exception e) {
				// A failed store creation is logged but not thrown, and opened is still set, so
				// open is not retried on later writes.
				LogHelper
						.logErrorDebug(log,
								"Cannot create DB store. Successive write may fail",
								e);
			}
		}
		opened = true;
	}

	/**
	 * Waits for the queue to drain, sleeping getSleepTime between checks, and gives up as soon as
	 * the size stays the same across one sleep. Example: 10, then 4, then 4 again ends with a
	 * warning about 4 messages; interruptions during the sleep are ignored.
	 */
	protected void close() throws AlarmForwarderException {
		int previousSize = 0;
		int currentSize = getAlarmForwarderQueue().getCurrentSize();
		if (log.isDebugEnabled()) log.debug("Closing with " + currentSize + " msgs in queue.");
		while (currentSize > 0) {
			if (currentSize != previousSize) {
				previousSize = currentSize;
				if (log.isDebugEnabled()) log.debug("Sleeps for " + getSleepTime() + " ms...");
				try {
					Thread.sleep(getSleepTime());
				} catch (InterruptedException e) {
					// ignore
				}
				currentSize = getAlarmForwarderQueue().getCurrentSize();
			} else {
				log.warn("There is still " + currentSize + " msgs in JDBCAlarmForwarder queue. Abort");
				currentSize = 0;
			}
		}
	}

	/**
	 * Synchronized so that concurrent first writes run start() only once before queuing.
	 */
	public synchronized void write(AlarmBaseInterface alarm) throws AlarmForwarderException {

		if (!opened) start();

		super.write(alarm);
	}

	public AlarmDaoHelper getAlarmDaoHelper() throws AlarmForwarderException {
		if (alarmDao == null)
			throw new AlarmForwarderException(
					"alarmDao not defined. Please check JDBCAlarmForwarder bean configuration");
		// Creates one AlarmDaoHelper on first call and returns the same instance after that,
		// rechecking inside the lock so two callers do not both create it.
		if (alarmDaoHelper == null) {
			synchronized (this) {
				if (alarmDaoHelper == null)
					alarmDaoHelper = new AlarmDaoHelper(alarmDao);
			}
		}
		return alarmDaoHelper;
	}

	public boolean isOverride() {
		return override;
	}

	public void setOverride(boolean override) {
		this.override = override;
	}

	public boolean isCompress() { return compress;	}
	public void setCompress(boolean compress) {	this.compress = compress; }
	public String toString() {
		if (compress) {
			StringBuilder ret = new StringBuilder();
			ret.append(String.format("Compressed msgs:     %d%n",compressed));
			// Ratio is compressed times 100 over total queued objects, e.g. 30 compressed out of
			// 200 gives 15.00 %; it is printed only when compressed is positive.
			if (compressed>0) ret.append(String.format("Compression ratio:   %.2f %% %n",(compressed*100/(double)getAlarmForwarderQueue().getTotalObjects())));
			ret.append(super.toString());
			return ret.toString();
		} else
			return super.toString();
	}
}
