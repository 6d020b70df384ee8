package com.hp.uca.expert.event;

import com.hp.uca.common.exception.UcaException;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.event.store.EventDao;
import com.hp.uca.expert.store.Store;
import com.hp.uca.expert.store.StoreDaoInterface;
import com.hp.uca.expert.store.mappers.EventCreationMapper;
import com.hp.uca.expert.store.sql.SqlStore;

import java.util.List;
import java.util.ListIterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class handling the forwarding of Events to a Database.<br>
 *  Events can be put in the queue (from within a Rule or Scenario or within an adapter or client)
 */
public class JDBCEventForwarder extends AbstractEventForwarder {

	/** logger */
	private static final Logger log = LoggerFactory.getLogger(JDBCEventForwarder.class);

	/** The dao used to add events */
	private EventDao eventDao;
	
	/** The store used for the dao*/
	private Store store = new SqlStore();

	/**
	 * Constructor
	 * @throws UcaException
	 */
	public JDBCEventForwarder()
			throws UcaException {
		// The simple class name sets both the forwarder name and the thread name
		// "T-Forwarder-JDBCEventForwarder".
		super(JDBCEventForwarder.class.getSimpleName());
	}

	/**
	 * Set events dao
	 * @param eventDao
	 */
	public void setEventDao(EventDao eventDao) {
		// Has to be set before start(); open() throws when it is null.
		this.eventDao = eventDao;

		if (log.isDebugEnabled()) {
			log.debug("eventDao=" + eventDao);
		}
	}

	/**
	 * Get events dao
	 * @return the events dao
	 */
	public EventDao getEventDao() {
		return eventDao;
	}

	/**
	 * Get events dao as a store dao
	 * @return the events dao
	 */
	public StoreDaoInterface getStoreDaoInterface() {
		// Returns the same object as getEventDao, seen through its store interface.
		return eventDao;
	}
	
	/**
	 * Get the store used for the dao
	 * @return the store
	 */
	public Store getStore() {
		return store;
	}

	/**
	 * Set the store used for the dao
	 * @param store
	 */
	public void setStore(Store store) {
		// Replaces the default SqlStore. It must be called before open() for createStore to use
		// it.
		this.store = store;
		
		if (log.isDebugEnabled()) {
			// A null store makes this line throw, but only when debug is enabled.
			log.debug("storeName=" + store.getName());
		}
	}

	/**
	 * Opens the Forwarder
	 */
	protected void open() throws UcaException {
		
		// Checked before the parent open(), so a failure leaves opened false and start() does not
		// launch the thread.
		if (eventDao==null) {
			throw new UcaException("eventDao not defined. Please check JDBCEventForwarder bean configuration");
		}

		// A failure to create the store is only logged, so start goes ahead and the writes that
		// follow may fail.
		if (store.isSupportsCreate()) {
			try {
				eventDao.createStore(store);
			} catch (Exception e) {
				LogHelper.logErrorDebug(
						log,
						"Cannot create DB store. Successive write may fail", e);
			}
		}
		
		// Called last, so the forwarder is marked open only after the checks above.
		super.open();
	}

	/**
	 * flush each event in the list to the events Dao
	 */
	protected void doRun() throws InterruptedException, UcaException {
		if (log.isTraceEnabled()) {
			log.trace("->doRun()");
		}

		if (eventDao==null) {
			// Also checked here because the dao is still null if doRun is reached without open();
			// the exception is logged and the run loop retries.
			throw new UcaException("eventDao not defined. Please check JDBCEventForwarder bean configuration");
		}
		
		// Get the new list of events to write into the database
		flushEvents(getForwarderQueue().subscribe(1,true));

	}

	/**
	 * Flush events to the database using the DAO
	 * 
	 * @param list
	 * @throws UcaException
	 */
	protected void flushEvents(List<Event> list) throws UcaException {
		// list.size() is only evaluated when debug is on.
		if (log.isDebugEnabled()) {
			log.debug("->flushEvents() size=" + list.size());
		}

		// Events are stored one at a time. If one fails, the remaining events of this batch are
		// lost, because they were already taken from the queue.
		ListIterator<Event> it = list.listIterator();
		Event event;
		while (it.hasNext()) {
			event = it.next();
			// Wraps each event in an EventCreationMapper before it is stored.
			eventDao.storeEvent(new EventCreationMapper(event));
		}
	}

}
