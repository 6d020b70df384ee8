package com.hp.uca.expert.alarm.store;

import com.hp.uca.common.misc.DateTimeUtil;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.audit.Auditable;
import com.hp.uca.expert.store.sql.SqlStore;
import com.hp.uca.expert.vp.flow.internal.DBFlow;
import com.hp.uca.expert.x733alarm.AlarmAttributeValueChangeInterface;
import com.hp.uca.expert.x733alarm.AlarmStateChangeInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for the notification of registered
 * subscribers (AlarmListener) for any creation, updates, structure changes
 * of the alarms of the DB. 
 * Statistics (last time read, number of alarms for example) are also handled.
 * <br> 
 * It uses the DAO alarm to check if the states changed in the DB
 * <br>
 * Registered Auditable objects: itself, AlarmListener
 * 
 */

public class AlarmNotifier implements Auditable {

    private static final Logger log = LoggerFactory.getLogger(AlarmNotifier.class);

    /** to access the store **/
    private AlarmDao alarmDao;
    /** timer after which the notifier checks **/
    private long checkTimer = 666;
    /** last time we checked the store for update, insert or delete, regarding the notification **/
    private long lastCheckTime;
    private boolean autostart = true;
    private final AlarmFactory alarmFactory = AlarmFactory.getInstance();

    /** 
     * inner class to store the subscription time for each listener 
     */

    private class Subscriber implements Auditable{

        AlarmListener listener;
        long subscriptionTime;

        Subscriber(AlarmListener newListener) {
            listener = newListener;
            subscriptionTime = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return listener.toString();
        }

        @Override
        public String getAudit() {
            StringBuilder ret = new StringBuilder();
            ret.append("+ Subscribed on: " + DateTimeUtil.toString(subscriptionTime) + newline);
            if (listener instanceof DBFlow) {
                // Note: a DBFlow shall be seen as
                // a listener (avoids getAudit() recursive call)
                ret.append(listener.toString() + newline);
            }
            else {
                ret.append(listener.getAudit());
            }
            return ret.toString();
        }
    }
    /** List of objects to notify for any change in db **/
    private final List<Subscriber> subscribers = Collections.synchronizedList(new ArrayList<Subscriber>());

    
    /** 
     * Thread that check for alarms
     * 
     */
    private class NotifierThread extends Thread{

        /** can be stopped **/
        private boolean alive;     

        public NotifierThread() {
            setName("T-DB-" + AlarmNotifier.class.getSimpleName() + "-" + this.getId());
        }

