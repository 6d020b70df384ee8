/*
 * Sets up a per-flow collector that is fed by an AlarmNotifier bean taken from a value pack's
 * Spring application context. onInitialization reads five list-valued consumer parameters and
 * refuses a flow identifier that already has a registered collector. It then looks up the
 * notifier, lets the parent class create the queue and forwarder, builds a UMBConsumer and
 * subscribes it to the notifier. Destruction unsubscribes before the parent releases the queue,
 * and resynchronization runs the consumer against the same notifier before returning the parent's
 * reply. In test mode no notifier is looked up or subscribed, and setDbNotifier can supply one
 * later.
 */
package com.hp.uca.expert.mediation.adapter;

import com.hp.uca.expert.alarm.store.AlarmNotifier;
import com.hp.uca.expert.alarm.store.UMBConsumer;
import com.hp.uca.expert.engine.AppContextHelper;
import com.hp.umb.adapter.ActionReply;
import com.hp.umb.adapter.exceptions.CollectorException;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * UcaDbCollector collects from UcaDb through the AlarmNotifier bean of the value pack application context
 * given in the consumer parameters. The "dbNotifier" bean is used when no notifier parameter is given.
 */
public class UcaDbCollector extends UcaDynamicCollector {
    private static final Logger LOG = LoggerFactory.getLogger(UcaDbCollector.class);


    /**
     * onInitialization reads these names by position: 0 test, 1 vp, 2 notifier, 3 summarize, 4
     * eligibilityScope.
     */
    private static final String[] PARAMS = {"test", "vp", "notifier", "summarize", "eligibilityScope"};

    /**
     * Set by onInitialization outside test mode, or by setDbNotifier.
     */
    private AlarmNotifier dbNotifier;
    private UMBConsumer umbConsumer;

    @Override
    public void onInitialization() throws CollectorException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("UcaDbCollector.onInitialization with parameters:" + getParameters());
        }
        // Each parameter value is a list and only its first element is read; any non-empty first
        // value turns test mode on, so "false" turns it on as well.
        boolean testMode = getParameters().get(PARAMS[0]) != null
                && !((String) ((List) getParameters().get(PARAMS[0])).get(0)).isEmpty();

        // Null when absent, and passed unchanged to AppContextHelper.
        String vpNameVersion = getParameters().get(PARAMS[1]) != null
                ? (String) ((List) getParameters().get(PARAMS[1])).get(0) : null;

        String notifier = getParameters().get(PARAMS[2]) != null
                && !((String) ((List) getParameters().get(PARAMS[2])).get(0)).isEmpty()
                ? (String) ((List) getParameters().get(PARAMS[2])).get(0) : "dbNotifier";

        // Boolean.valueOf gives true only for "true" in any case, so "yes" or "1" give false, as
        // does an absent parameter.
        boolean summarize = getParameters().get(PARAMS[3])!=null
                ? Boolean.valueOf((String) ((List) getParameters().get(PARAMS[3])).get(0)) : false;

        // An absent or empty value becomes the string "true".
        String eligibilityScope = getParameters().get(PARAMS[4])!=null
                && !((String) ((List) getParameters().get(PARAMS[4])).get(0)).isEmpty()
                ? (String) ((List) getParameters().get(PARAMS[4])).get(0) : "true";

        if (LOG.isDebugEnabled()) {
            LOG.debug(Arrays.asList(PARAMS)+" --> (" + testMode + "," + vpNameVersion + "," + notifier
                  +","+summarize+","+eligibilityScope+")");
        }


        // Checked before any lookup or registration, so a duplicate flow identifier fails without
        // touching the existing collector's queue or registry entry.
        if (UcaDynamicCollector.getCollector(this.getFlowIdentifier()) != null) {
            throw new CollectorException("Collector already registered for " + this.getFlowIdentifier());
        }
        if (!testMode) {
            // Looked up before super.onInitialization, so a missing context or bean aborts before
            // any queue is registered with UcaAdapter.
            this.dbNotifier = getAlarmNotifier(vpNameVersion, notifier);
        }
        super.onInitialization();
        // Built after the parent has created the queue and forwarder, so both already exist when
        // this collector is handed to the consumer.
        this.umbConsumer = new UMBConsumer(summarize, eligibilityScope, this);
        if (!testMode) {
            this.dbNotifier.subscribe(umbConsumer);
        }

    }

    @Override
    public void onDestruction() {
        // Unsubscribing first stops the notifier from feeding the consumer before the parent
        // removes the flow's queue and registry entry.
        this.dbNotifier.unsubscribe(this.umbConsumer);
        super.onDestruction();
    }

    @Override
    public ActionReply resynchCollection() {
        // The consumer resynchronizes from the same notifier, then the parent's SUCCESS reply is
        // returned.
        umbConsumer.resynchronize(dbNotifier);
        return super.resynchCollection();
    }

    /**
     * Retrieve the alarm notifier from the application context of the consumer
     * @param vpNameVersion the vp name version of the consumer
     * @param notifier the name of the AlarmNotifier
     * @return the AlarmNotifier bean
     * @throws CollectorException if the application context or the bean cannot be retrieved
     */
    private static AlarmNotifier getAlarmNotifier(String vpNameVersion, String notifier) throws CollectorException {
        ApplicationContext applicationContext;
        try {
            applicationContext = AppContextHelper.getVpAppContext(vpNameVersion);
        } catch (Exception e) {
            // Only the message of the cause is kept in the new exception.
            throw new CollectorException(e.getMessage());
        }
        try {
            // A bean of another type raises ClassCastException here, which is also turned into a
            // CollectorException.
            return (AlarmNotifier) applicationContext.getBean(notifier);
        } catch (Exception e) {
            // Logged at info with its stack trace, then rethrown with the cause attached.
            if (LOG.isInfoEnabled()) LOG.info("Cannot get bean " + notifier, e);
            throw new CollectorException("Cannot get bean " + notifier, e);
        }

    }

    /**
     * Subscribes the umbConsumer created in onInitialization, so it must be called after
     * initialization, for example to give a test-mode collector its notifier.
     */
    protected void setDbNotifier(AlarmNotifier dbNotifier) {
        this.dbNotifier = dbNotifier;
        this.dbNotifier.subscribe(umbConsumer);
    }
}
