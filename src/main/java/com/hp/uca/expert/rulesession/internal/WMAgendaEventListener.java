package com.hp.uca.expert.rulesession.internal;

import com.hp.uca.common.misc.Constants;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;

import org.drools.event.rule.ActivationCancelledEvent;
import org.drools.event.rule.ActivationCreatedEvent;
import org.drools.event.rule.ActivationEvent;
import org.drools.event.rule.AfterActivationFiredEvent;
import org.drools.event.rule.AgendaEventListener;
import org.drools.event.rule.AgendaGroupPoppedEvent;
import org.drools.event.rule.AgendaGroupPushedEvent;
import org.drools.event.rule.BeforeActivationFiredEvent;
import org.drools.event.rule.RuleFlowGroupActivatedEvent;
import org.drools.event.rule.RuleFlowGroupDeactivatedEvent;
import org.drools.runtime.KnowledgeRuntime;
import org.drools.runtime.rule.FactHandle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * the event listener for the agenda
 */
public class WMAgendaEventListener implements AgendaEventListener {

	private static Logger log = LoggerFactory.getLogger(WMAgendaEventListener.class);

	/**
	 * The scenario argument is accepted but not kept; this listener only logs and holds no state
	 * beyond the shared logger.
	 */
	public WMAgendaEventListener(ScenarioImpl scenario) {
	}

	/**
	 * Tiny method to display a propagation type as String
	 * 
	 * @param type
	 * @return
	 */
	private String displayType(int type) {
		// Unknown codes fall through to this bracketed form, so a type 7 prints as "[7] " rather
		// than being dropped.
		String ret = "[" + type + "] ";
		// The numeric codes are matched one by one; a code added later shows up in its raw
		// bracketed form until a branch is added here.
		if (type == 0) {
			ret = "ASSERTION";
		} else if (type == 5) {
			ret = "EXPIRATION";
		} else if (type == 2) {
			ret = "MODIFICATION";
		} else if (type == 1) {
			ret = "RETRACTION";
		} else if (type == 3) {
			ret = "RULE_ADDITION";
		} else if (type == 4) {
			ret = "RULE_REMOVAL";
		}

		return ret;
	}

	/**
	 * private method to display the list of FactHandles and corresponding objects of an activation in a smarter way
	 * 
	 * @param category
	 *            category of the event
	 * @param event
	 *            the ActivationEvent considered
	 * @param knowledgeRuntime
	 *            the knowledgeRuntime of the event
	 * @param info
	 *            additionnal information to display
	 * @return a beautifully formatted string containing activation, factHandles, objects, ... in readable format
	 */
	private String displayFactHandles(String category, ActivationEvent event, KnowledgeRuntime knowledgeRuntime,
			String info) {

		// instantiate the buffer to store the data as it arrives
		StringBuilder buf = new StringBuilder();

		// add a beautiful separator at the beginning and the category of the event
		buf.append(Constants.GROUP_ALT2_SEPARATOR.val());
		buf.append(Constants.GROUP_ALT2_NAME_PREPEND.val());
		buf.append(category);

		// add the rule being executed
		buf.append("\nRule: " + event.getActivation().getRule().getName());

		// add the type of the activation
		buf.append("\nType: " + displayType(event.getActivation().getPropagationContext().getType()));

		// add the propagation number of the activation
		buf.append("\nNumber: " + event.getActivation().getPropagationContext().getPropagationNumber());

		// add information if filed
		if (info != null) {
			buf.append("\nInfo: " + info);
		}

		// Declared outside the loop, so when knowledgeRuntime is null it stays null and every
		// handle is printed in external form.
		Object object = null;

		// if there is no factHandle associated to the Activation, display a comment indicating so, otherwise indicate
		// that there are facts
		if (event.getActivation().getFactHandles().isEmpty()) {
			// An empty handle list still reaches the loop below, which then adds nothing, so
			// "none" is the only fact line.
			buf.append("\nFacts: none");
		} else {
			buf.append("\nFacts: ");
		}
		
		// iterate through each facthandle and their corresponding object to dump formatted string. 
		for (FactHandle fact : event.getActivation().getFactHandles()) {
			// A null runtime is tolerated; handles are then listed without resolving their
			// objects.
			if (knowledgeRuntime != null) {
				object = knowledgeRuntime.getObject(fact);
			}
			if (object == null) {
				// Falls back to the handle's external form when the runtime has no object for it,
				// such as a fact already retracted.
				buf.append("\n - " + fact.toExternalForm());
			} else {
				buf.append("\n - " + RuleSession.displayIdDependingOnClass(object));
			}
		}
		// The closing separator is appended without a newline, directly after the last fact line.
		buf.append(Constants.GROUP_ALT2_SEPARATOR.val());
		return buf.toString();
	}

