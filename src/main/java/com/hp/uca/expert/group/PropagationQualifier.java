/*
 * Propagation qualifiers: QualifierContainer.isMatching returns Unknown for a qualifier never
 * registered and No for one registered as not matching.
 */
package com.hp.uca.expert.group;

public enum PropagationQualifier implements QualifierInterface<PropagationQualifier> {
	Unknown,
	No,
	SubAlarm,
	ServiceAlarm,
	SubServiceAlarm,
	RootCauseAlarm;

	@Override
	public PropagationQualifier getNotQualified() {
		return Unknown;
	}

	@Override
	public PropagationQualifier getNotMatch() {
		return No;
	}
	
	/**
	 * Comparing by identity is enough, since each enum constant is a single instance.
	 */
	@Override
	public boolean isNotMatch() {
		return this == getNotMatch();
	}

	@Override
	public boolean isNotQualified() {
		return this == getNotQualified();
	}

}
