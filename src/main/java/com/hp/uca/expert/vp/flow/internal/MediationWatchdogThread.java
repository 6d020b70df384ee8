package com.hp.uca.expert.vp.flow.internal;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.vp.flow.FlowType;
import com.hp.uca.expert.vp.flow.ValuePackMediationFlow;
import com.hp.uca.expert.vp.internal.ActiveValuePack;
import com.hp.uca.expert.vp.internal.ValuePackManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thread to manage fail over mechanism and reconnection recovery
 */
public class MediationWatchdogThread extends Thread {

    private static Logger log = LoggerFactory.getLogger(MediationWatchdogThread.class);

    // status check period property
    private static final String MEDIATIONFLOWS_STATUSCHECK_PERIOD_KEY = "uca.ebc.mediationflows.statuscheck.period";

    /**
     * Period in milliseconds, 30 seconds, used when the property is missing, not numeric, or not
     * positive.
     */
    private static final int DEFAULT_MEDIATIONFLOWS_STATUSCHECK_PERIOD = 30000;

    private int mediationFlowsStatusCheckPeriod;

    private static final String MEDIATION_THREAD_NAME = "T-MediationWatchdog";

    // reference to the ValuePackManager
    private ValuePackManager valuePackManager;

    private boolean running = true;

    /**
     * Constructor
     * @param valuePackManager the valuePackManager
     */
    public MediationWatchdogThread(ValuePackManager valuePackManager) {
        super(MEDIATION_THREAD_NAME);
        this.valuePackManager = valuePackManager;

        // retrieve the configured time period
        // or set default value instead
        String timePeriod = "";
        try {
            timePeriod = this.valuePackManager.getProp().getObject().getProperty(MEDIATIONFLOWS_STATUSCHECK_PERIOD_KEY);
            mediationFlowsStatusCheckPeriod = Integer.parseInt(timePeriod);
            // Make sure we have a positive value
            if (mediationFlowsStatusCheckPeriod <= 0) {
                // Zero or negative periods are routed to the default through the same catch path
                // as parse errors.
                throw new NumberFormatException();
            }
        } catch (Exception e) {
            log.warn(MEDIATIONFLOWS_STATUSCHECK_PERIOD_KEY + "[" + timePeriod + "] "
                    + "property is not found or invalid. Using default value instead: "
                    + DEFAULT_MEDIATIONFLOWS_STATUSCHECK_PERIOD);
            mediationFlowsStatusCheckPeriod = DEFAULT_MEDIATIONFLOWS_STATUSCHECK_PERIOD;
        }
    }

    @Override
    public void run() {
        // Thread.run does nothing here, since the thread was built with no Runnable.
        super.run();

        log.debug("Starting " + MEDIATION_THREAD_NAME);

        // loop until interrupted
        while (running) {
            try {
                // sleep time period (in millisec)
                Thread.sleep(mediationFlowsStatusCheckPeriod);

                // Works on a copy of the value pack map, so the map lock is not held while flows
                // are checked.
                for (ActiveValuePack valuePack : extractActiveValuePack()) {
                    // A failure in one value pack is logged and the loop moves on, so the others
                    // are still checked.
                    try {
                        // search for each mediation flow if they are available or not
                        checkMediationAvailability(valuePack);
                    } catch (Exception e) {
                        if (log.isErrorEnabled()) {
                            log.error("Error received while checking mediation availability for " + valuePack.getNameVersionTextual(), e);
                        }
                    }
                }
            } catch (InterruptedException e) {
                // interruption signal received,
                // stop the watchdog loop
                running = false;
            } catch (Throwable t) {
                // backup catching mechanism: all catching should be done before this point,
                // but the watchdog thread must be kept alive in any case
                if (log.isErrorEnabled()) {
                    log.error("Error received while checking mediation availability", t);
                }
            }
        }

        log.debug(MEDIATION_THREAD_NAME + " STOPPED");
    }

    /**
     * Active and Failover flows only get a status check; a Failed flow is restarted only if it is
     * a ValuePackMediationFlowImpl of type Dynamic.
     */
    private void checkMediationAvailability(ActiveValuePack valuePack) {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "checkMediationAvailability()", valuePack.getNameVersion());
        }

        // use to execute stuff outside of the synchronized block
        List<ValuePackMediationFlow> flows = new ArrayList<ValuePackMediationFlow>();
        // need to synchronize map iteration
        synchronized (valuePack.getValuePackMediationFlows()) {
            // iteration through mediationFlows
            for (ValuePackMediationFlow valuePackMediationFlow : valuePack.getValuePackMediationFlows().values()) {
                flows.add(valuePackMediationFlow);
            }
        }

        // use to execute stuff outside of the synchronized block
        for (ValuePackMediationFlow valuePackMediationFlow : flows) {
            // if no failover active, locally check status
            // if failover active, try to set the main mediation
            switch (valuePackMediationFlow.getFlowStatus()) {
            case Active:
            case Failover:
                // check status
                valuePackMediationFlow.status();
                break;
            case Failed:
                // try to restart only ValuePackMediationFlowImpl flows
                // otherwise let it Failed
                if (valuePackMediationFlow instanceof ValuePackMediationFlowImpl) {
                    // BUT do start ONLY IF AUTOMATICALLY started (ie, FlowType = Dynamic)
                    // to not bring up automatically inactive flows !
                    if (valuePackMediationFlow.getFlowType() == FlowType.Dynamic) {
                        valuePackMediationFlow.start();
                    } else {
                        valuePackMediationFlow.status();
                    }
                }
                break;
            default:
                // do nothing
            }

            // in any case - update MF's "last action timestamp"
            valuePackMediationFlow.setLastActionTimeStampToNow();
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "checkMediationAvailability()", valuePack.getNameVersion());
        }
    }

    /**
     * Returns a snapshot taken under the map's monitor, which is safe to iterate after the lock is
     * released.
     */
    private Collection<ActiveValuePack> extractActiveValuePack() {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "extractActiveValuePack()");
        }
        Collection<ActiveValuePack> activeValuePacks = new ArrayList<ActiveValuePack>();

        // need to synchronize map iteration
        synchronized (valuePackManager.getActiveValuePackMap()) {
            for (ActiveValuePack vp : valuePackManager.getActiveValuePackMap().values()) {
                activeValuePacks.add(vp);
            }
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "extractActiveValuePack()");
        }

        return activeValuePacks;
    }
}