        public void run() {
            alive = true;
            if (log.isDebugEnabled())
                log.debug("NotifierThread started");
            try {
                // Waits half a check period before the first poll, so with the default timer of
                // 666 ms the first check starts after 333 ms. An interrupt here is swallowed and
                // the loop still starts.
                Thread.sleep(getCheckTimer() / 2);
            } catch (InterruptedException e) {}
            // first time we check
            lastCheckTime = subscribed() > 0 ? subscribers.get(0).subscriptionTime : System.currentTimeMillis();
            // Statistics are created here, so counters cover only the period since the thread
            // started, and stats stays null before that.
            registerAudit();
            while(alive) { 
                try {
                    if (log.isDebugEnabled())
                        log.debug("In NotifierThread.run()");
                    long now = System.currentTimeMillis();
                    if (subscribers.isEmpty()) {
                        // if no subscribers then no notification to send, just
                        // reset the time
                        if (log.isDebugEnabled())
                            log.debug("no listener registered");
                    } else {
                        // Holding the store lock keeps the read-deleted, remove, and read-changed
                        // sequence consistent with other users of the store.
                        synchronized(StoreLock.getInstance()) {
                            // shutdown() may have run while this thread waited for the lock;
                            // checking again avoids a poll after a stop request.
                            if (!alive) {
                                break;
                            }

                            //first we look for the deleted alarms
                            List<StoredAlarm> alarms = alarmDao.getAlarmsMarkedAsDeleted();

                            //we notify for the deletion
    
                            for (StoredAlarm alarm : alarms) {
                                // Deletions are notified before the rows are removed, because
                                // removeAlarms() drops every alarm marked as deleted and they
                                // could not be read afterwards.
                                notifyForDeletion(alarm, alarm.getLastUpdateTime());
                            }
                            if (!alarms.isEmpty()) {
                                //remove the alarms that have been marked as deleted
                                alarmDao.removeAlarms();
                            }
                            //then we look for alarm insert or update
                            alarms = alarmDao.getAlarms(lastCheckTime);
    
                            //we spread the notification of creation and modification
                            for (StoredAlarm alarm : alarms) {
                                // Alarms inserted after the previous check are treated as new;
                                // anything older that reappears is an update.
                                if (alarm.getInsertionTime() > lastCheckTime) {
                                    notifyForInsertion(alarm, alarm.getInsertionTime());
                                } else {
                                    notifyForUpdate(alarm, alarm.getLastUpdateTime());
                                }
                            }
                        }
                    }
                    // now was taken before the queries, so changes written while the queries ran
                    // fall after the next window start and are not lost.
                    lastCheckTime = now;
                    // Success clears the error flag, so the next failure is logged in full again
                    // and getSleepTime() returns to the normal period.
                    inError = false;
                    Thread.sleep(getSleepTime());
                } catch (InterruptedException e) {
                    if (log.isInfoEnabled())
                        log.info("NotifierThread interrupted");
                    alive = false;
                } catch (Exception other) {
                    // Only the first failure of a run logs the stack trace and tries to create a
                    // default store; later failures log one warning line each until a check
                    // succeeds.
                    if (!inError) {
                        inError = true;
                        log.error("Oops cannot check alarms", other);
                        try {
                            // in case the DB is not created.
                            // In case of any error, creates a default DB store.
                            alarmDao.createStore(new SqlStore());
                        } catch (Exception e) {
                            LogHelper.logErrorDebug(log, "Cannot create default DB store", e);
                        }
                    } else {
                        log.warn("Oops still cannot check alarms: {}", other.getLocalizedMessage());
                    }
                    try {
                        // Sleeps with back-off while in error. An interrupt here is swallowed, so
                        // only shutdown() clearing alive ends the loop.
                        Thread.sleep(getSleepTime());
                    } catch (InterruptedException e) {}
                }
            }
            // Runs once the loop ends, whether by shutdown, interrupt, or the break under the
            // lock.
            unregisterAudit();
            if (log.isInfoEnabled())
                log.info("NotifierThread stopped");
        }

        public void shutdown() {
            if (log.isDebugEnabled())
                log.debug("AlarmNotifier requested to stop");
            alive = false;
            interrupt();
        }
    }

    public void subscribe(AlarmListener newListener) {
        if (log.isInfoEnabled())
            log.info("Subscribing AlarmListener " + newListener);
        Subscriber s = new Subscriber(newListener);
        // The full current content is delivered before the subscriber is added to the list, so a
        // polling pass cannot notify this listener while it is still retrieving.
        retrieveAll(newListener);
        if (log.isInfoEnabled())
            log.info(s.toString());
        synchronized (subscribers) {
            subscribers.add(s);
            // Only the first subscriber starts the thread. Later ones join the running thread
            // without starting another one.
            if (!isTaskAlive() && isAutostart() && subscribed() == 1) {
                if (log.isDebugEnabled())
                    log.debug("Notifier automatic start");
                task = new NotifierThread();
                task.start();
            }
        }
    }

    public int subscribed() {
        return subscribers.size();
    }