	// this method adds a bunch of nice tests to check if we're in debug mode or not
	@Override
	public void activationCancelled(ActivationCancelledEvent event) {
		// The string is built only when debug is enabled, because formatting walks every fact
		// handle of the activation.
		if (log.isDebugEnabled()) {
			// getCause() is dereferenced, so a cancellation event without a cause would throw
			// here, but only when debug is on.
			log.debug(displayFactHandles("activationCancelled", event, event.getKnowledgeRuntime(), event.getCause()
					.toString()));
		}
	}

	// this method adds a bunch of nice tests to check if we're in debug mode or not
	@Override
	public void activationCreated(ActivationCreatedEvent event) {
		if (log.isDebugEnabled()) {
			log.debug(displayFactHandles("ActivationCreated", event, event.getKnowledgeRuntime(), null));
		}
	}

	// this method adds a bunch of nice tests to check if we're in debug mode or not
	@Override
	public void afterActivationFired(AfterActivationFiredEvent event) {
		if (log.isDebugEnabled()) {
			log.debug(displayFactHandles("AfterActivationFiredEvent", event, event.getKnowledgeRuntime(), null));
		}
	}

	// this method adds a bunch of nice tests to check if we're in debug mode or not
	@Override
	public void agendaGroupPopped(AgendaGroupPoppedEvent event) {
		// Only the group name is logged for agenda group changes; no fact details are involved.
		if (log.isDebugEnabled()) {
			StringBuilder buf = new StringBuilder();
			buf.append(String.format(
					"AgendaGroupPoppedEvent [%s]",
					event.getAgendaGroup().getName()));
			log.debug(buf.toString());
		}

	}

	// this method adds a bunch of nice tests to check if we're in debug mode or not
	@Override
	public void agendaGroupPushed(AgendaGroupPushedEvent event) {
		if (log.isDebugEnabled()) {
			StringBuilder buf = new StringBuilder();
			buf.append(String.format(
					"AgendaGroupPushedEvent [%s]",
					event.getAgendaGroup().getName()));
			log.debug(buf.toString());
		}

	}

	// this method adds a bunch of nice tests to check if we're in debug mode or not
	@Override
	public void beforeActivationFired(BeforeActivationFiredEvent event) {
		if (log.isDebugEnabled()) {
			log.debug(displayFactHandles("beforeActivationFired", event, event.getKnowledgeRuntime(), null));
		}
	}

	/**
	 * Rule-flow group events are required by the interface but intentionally produce no output.
	 */
	@Override
	public void afterRuleFlowGroupActivated(RuleFlowGroupActivatedEvent event) {
	}

	@Override
	public void afterRuleFlowGroupDeactivated(RuleFlowGroupDeactivatedEvent event) {
	}

	@Override
	public void beforeRuleFlowGroupActivated(RuleFlowGroupActivatedEvent event) {
	}

	@Override
	public void beforeRuleFlowGroupDeactivated(RuleFlowGroupDeactivatedEvent event) {
	}
}
