/*
 * Feeds alarms from an alarm notifier bean into the value pack's event dispatcher. The flow
 * subscribes itself as the notifier's listener, and each alarm callback bumps a counter, then goes
 * through pushToVP, which stamps a target value pack and source identifier and enqueues the event.
 * start must run first, because it looks up the notifier by its configured name that stop and
 * resynchronization use. start subscribes through resyncFlow and moves the status from Starting to
 * Active or Failed. stop unsubscribes, and resynchronize runs a full retrieval on a single
 * background thread. The counters are reset on each subscribe or retrieval and are read by the
 * statistics and audit reports.
 */
package com.hp.uca.expert.vp.flow.internal;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.store.AlarmFactory;
import com.hp.uca.expert.alarm.store.AlarmListener;
import com.hp.uca.expert.alarm.store.AlarmNotifier;
import com.hp.uca.expert.config.DbFlow;
import com.hp.uca.expert.scenario.internal.ScenarioEligibility;
import com.hp.uca.expert.vp.flow.FlowStatus;
import com.hp.uca.expert.vp.flow.FlowType;
import com.hp.uca.expert.vp.flow.SynchronizationStatus;
import com.hp.uca.expert.vp.flow.db.AlarmFlow;
import com.hp.uca.expert.vp.internal.ActiveValuePack;
import com.hp.uca.expert.x733alarm.AlarmAttributeValueChangeInterface;
import com.hp.uca.expert.x733alarm.AlarmBaseInterface;
import com.hp.uca.expert.x733alarm.AlarmCreationInterface;
import com.hp.uca.expert.x733alarm.AlarmDeletionInterface;
import com.hp.uca.expert.x733alarm.AlarmStateChangeInterface;

import java.io.StringWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UCA Expert database flow
 * 
 */
public class DBFlow extends AlarmFlow implements AlarmListener {
   
   private static Logger log = LoggerFactory.getLogger(DBFlow.class);
    
   /**
    * Used as the JAXB output encoding when the configuration is marshalled in getXML.
    */
   public static final String CHARACTER_ENCODING_UTF8 = "UTF-8";
    
   /**
    * Returned by getSourceIdentifier when the configuration gives no source identifier (null only;
    * an empty string is returned as is).
    */
   private static final String DEFAULT_SOURCE_IDENTIFIER = "DB";

   private final DbFlow dbFlow;

   /**
    * Null until start finds the bean; stop and every resynchronization call it.
    */
   private AlarmNotifier dbBean;

   /**
    * Created lazily by getPool on the first resynchronize call, with a single thread.
    */
   private ExecutorService pool;

   private final Statistics stats;

   /**
    * Built from the configured eligibility scope; only onAlarmRetrieved consults it, so inserted,
    * updated and deleted alarms are forwarded without this check.
    */
   private final ScenarioEligibility scope;

   
   /**
    * DBFlow constructor
    * 
    * @param avp a reference to the avp
    * @param dbFlow dbFlow
    */
   public DBFlow(final ActiveValuePack avp, final DbFlow dbFlow) {
      super(avp);
      this.dbFlow = dbFlow;
      // The flow is marked Dynamic at construction, whatever its automatic-start setting.
      setFlowType(FlowType.Dynamic);
      stats = new Statistics();
      scope = new ScenarioEligibility(dbFlow.getEligibilityScope());
   }
   
   /**
    * accessor for dbFlow
    * @return the dbflow
    */
   public DbFlow getDbFlow() {
       return dbFlow;
   }
   