    /**
     * Gives a newly subscribing listener all previously created 
     * alarms
     **/
    public void retrieveAll(AlarmListener listener){

        try {
            // A timestamp of 0 selects every stored alarm, whatever its age.
            List<StoredAlarm> alarms = alarmDao.getAlarms(0);
            if (log.isDebugEnabled())
                log.debug("AlarmNotifier retrieveAll(): notifying listener that collection is going to start.");
            listener.startRetrieval();
            if (log.isDebugEnabled())
                log.debug("AlarmNotifier retrieveAll(): starting to retrieve the [" + alarms.size() + "] alarms in store");
            for (StoredAlarm alarm : alarms) {

                // UMBConsumer listeners always get a fresh creation object. Other listeners get
                // the stored alarm instance itself.
                listener.onAlarmRetrieved((listener instanceof UMBConsumer) ? alarmFactory.createAlarmCreationInterface(alarm):alarm);

                if (log.isDebugEnabled())
                    log.debug("AlarmNotifier retrieveAll(): alarm [" + alarm.getIdentifier() + "] retrieved");
            }
            if (log.isDebugEnabled())
                log.debug("AlarmNotifier retrieveAll():  all alarms retrieved ");
            listener.endRetrieval();
            if (log.isDebugEnabled())
                log.debug("AlarmNotifier retrieveAll():  listener has been notified that all alarms have been retrieved ");
        } catch (Exception e) {
            // A failure is only logged. The caller still subscribes the listener, which may then
            // have missed startRetrieval or endRetrieval.
            log.error("Cannot retrieve alarms", e);
        }
    }

    public void unsubscribe(AlarmListener listener) {
        if (log.isInfoEnabled())
            log.info("Unsubscribing AlarmListener " + listener);
        synchronized (subscribers) {
            Subscriber toRemove = null;

            for (Subscriber s : subscribers) {
                // Only the first subscription matching by equals() is removed when a listener
                // subscribed more than once.
                if (s.listener.equals(listener)) {
                    toRemove = s;
                    break;
                }
            }

            if (toRemove != null) {
                subscribers.remove(toRemove);
            }

            // With autostart, the thread stops when the last subscriber leaves, mirroring how
            // subscribe() starts it.
            if (isTaskAlive() && isAutostart() && subscribers.isEmpty()) {
                task.shutdown();
            }
        }
    }


    /**
     * Notifies for insertion to all listeners where subscription time is lower 
     * than insertion time.
     * To give old alarms to new listener, have it register earlier, or call
     * a method to force alarm.
     */
    private void notifyForInsertion(StoredAlarm alarm, long insertionTime) {
        // notify of insertion all the listeners

        stats.nbInserted ++;

        synchronized (subscribers) {
            // Counts down to zero, so i == 0 marks the last subscriber. Only that one may receive
            // the stored alarm itself, and earlier ones get their own copy.
            int i = subscribed();
            for(Subscriber s : subscribers) {
                i--;
                // Listeners that subscribed after the insertion are skipped; retrieveAll() already
                // gave them the alarm.
                if (s.subscriptionTime > insertionTime) {
                    if (log.isDebugEnabled())
                        log.debug("Ignore insertion: " + s.subscriptionTime 
                                + " > " + insertionTime);
                } else if (i > 0 || (s.listener instanceof UMBConsumer)){
                    s.listener.onAlarmInserted(alarmFactory.createAlarmCreationInterface(alarm));
                } else {
                    // last subscriber. no need to clone
                    s.listener.onAlarmInserted(alarm);
                }
            }
        }
    }


