/*
 * Group qualifiers: Unknown is what a container returns for an unregistered qualifier, and No for
 * one registered as not matching.
 */
package com.hp.uca.expert.group;

public enum Qualifier implements QualifierInterface<Qualifier> {
	Unknown,
	No,
	Candidate,
	Trigger,
	SubAlarm,
	ProblemAlarm,
	SubProblemAlarm;

	@Override
	public Qualifier getNotQualified() {
		return Unknown;
	}

	@Override
	public Qualifier getNotMatch() {
		return No;
	}
	
	@Override
	public boolean isNotMatch() {
		return this == getNotMatch();
	}

	@Override
	public boolean isNotQualified() {
		return this == getNotQualified();
	}

}