   /**
    * The existing target is checked before it is overwritten. With vpName "V##" and flow name
    * "db1", an event already targeted "V##other" is dropped when filterOut is true; otherwise its
    * target becomes "V##db1".
    */
   private void pushToVP(AlarmBaseInterface e, boolean filterOut) {
      if (log.isDebugEnabled()) {
         log.debug("Pushing event to dispatcher : " + e.toString());
      }
      
      final String vpName = getActiveValuePack().getNameVersion() + "##";
    //only for alarmCreations, remove alarm from self originating VP on creation
      if (filterOut && e.getTargetValuePack() != null && e.getTargetValuePack().startsWith(vpName) ) {
         if (log.isDebugEnabled()) {
            log.debug("Ignoring event cuz coming from " + e.getTargetValuePack());
         }
         return;
      } 

      if (log.isDebugEnabled()) {
         log.debug("Setting targetValuePack=" + vpName + getName()+" before dispatching");
         log.debug("and setting sourceIdentifier="+getSourceIdentifier());
      }
      
      
      // Overwriting the target makes every forwarded event carry this flow's full
      // "nameVersion##flowName" address, replacing any previous value.
      e.setTargetValuePack(vpName + getName());
      //identify db flow as source for possible monitoring scenario internal inference
      e.setSourceIdentifier(getSourceIdentifier());
      getActiveValuePack().getDispatcher().enqueueEvent(e);
   }

   
   /**
    * Falls back to "DB" only when the configured value is null.
    */
   public String getSourceIdentifier(){
  	String s = dbFlow.getSourceIdentifier();
  	if (s==null){
  		return DEFAULT_SOURCE_IDENTIFIER;
  	}
  	return s;
  }
   
   @Override
   public void onAlarmUpdated(AlarmStateChangeInterface stateChanges) {
      // Updates and deletions are counted and forwarded unconditionally, without the eligibility
      // check or the self-origin filter.
      stats.nbScUpdated++;
      pushToVP(stateChanges, false);
   }

   @Override
   public void onAlarmUpdated(AlarmAttributeValueChangeInterface attributeValueChanges) {
      stats.nbAvcUpdated++;
      pushToVP(attributeValueChanges, false);
   }

   @Override
   public void onAlarmDeleted(AlarmDeletionInterface deletedAlarm) {
      stats.nbDeleted++;
      pushToVP(deletedAlarm, false);
   }

   @Override
   public void onAlarmRetrieved(AlarmCreationInterface alarm) {
      // An ineligible retrieved alarm is counted in nbIneligible and never reaches the dispatcher.
      if (scope.isAlarmEligible(alarm)) {
         stats.nbRetrieved++;
         pushToVP(alarm, false);
      } else {
         stats.nbIneligible++;
         if (log.isDebugEnabled()) {
             log.debug("retrievedAlarm : " + alarm + " not eligible to " + scope.getAlarmEligibilityPolicy());
         }
      }
   }

   @Override
   public void onAlarmInserted(AlarmCreationInterface alarm) {
      stats.nbInserted++;
      // When self feed is enabled, filterOut is false and nothing is dropped. When it is disabled,
      // inserted alarms already targeted at this value pack are discarded.
      pushToVP(alarm, !getDbFlow().isSelfFeed());
   }

   @Override
   public String getName() {
      return dbFlow.getName();
   }

   /**
    * The output is indented, UTF-8 and a fragment, so it has no XML declaration. Wrapping the
    * config in a JAXBElement named "dbFlow" sets the root element name. The XML is appended to the
    * given buffer, and that same buffer is returned.
    */
   private static StringBuffer toStringBufferInternal(DbFlow dbFlow, JAXBContext jaxbContext, StringBuffer modelAsString) throws JAXBException {
       final Marshaller m = jaxbContext.createMarshaller();
       final StringWriter output = new StringWriter();
       m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
       m.setProperty(Marshaller.JAXB_ENCODING, CHARACTER_ENCODING_UTF8);
       m.setProperty(Marshaller.JAXB_FRAGMENT, true);

       JAXBElement<DbFlow> jaxbElement = new JAXBElement<DbFlow>(QName.valueOf("dbFlow"), DbFlow.class, dbFlow);
       m.marshal(jaxbElement, output);

       // deal with model
       modelAsString.append(output);

       return modelAsString;
   }