    /**
     * Notifies for update to all listeners where subscription time is lower 
     * than update time.
     */
    private void notifyForUpdate(StoredAlarm alarm, long updateTime) {
        // notify of changes all the listeners
        if (alarm.getAttributeChanges() == null) {
            log.warn("no changes stored ! for " + alarm.toString());
            return;
        }
        if (log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            for (StoredAttributeChange change : alarm.getAttributeChanges().getAttributeChanges()) {
                sb.append(sb.length()==0?"Stored AttributeChanges --> ":" , ");
                sb.append(change.getName()).append(" = ").append(change.getAttributeChange().getNewValue()
                        + " (was " + change.getAttributeChange().getOldValue() + ")");
                sb.append(" updated at" +change.getUpdateTime());
            }
            log.debug(sb.toString());
        }
        //we have the list of all the attributes that have changed since the beginning of the universe !!!
        //we need to remove the ones that have changed before the last notification date
        List<StoredAttributeChange> tooOldChanges = new ArrayList <StoredAttributeChange> ();
        for (StoredAttributeChange change : alarm.getAttributeChanges().getAttributeChanges()) {
            // Changes at or before the previous check were already notified, so they are dropped.
            // A change exactly at lastCheckTime counts as old.
            if (change.getUpdateTime() <= lastCheckTime) {
                if (log.isDebugEnabled())
                    log.debug("-- Removing too old : " + change.getName());

                tooOldChanges.add(change);
            }
        }
        if (!tooOldChanges.isEmpty()){
            alarm.removeAttributeChanges(tooOldChanges);
        }

        //at that point the stored alarm contains the attributes that have changed since the last check
        AlarmStateChangeInterface stateChanges = null;
        // State changes and value changes are sent as separate notifications. A listener can get
        // two onAlarmUpdated calls for one alarm.
        if (!alarm.getOnlyStateChanges().getAttributeChange().isEmpty()) {
            stateChanges = alarmFactory.createAlarmStateChangeInterface(alarm);
            stateChanges.setAttributeChanges(alarm.getOnlyStateChanges());
            stats.nbStateChanged ++;
        }

        AlarmAttributeValueChangeInterface attributeValueChanges = null;
        if (!alarm.getOnlyAttributeValueChanges().getAttributeChange().isEmpty()) {
            attributeValueChanges = alarmFactory.createAlarmAttributeValueChangeInterface(alarm);
            attributeValueChanges.setAttributeChanges(alarm.getOnlyAttributeValueChanges());
            stats.nbAttributeChanged ++;
        }
        // now notify the listeners
        synchronized (subscribers) {
            int i = subscribed();
            for (Subscriber s : subscribers) {
                i--;
                if (s.subscriptionTime > updateTime) {
                    if (log.isDebugEnabled())
                        log.debug("Ignore update: " + s.subscriptionTime 
                                + " > " + updateTime);
                } else {
                    if (stateChanges != null) {
                        // Every subscriber except the last gets its own copy, so one listener
                        // changing its object cannot affect the others.
                        if (i > 0) {
                            //not the last subscriber, we need to make a clone !
                            AlarmStateChangeInterface clonedSC = alarmFactory.createAlarmStateChangeInterface(alarm);
                            clonedSC.setAttributeChanges(alarm.getOnlyStateChanges());
                            s.listener.onAlarmUpdated(clonedSC);
                        } else {
                            s.listener.onAlarmUpdated(stateChanges);
                        }
                    }
                    if (attributeValueChanges != null) {
                        if (i > 0) {
                            //not the last subscriber, we need to make a clone !
                            AlarmAttributeValueChangeInterface clonedAVC = alarmFactory.createAlarmAttributeValueChangeInterface(alarm);
                            clonedAVC.setAttributeChanges(alarm.getOnlyAttributeValueChanges());
                            s.listener.onAlarmUpdated(clonedAVC);
                        } else {
                            s.listener.onAlarmUpdated(attributeValueChanges);
                        }
                    }
                }
            }
        }
    }


    /**
     * Notifies for deletion to all listeners where subscription time is lower 
     * than deletion time.
     */
    private void notifyForDeletion(StoredAlarm alarm, long deletionTime) {

        stats.nbRemoved ++;

        // now notify the listeners
        synchronized (subscribers) {
            for (Subscriber s : subscribers) {
                if (s.subscriptionTime > deletionTime) {
                    if (log.isDebugEnabled())
                        log.debug("Ignore delete: " + s.subscriptionTime 
                                + " > " + deletionTime);
                } else {
                    // Each listener gets a newly created deletion object, so no last-subscriber
                    // shortcut is needed here.
                    s.listener.onAlarmDeleted(alarmFactory.createAlarmDeletionInterface(alarm));
                }
            }
        }
    }


    public void setAlarmDao(AlarmDao alarmDao) {
        this.alarmDao = alarmDao;
        if (log.isDebugEnabled())
            log.debug("alarmDao=" +alarmDao);
    }

