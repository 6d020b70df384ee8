/* Stand-in for the maker's com.hp.uca.mediation.action library (not available): an action run through the in-JVM mediation bus. */
package com.hp.uca.mediation.action.client;

import com.hp.uca.common.callback.Callback;
import com.hp.uca.common.properties.exception.ConfigurationFileException;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.mediation.action.exception.UcaActionExecutionException;
import com.hp.uca.mediation.action.exception.UcaActionInitializationException;
import com.hp.uca.mediation.action.jaxws.ActionRequest;
import com.hp.uca.mediation.action.registry.ActionRegistry;
import com.hp.uca.mediation.action.registry.ActionRoutingInformation;
import com.hp.umb.adapter.ActionReply;
import com.hp.umb.adapter.BaseAdapter;
import com.hp.umb.adapter.Parameter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An action: key/value commands run by the bus action its reference is routed to; once done, kept under its target scenario.
 */
public class Action {
	private static final Logger LOG = LoggerFactory.getLogger(Action.class);

	private static final long TIMEOUT = 60000L;

	private static final AtomicLong NEXT_ID = new AtomicLong();

	private final long actionId = NEXT_ID.incrementAndGet();
	private final String actionReference;
	private final ActionRequest.Command command = new ActionRequest.Command();
	private final Map<String, String> output = new LinkedHashMap<String, String>();
	private final CountDownLatch done = new CountDownLatch(1);
	private volatile ActionStatus actionStatus = ActionStatus.Created;
	private String actionSubStatus = "";
	private String actionStatusExplanation = "";
	private MediationType mediationType;
	private ActionRoutingInformation route;
	private String targetScenario;
	private boolean actionThrewException;
	private boolean actionTimedOut;
	private boolean readyToRetract;
	private boolean scenarioStopping;
	private boolean testOnly;
	private long actionResponseTime;
	private Callback callback;

	public Action(String actionReference) throws UcaActionInitializationException {
		if (actionReference == null || actionReference.trim().isEmpty()) {
			throw new UcaActionInitializationException("An action needs an action reference");
		}
		this.actionReference = actionReference;
	}

	public void addCommand(String key, String value) {
		ActionRequest.Command.Entry entry = new ActionRequest.Command.Entry();
		entry.setKey(key);
		entry.setValue(value);
		command.getEntry().add(entry);
	}

