package com.hp.uca.expert.localvariable;

/**
 * Base of the objects that carry local variables.
 */
public abstract class VariableContainer {

	/**
	 * Created once per container and never replaced, so callers may keep this reference.
	 */
	private final LocalVariable var = new LocalVariable();

	/**
	 * @return the live local variables
	 */
	public LocalVariable getVar() {
		return var;
	}
}