   @Override
   public String getXML() {
       // Returns "" when there is no configuration. A marshalling failure is logged, and its text
       // becomes the return value instead of an exception.
       String modelXml = "";
       if (getDbFlow() != null) {
           try {
               StringBuffer modelAsString = new StringBuffer();

               // A new JAXBContext is built on every call.
               JAXBContext context = JAXBContext.newInstance(DbFlow.class);
               if (context != null) {
                   modelAsString = toStringBufferInternal(getDbFlow(), context, modelAsString);
                   modelXml = modelAsString.toString();
               }
           } catch (JAXBException e) {
               if (log.isErrorEnabled()) {
                   log.error("Error marshalling DB Flow to XML: ", e);
               }
               modelXml = "Error marshalling DB Flow to XML: " + e.toString();
           }
       }
       return modelXml;
   }
   

   @Override
   public String start() {
      if (log.isDebugEnabled()) {
         log.debug("Starting DBFlow : " + getName());
      }
      setFlowStatus(FlowStatus.Starting);
      try {
         // Any lookup failure, such as a missing bean or one that is not an AlarmNotifier
         // (ClassCastException), marks the flow Failed and returns before any subscription.
         dbBean = (AlarmNotifier) getActiveValuePack().getApplicationContext().getBean(dbFlow.getDbNotifierName());
      } catch (Exception e) {
         setFlowStatus(FlowStatus.Failed);
         return "Cannot start DB Flow. Cannot find bean " + dbFlow.getDbNotifierName() + ": "
               + e.getLocalizedMessage();
      }

      // Passing true makes resyncFlow subscribe rather than retrieve. It resets the counters first
      // and sets Failed if subscribing throws.
      resyncFlow(true);

      // A subscription error leaves the Failed status set by resyncFlow in place.
      if (getFlowStatus() == FlowStatus.Failed) {
         return "Cannot start DB Flow " + getName() + ". Cannot subscribe to " + dbFlow.getDbNotifierName();
      }
      setFlowStatus(FlowStatus.Active);
      return "DB Flow " + getName() + " started";
   }

   @Override
   public String stop() {
      if (log.isDebugEnabled()) {
         log.debug("Stopping DBFlow : " + getName());
      }
      setFlowStatus(FlowStatus.Stopping);

      try {
         // Needs the notifier found by start; any exception here, including one from a null
         // notifier, leaves the flow Failed and returns a message.
         dbBean.unsubscribe(this);
      } catch (Exception e) {
         setFlowStatus(FlowStatus.Failed);
         return "Cannot stop DB Flow : " + e.getLocalizedMessage();
      }

      setFlowStatus(FlowStatus.Inactive);
      // Stopping also clears the synchronization status to None, so a stopped flow reports no sync
      // state.
      setSynchronizationStatus(SynchronizationStatus.None);
      return "DB Flow " + getName() + " stopped";
   }

   @Override
   public String resynchronize() {
      if (log.isDebugEnabled()) {
         log.debug("Resynchronizing DBFlow : " + getName());
      }
      
      // The task is queued on the single-thread pool, so the method returns before retrieval
      // finishes, and successive requests run one after another.
      getPool().execute(new ResynchronizeTask());

      return "DB Flow " + getName() + " resynchronization in process";
   }
   
