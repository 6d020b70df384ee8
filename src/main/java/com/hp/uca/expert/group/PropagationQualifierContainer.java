/*
 * Holds propagation qualifier matches, with setAs starting at Unknown, the not-qualified value.
 */
package com.hp.uca.expert.group;

public class PropagationQualifierContainer extends QualifierContainer<PropagationQualifier> {

	public PropagationQualifierContainer() {
		super(PropagationQualifier.Unknown);
	}

}
