package com.hp.uca.expert.group;

import com.hp.uca.common.trace.LogHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A map of sets with some utilities
 * 
 * @param <KeyObject> type of object use in the key
 * @param <ObjectListed> type of object listed in the set values
 */
public class MapOfSet<KeyObject,ObjectListed>{

	private static Logger log = LoggerFactory.getLogger(MapOfSet.class);
	private final Map<KeyObject, Set<ObjectListed>> theMap = Collections.synchronizedMap(new HashMap<KeyObject, Set<ObjectListed>>());

	/**
	 * Default constructor.
	 */
	public MapOfSet() {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "MapOfSet()"); //$NON-NLS-1$
		}
	}

	/**
	 * Retrieves all objects listed in the given set
	 * @param keyObject the retrieval key
	 * @return set of objects singled by the key
	 */
	public Set<ObjectListed> getObjects(final KeyObject keyObject) {
		// For a missing key this returns a new empty set that is not stored, so adding to it has
		// no effect on the map.
		Set<ObjectListed> set = this.getTheMap().get(keyObject);
		if(set == null)
			set = new HashSet<ObjectListed>();
		return set;
	}

	/**
	 * @param keyObject the retrieval key
	 * @return set of objects singled by the key
	 */
	private Set<ObjectListed> getObjectsAndCreateIfNeeded(final KeyObject keyObject) {
		// New sets are LinkedHashSets so that iteration follows insertion order.
		Set<ObjectListed> ret = this.getTheMap().get(keyObject);

		if (ret == null) {	
			ret = new LinkedHashSet<ObjectListed>();
			this.getTheMap().put(keyObject, ret);
		}

		return ret;
	}

	/**
	 * @param keyObject the retrieval key
	 * @param objectListed the object you want to add in the given set
	 * @return true if object has been added
	 */
	public boolean addObject(final KeyObject keyObject, final ObjectListed objectListed) {
		if (log.isTraceEnabled()) {
			LogHelper.method(log, "addObject()"); //$NON-NLS-1$
		}
		synchronized (this.getTheMap()) {
			final Set<ObjectListed> set = this.getObjectsAndCreateIfNeeded(keyObject);
			// This returns false when the object is already in the set, and the set is left as it was.
			return set.add(objectListed);
		}
	}

	/**
	 * Remove a given object from a given set
	 * @param keyObject the retrieval key
	 * @param objectListed the object you want to remove from the given set
	 */
	public void removeObject(final KeyObject keyObject, final ObjectListed objectListed) {
		if (log.isTraceEnabled()) {
			LogHelper.method(log, "removeObject()"); //$NON-NLS-1$
		}
		synchronized (this.getTheMap()) {
			final Set<ObjectListed> set = this.getObjects(keyObject);
			// The key is removed once its set is empty, so an empty set is never left stored for a
			// removed object.
			if(set != null && !set.isEmpty()) {
				set.remove(objectListed);
				if(set.size()==0)
					this.getTheMap().remove(keyObject);
			}
		}
	}

	/**
	 * Remove all objects from the given set
	 * @param keyObject the retrieval key
	 */
	public void removeAllObjects(final KeyObject keyObject) {
		if (log.isTraceEnabled()) {
			LogHelper.method(log, "removeAllObjects()"); //$NON-NLS-1$
		}
		
		// The removed set is also cleared, so any caller still holding it sees it empty.
		final Set<ObjectListed> set = this.getTheMap().remove(keyObject);

		if(set != null) {
			set.clear();
		}
	}

	/**
	 * Retrieves all objects of the map
	 * @return set of all objects of the map
	 */
	public Set<ObjectListed> getAllObjects() {
		if (log.isTraceEnabled()) {
			LogHelper.method(log, "getAllObjects()"); //$NON-NLS-1$
		}
		Set<ObjectListed> set = new HashSet<ObjectListed>();

		// Iterating a synchronizedMap view requires holding the map's own lock, otherwise
		// concurrent changes can break the loop.
		synchronized (this.getTheMap()) {
			for(Set<ObjectListed> s: this.getTheMap().values()) {
				set.addAll(s);	
			}
		}
		return set;
	}

	/**
	 * Gets the theMap attribute of the MapOfSet object
	 *
	 * @return   The theMap attribute
	 */
	public Map<KeyObject, Set<ObjectListed>> getTheMap() {
		return this.theMap;
	}
}