    protected AlarmDao getAlarmDao() {
        return alarmDao;
    }

    public long getCheckTimer() {
        return checkTimer;
    }

    /** timer after which the notifier checks **/
    public void setCheckTimer(long checkTimer) {
        this.checkTimer = checkTimer;
    }

    /** true means that thread is started when someone subscribes **/
    public boolean isAutostart() {
        return autostart;
    }

    /** true means that thread is started when someone subscribes **/
    public void setAutostart(boolean autostart) {
        this.autostart = autostart;
    }

    private NotifierThread task;

    private boolean isTaskAlive() {
        // alive is set only inside run(), so a thread that has started but not yet run counts as
        // not alive and may be started again.
        return task != null && task.alive;
    }

    @PreDestroy
    public void shutdown() {
        if(isTaskAlive()) {
            task.shutdown();
        }
    }

    public void start() {
        if(!isTaskAlive()) {
            task = new NotifierThread();
            task.start();
        }
    }

    /** 
     * subscribe to stats 
     */
    private void registerAudit() {
        stats = new Statistics();
        StoreLock.getInstance().getAlarmNotifiers().add(this);
    }

    private void unregisterAudit() {
        StoreLock.getInstance().getAlarmNotifiers().remove(this);
        stats = null;
    }

    public String getAudit() {
        if (log.isTraceEnabled())
            LogHelper.enter(log, "getAudit()");
        StringBuilder ret = new StringBuilder();
        // With no name set, the object's default toString() identifies this notifier.
        ret.append("DB notifier: " + (name==null ? toString():getName()) + newline);
        ret.append("==================================================" + newline);
        ret.append("Check timer             : " + getCheckTimer() + newline);
        ret.append("In Error                : " + isInError() + newline);
        ret.append("Last check timestamp    : " + DateTimeUtil.toString(lastCheckTime)
                       + " (since " + (System.currentTimeMillis()-lastCheckTime) + " ms)" + newline);
        if (stats != null) {
            ret.append("Nb of alarms inserted   : " + stats.nbInserted + " (since first subscription)" + newline);
            ret.append("Nb of alarms removed    : " + stats.nbRemoved + " (since first subscription)" + newline);
            ret.append("Nb of state changes     : " + stats.nbStateChanged + " (since first subscription)" + newline);
            ret.append("Nb of attr value changes: " + stats.nbAttributeChanged + " (since first subscription)" + newline);
        }
        ret.append("Nb of subscribers:    " + subscribed() + newline);
        // Iterates the synchronized list without holding its lock, so a subscribe or unsubscribe
        // during an audit can break the iteration.
        for (Subscriber s : subscribers) {
            ret.append(s.getAudit());  // will contains the subscriber time and the subscriber itself
        }
        if (log.isTraceEnabled())
            LogHelper.exit(log, "getAudit()");
        return ret.toString();
    }

    private String name = null;
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    class Statistics {
        private long nbInserted = 0;
        private long nbRemoved = 0;
        private long nbStateChanged = 0;
        private long nbAttributeChanged = 0;
    }
    private Statistics stats;


    /** true means that an error occured when checking alarms
     * Used to avoid repeated error logging (when an error is on-going)
     */
    private boolean inError = false;

    public boolean isInError() {
        return inError;
    }

    private long sleepTime = 0; // delta n+1 = 2*delta n 

    private long getSleepTime() {
        if (inError) { 
            // Back-off starts at 1000 ms and doubles each failure: 1000, 2000, 4000, ... 128000,
            // 256000. Once above 150000 ms it drops to 100000, and from there doubles to 200000,
            // which is then reset to 100000.
            sleepTime = sleepTime<1000L? 1000L:((sleepTime>150000L) ? 100000L:2*sleepTime);
        } else {
            // Outside error, the sleep is the check timer and the back-off restarts from it on the
            // next failure.
            sleepTime = getCheckTimer();
        }
        return sleepTime;
    }

}