   @Override
   public String getStatistics() {
      if (log.isTraceEnabled()) {
         LogHelper.enter(log, "getStatistics()");
      }
      StringBuilder ret = new StringBuilder();
      // newline is inherited, and super.getStatistics supplies the common flow lines between the
      // header and these counters.
      ret.append("DB flow: " + getName() + newline);
      ret.append("==================================================" + newline);
      ret.append(super.getStatistics());
      ret.append("Number of ineligible alarms:" + stats.nbIneligible + newline);
      ret.append("Number of retrieved alarms: " + stats.nbRetrieved + newline);
      ret.append("Number of inserted alarms:  " + stats.nbInserted + newline);
      ret.append("Number of deleted alarms:   " + stats.nbDeleted + newline);
      ret.append("Number of SC update alarms: " + stats.nbScUpdated + newline);
      ret.append("Number of AVC update alarms:" + stats.nbAvcUpdated + newline);
      
      if (log.isTraceEnabled()) {
         LogHelper.exit(log, "getStatistics()");
      }
      return ret.toString();
   }
   
   
   @Override
   public String getAudit() {
      if (log.isTraceEnabled()) {
         LogHelper.enter(log, "getAudit()");
      }
      StringBuilder ret = new StringBuilder();
      // Unlike getStatistics, the audit header uses toString, so it shows the "nameVersion##name"
      // address rather than the bare name.
      ret.append("DB flow: " + toString() + newline);
      ret.append("==================================================" + newline);
      ret.append(super.getAudit());
      ret.append("Nb of ineligible alarms:" + stats.nbIneligible + newline);
      ret.append("Nb of retrieved alarms: " + stats.nbRetrieved + newline);
      ret.append("Nb of inserted alarms:  " + stats.nbInserted + newline);
      ret.append("Nb of deleted alarms:   " + stats.nbDeleted + newline);
      ret.append("Nb of SC updated alarms:" + stats.nbScUpdated + newline);
      ret.append("Nb of AVC update alarms:" + stats.nbAvcUpdated + newline);

      if (log.isTraceEnabled()) {
         LogHelper.exit(log, "getAudit()");
      }
      return ret.toString();
   }
   
   public String toString() {
      return getValuePack().getNameVersion() + "##" +  getName();
   }
   
   
   /**
    * Counters are zeroed before every subscribe or retrieve, so they count only events since the
    * last start or resync. A failure is logged at info level and turned into the Failed status
    * instead of being thrown; start checks that status afterwards.
    */
   private void resyncFlow(boolean firstStart) {
      stats.reset();
      try {
         if (firstStart) {
            dbBean.subscribe(this);
         } else {
            dbBean.retrieveAll(this);
         }
      } catch (Exception e) {
         if (log.isInfoEnabled()) {
            log.info("Cannot resynchronize DB Flow"+e.getLocalizedMessage());   
         }
         setFlowStatus(FlowStatus.Failed);
      }
   }
   
   @Override
    public boolean isAutomaticStart() {
        return getDbFlow().isAutomaticStart();
    }

    private ExecutorService getPool() {
        if (pool == null) {
            pool = Executors.newFixedThreadPool(1);
        }
        return pool;
    }
    
    /**
     * Runs resyncFlow(false), a retrieveAll, on the pool thread; the counter reset also happens on
     * that thread.
     */
    class ResynchronizeTask implements Runnable {
        public void run() {
            if (log.isTraceEnabled()) {
                log.trace("ResynchronizeTask started on " + getName() + " ...");
            }    
            resyncFlow(false);
            if (log.isTraceEnabled()) {
                log.trace("ResynchronizeTask ended on " + getName() + " ...");
            }
        }
    }
    
    /**
     * Plain long counters, incremented by the listener callbacks and zeroed by reset; the report
     * methods read them.
     */
    class Statistics {
       private long nbIneligible;
       private long nbRetrieved;
       private long nbInserted;
       private long nbScUpdated;
       private long nbAvcUpdated;
       private long nbDeleted;
       
       /**
        * Calling reset here starts all six counters at zero.
        */
       Statistics() {
          reset();
       }
       
       /**
        * reset the statistics
        */
       void reset() {
          nbIneligible = 0;
          nbRetrieved = 0;
          nbInserted = 0;
          nbScUpdated = 0;
          nbAvcUpdated = 0;
          nbDeleted = 0;
       }
    }

    @Override
    public boolean isLastEventReceivedFirstDuringResynchronization() {
      return getDbFlow().isLastEventReceivedFirstDuringResynchronization();
    }
    
    /**
     * The begin marker is built by AlarmFactory and passes through pushToVP without filtering, so
     * it carries this flow's target and source identifier like the alarms it frames.
     */
    @Override
    public void startRetrieval() {
      pushToVP(AlarmFactory.getInstance().createBeginSynchronizationInterface(), false);
    }
    
    @Override
    public void endRetrieval() {
      // The end marker takes the same path as the begin marker and is not counted in the
      // statistics.
      pushToVP(AlarmFactory.getInstance().createEndSynchronizationInterface(), false);
    }
    
}
