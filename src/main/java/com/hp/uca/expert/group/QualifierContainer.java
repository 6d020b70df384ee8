package com.hp.uca.expert.group;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Records, per qualifier, whether it was found matching, plus one qualifier the holder is
 * currently set as.
 */
public class QualifierContainer<Q extends QualifierInterface<Q>> {
	private Q setAs;
	private final Map<Q,Boolean> matchingMap = Collections.synchronizedMap(new HashMap<Q,Boolean>());
 
	public QualifierContainer(Q init) {
		super();
		setSetAs(init);
	}

	
	public void setSetAs(Q setAs) {
		this.setAs = setAs;
	}

	
	public Q getSetAs() {
		return setAs;
	}
	
	/**
	 * return itself if qualifier is registered as matching.
	 * return notMatch qualifier if registered as not matching.
	 * return notQualified qualifier if not registered. 
	 * 
	 * @param qualifier
	 */
	public Q isMatching(Q qualifier) {
		Q ret;
		// Holding the lock keeps containsKey and get consistent, so get cannot return null for a
		// key just removed.
		synchronized (getMatchingMap()) {
			if(getMatchingMap().containsKey(qualifier)) {
				if (getMatchingMap().get(qualifier)) {
					ret = qualifier;
				} else {
					ret = qualifier.getNotMatch();
				}
			} else {
				ret = qualifier.getNotQualified();
			}
		}
		return ret;
	}
	
	/**
	 * A later call for the same qualifier overwrites the earlier result.
	 */
	public void setMatching(Q qualifier, Boolean value) {
		getMatchingMap().put(qualifier, value);
	}


	private Map<Q, Boolean> getMatchingMap() {
		return matchingMap;
	}
}