	/** Runs the action and waits for its reply; a test-only action completes at once without running. */
	public void executeSync() throws UcaActionExecutionException {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "executeSync()", actionId, actionReference);
		}
		synchronized (this) {
			if (actionStatus != ActionStatus.Created) {
				throw new UcaActionExecutionException("Action " + actionId + " already executed");
			}
			actionStatus = ActionStatus.Pending;
		}
		ActionManager manager = ActionManager.getActionManager();
		if (testOnly || manager.isTestOnly()) {
			finish(ActionStatus.Completed, "TEST_ONLY", "Test only: the action is not sent to the mediation", null, false, false);
		} else if (prepare()) {
			manager.submit(this);
			try {
				if (!done.await(TIMEOUT, TimeUnit.MILLISECONDS)) {
					finish(ActionStatus.Failed, "TIMEOUT", "The OUT message was not received within " + TIMEOUT + " ms", null, false, true);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				finish(ActionStatus.Failed, "INTERRUPTED", "Interrupted while waiting for the reply", null, false, true);
			}
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "executeSync()", actionStatus);
		}
	}

	private boolean prepare() {
		try {
			route = ActionRegistry.getInstance().findRoute(actionReference);
		} catch (ConfigurationFileException e) {
			finish(ActionStatus.Failed, "NO_REGISTRY", "Action registry unavailable: " + e.getMessage(), null, true, false);
			return false;
		}
		if (route == null) {
			finish(ActionStatus.Failed, "NO_ROUTE", "No route for action reference " + actionReference + " in the action registry", null, false, false);
		} else if ((mediationType = route.getMediationType()) != MediationType.UMB) {
			finish(ActionStatus.Failed, "NO_ROUTE", "No " + mediationType + " mediation available for action reference " + actionReference, null, false, false);
		} else if (ActionManager.getUcaAdapter() == null) {
			finish(ActionStatus.Failed, "NO_ADAPTER", "No mediation adapter to execute action reference " + actionReference, null, false, false);
		}
		return actionStatus == ActionStatus.Pending;
	}

	/** Runs the bus action of the route; called by an action thread. */
	void perform() {
		synchronized (this) {
			if (actionStatus != ActionStatus.Pending) {
				return;
			}
			actionStatus = ActionStatus.Executing;
		}
		BaseAdapter adapter = ActionManager.getUcaAdapter();
		List<Parameter> params = new ArrayList<Parameter>();
		for (ActionRequest.Command.Entry e : command.getEntry()) {
			params.add(new Parameter(e.getKey(), e.getValue()));
		}
		try {
			ActionReply reply = adapter.executeAction(route.getAdapterName() == null ? adapter.getName() : route.getAdapterName(),
					route.getActionName() == null ? actionReference : route.getActionName(), params);
			if (reply == null) {
				finish(ActionStatus.Failed, "NO_REPLY", "The action gave no reply", null, false, false);
			} else {
				finish(reply.getStatus() == com.hp.umb.adapter.ActionStatus.SUCCESS ? ActionStatus.Completed : ActionStatus.Failed,
						String.valueOf(reply.getStatus()), reply.getStatusExplanation(), reply.getOutputParameters(), false, false);
			}
		} catch (Exception e) {
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			finish(ActionStatus.Failed, e.getClass().getSimpleName(), e.getMessage(), null, true, false);
		}
	}

	private synchronized void finish(ActionStatus status, String subStatus, String explanation, List<Parameter> out, boolean threw,
			boolean timedOut) {
		if (actionStatus == ActionStatus.Completed || actionStatus == ActionStatus.Failed) {
			return;
		}
		actionStatus = status;
		actionSubStatus = subStatus;
		actionStatusExplanation = explanation == null ? "" : explanation;
		if (out != null) {
			for (Parameter p : out) {
				output.put(p.getKey(), p.getValueAsString());
			}
		}
		actionThrewException = threw;
		actionTimedOut = timedOut;
		actionResponseTime = System.currentTimeMillis();
		if (targetScenario != null && !scenarioStopping) {
			ActionManager.getActionManager().addExecutedAction(targetScenario, this);
		}
		done.countDown();
	}

	/** Cancels a queued action: it fails as cancelled. */
	public synchronized void cancel() throws UcaActionExecutionException {
		if (actionStatus == ActionStatus.Executing) {
			throw new UcaActionExecutionException("Action " + actionId + " is being executed and cannot be cancelled");
		}
		if (actionStatus == ActionStatus.Pending) {
			finish(ActionStatus.Failed, "CANCELLED", "Action cancelled", null, false, false);
		}
	}

	public synchronized String toFormattedString() {
		return String.format("Action %d [%s] for %s%n  status: %s (%s) %s%n  command: %s%n  output: %s", actionId, actionReference,
				targetScenario, actionStatus, actionSubStatus, actionStatusExplanation, commandString(), output);
	}

	private String commandString() {
		StringBuilder b = new StringBuilder();
		for (ActionRequest.Command.Entry e : command.getEntry()) {
			b.append(b.length() == 0 ? "" : ", ").append(e.getKey()).append('=').append(e.getValue());
		}
		return b.toString();
	}

	public long getActionId() {
		return actionId;
	}

	public ActionRequest.Command getCommand() {
		return command;
	}

	public ActionStatus getActionStatus() {
		return actionStatus;
	}

	public synchronized String getActionSubStatus() {
		return actionSubStatus;
	}

	public synchronized String getActionStatusExplanation() {
		return actionStatusExplanation;
	}

	/** @return the mediation of the route, known once executed */
	public synchronized MediationType getMediationType() {
		return mediationType;
	}

	public synchronized boolean isActionThrewException() {
		return actionThrewException;
	}

	public synchronized boolean isActionTimedOut() {
		return actionTimedOut;
	}

	/** @return the time the action ended, in ms */
	public synchronized long getActionResponseTime() {
		return actionResponseTime;
	}

	synchronized String getTargetScenario() {
		return targetScenario;
	}

	public synchronized void setTargetScenario(String targetScenario) {
		this.targetScenario = targetScenario;
	}

	public void setTestOnly(boolean testOnly) {
		this.testOnly = testOnly;
	}

	/** Once set, the result of the action is no longer handed to its scenario. */
	public synchronized void setScenarioStopping(boolean scenarioStopping) {
		this.scenarioStopping = scenarioStopping;
	}

	public boolean isReadyToRetract() {
		return readyToRetract;
	}

	public void setReadyToRetract(boolean readyToRetract) {
		this.readyToRetract = readyToRetract;
	}

	/** @return the call made when the scenario handles the result, or null */
	public Callback getCallback() {
		return callback;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}
}
