package com.hp.uca.expert.lifecycle.common;

/**
 * This interface defines the extension points of the LifeCycle abstraction.
 * <p>
 * Subclasses provide appropriate implementations for those extensions that
 * make the lifecycle environment specific.
 */
public interface LifeCycleExtensionInterface extends 
	LifeCycleExtensionWorkingMemoryAccessAllowed, LifeCycleExtensionWorkingMemoryAccessDisallowed {	
}
