/* Stand-in for the maker's EML expression library (not available): what an expression is evaluated over. */
package com.hpe.uca.eml;

import java.util.Collection;

/**
 * The event and group an expression is evaluated over, with the tag values of their scenario.
 */
public interface Evaluable {

	/** Members of a group that occur at most once. */
	enum ESingleType {
		ProblemAlarm, Trigger, ServiceAlarm, State
	}

	/** Members of a group that occur several times. */
	enum EMultipleType {
		SubAlarm, RootCauseAlarm, ImpactingState, PotentialTrigger
	}

	/** An event as seen by expressions. */
	interface Eevent {

		/** @return the result of the scenario's named mapper for this event */
		String mapping(String mapper);

		/** @return the value of the event field, or null if unknown */
		String fieldValue(String field);
	}

	/** An alarm as seen by expressions: its X.733 states and severity. */
	interface Ealarm extends Eevent {

		boolean isCleared();

		boolean isTerminated();

		boolean isAcknowledged();

		boolean isNotAcknowledged();

		boolean isHandled();

		boolean isClosed();

		boolean isNotHandled();

		boolean isCriticalAndHigher();

		boolean isMajorAndHigher();

		boolean isMinorAndHigher();

		boolean isWarningAndHigher();

		boolean isIndeterminateAndHigher();
	}

	/** A state as seen by expressions: its status and value. */
	interface Estate extends Eevent {

		boolean isOK();

		String getStatus();

		Double getValue();

		boolean isLowAndBelow();

		boolean isMedAndBelow();

		boolean isHighAndBelow();

		boolean isCriticalAndBelow();
	}

	/** A group (or propagation group) as seen by expressions: its members. */
	interface Egroup {

		/** @return all members of that type, never null */
		Collection<Eevent> getAll(EMultipleType type);

		/** @return the member of that type, or null */
		Eevent getThe(ESingleType type);

		/** @return the member of that type with the highest severity or status, or null */
		Eevent getHighest(EMultipleType type);

		/** @return the most recent member of that type, or null */
		Eevent getLatest(EMultipleType type);

		/** @return the oldest member of that type, or null */
		Eevent getOldest(EMultipleType type);
	}

	/** @return the group of the evaluation */
	Egroup getGroup();

	/** @return the event of the evaluation */
	Eevent getEvent();

	/** @return the value of the scenario tag for this event and group */
	Object getTagValue(String tag);
}
