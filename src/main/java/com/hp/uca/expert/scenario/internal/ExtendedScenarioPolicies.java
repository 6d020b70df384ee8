package com.hp.uca.expert.scenario.internal;

import com.hp.uca.expert.config.ClockMode;
import com.hp.uca.expert.config.EventProcessingMode;
import com.hp.uca.expert.config.FireAllRulesPolicy;
import com.hp.uca.expert.config.RetractOnResyncPolicy;
import com.hp.uca.expert.config.ScenarioPolicies;
import com.hp.uca.expert.filter.ExtendedFilters;
import com.hp.uca.expert.filter.FilterXmlConfiguration;
import com.hp.uca.expert.filter.tags.FilterTagsXmlConfiguration;
import com.hp.uca.expert.instancemapper.internal.MapperXmlConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Class for scenario with filtering features.
 */
public class ExtendedScenarioPolicies extends ScenarioPolicies {
	
    // ---------------------------------------------------------------
    // Constants
    private static final long DEFAULT_COMPRESSION_PERIOD = 1000;	
	/**
	 * Default fire all rule period in milliseconds. 
	 */
	public static final Long FIRE_ALL_RULE_DEFAULT_PERIOD = 1000L;
	
	/**
	 * Default value for "fireAllRulesDuringResynchronization" policy.
	 * By default, the fireallrules are not fired during resynchronization.
	 */
	public static final boolean DEFAULT_FIREALLRULES_DURING_RESYNCHRONIZATION = false;	
	
	/**
	 * Default asynchronous action period in milliseconds. 
	 */
	public static final Long DEFAULT_ASYNC_ACTION_PERIOD = 1000L;	
	
	
	/**
	 * Default garbage collection period in milliseconds.
	 */
	public static final Long DEFAULT_GARBAGE_COLLECTION_PERIOD = 10000L;

	/**
	 * Default tick period in milliseconds.
	 */
	private static final Long DEFAULT_TICK_PERIOD = 30000L;	

	// ---------------------------------------------------------------
    // Bean - members
	/**
	 * Filter configurations XML read from xml documents.  
	 */
	private List<FilterXmlConfiguration> filterXmlConfigurationList = null;
	
	private ExtendedFilters extendedFilters = null;
	
	/**
	 * filterXmlConfigurationList lock.
	 */
	private ReentrantReadWriteLock filterXmlConfigurationListLock = new ReentrantReadWriteLock();
	
	/**
	 * extendedFilters lock.
	 */
	private ReentrantReadWriteLock extendedFiltersLock = new ReentrantReadWriteLock();
	
	/**
	 * Mapper configuration XML read from xml document.
	 */
	private MapperXmlConfiguration mapperXmlConfiguration;

	/**
	 * Filter tags XML configuration.
	 */
	private FilterTagsXmlConfiguration filterTagsXmlConfiguration = null;
	
	private static final long serialVersionUID = 9034744865716370292L;

	/**
	 * Constructor.
	 */
	public ExtendedScenarioPolicies() {
		super();
		
		// default policy for alarm eligibility
		alarmEligibilityPolicy = "true";

		// fire all rule policy
		fireAllRulesPolicy = FireAllRulesPolicy.WATCHDOG;
		// Defaults set here override the ones from ScenarioPolicies; all periods are in
		// milliseconds.
		fireAllRulePeriod = FIRE_ALL_RULE_DEFAULT_PERIOD;

		// fire periodically the refresh data in each expert engine
		tickPeriod = DEFAULT_TICK_PERIOD;
		
		asyncActionPeriod = DEFAULT_ASYNC_ACTION_PERIOD;
		
		fireAllRulesDuringResynchronization = DEFAULT_FIREALLRULES_DURING_RESYNCHRONIZATION;
		
		garbageCollectionPeriod = DEFAULT_GARBAGE_COLLECTION_PERIOD;
		
		processingMode = EventProcessingMode.CLOUD;
		
		clockTypeMode = ClockMode.NORMAL;
	
		// An empty class name is stored rather than null.
		customLifeCycleClass = "";

		compressionMode = false; //default is false  
		
		compressionPeriod = DEFAULT_COMPRESSION_PERIOD; //default value 1s							
		
		retractOnResyncPolicy = RetractOnResyncPolicy.PER_FLOW;

        eligibleForBroadcast = true;

		actionRetractedAutomaticallyWhenCompleted = true;

		automaticRefreshOnConfigurationChange = false;
	}
	
	/**
	 * FilterXmlConfiguration list setter.
	 * @param filterXmlConfigurationList filterXmlConfigurationList to set.
	 * @return true if the operation is successful
	 */
	public final boolean setFilterXmlConfigurationList(List<FilterXmlConfiguration> filterXmlConfigurationList) {
		// cleans the existing data.
		filterXmlConfigurationListLock.writeLock().lock();
		// The list is emptied and refilled under the write lock, then the top filters are rebuilt
		// from it, so both stay in step.
		try {
			// Sets the field to null; the following getter creates a fresh empty list, so the
			// input is copied into a new list, never into the old one.
			clearFilterXmlConfigurationList();
			boolean isAdded = getFilterXmlConfigurationList().addAll(filterXmlConfigurationList);
			refreshTopFilters();
			return isAdded;
		} finally {
			filterXmlConfigurationListLock.writeLock().unlock();
		}
	}
	
	public void clearFilters() {
		extendedFiltersLock.writeLock().lock();
		try {
			extendedFilters = null;
		} finally {
			extendedFiltersLock.writeLock().unlock();
		}
	}

	/**
	 * Created lazily on first access; a call after clearFilters returns a new, empty
	 * ExtendedFilters.
	 */
	public ExtendedFilters getFilters() {
		if (extendedFilters == null) {
			extendedFiltersLock.writeLock().lock();
			try {
				if (extendedFilters == null) {
					extendedFilters = new ExtendedFilters();
				}
			} finally {
				extendedFiltersLock.writeLock().unlock();
			} 	
		}
		extendedFiltersLock.readLock().lock();
		try {
			return extendedFilters;
		} finally {
			extendedFiltersLock.readLock().unlock();
		}
	}
	
	/**
	 * Rebuilds the top filters as the concatenation of the top filters of every XML configuration,
	 * in list order; duplicates are kept.
	 */
	public void refreshTopFilters() {
		filterXmlConfigurationListLock.writeLock().lock();
		extendedFiltersLock.writeLock().lock();
		try {
			// The write lock is reentrant, so clearFilters and getFilters can take it again from
			// this thread.
			clearFilters();
			for(FilterXmlConfiguration filterXmlConfiguration : getFilterXmlConfigurationList()) {
				getFilters().getTopFilter().addAll(filterXmlConfiguration.getFilters().getTopFilter());
			}
		} finally {
			extendedFiltersLock.writeLock().unlock();	
			filterXmlConfigurationListLock.writeLock().unlock();
		}
		
	}
	
	public void clearFilterXmlConfigurationList() {
		filterXmlConfigurationListLock.writeLock().lock();
		try {
			filterXmlConfigurationList = null;
		} finally {
			filterXmlConfigurationListLock.writeLock().unlock();
		}		
	}
	
	/**
	 * FilterXmlConfiguration list getter.
	 * @return filterXmlConfigurationList.
	 */
	public final List<FilterXmlConfiguration> getFilterXmlConfigurationList() {
		// Created lazily, so the getter never returns null until dispose has run.
		if (filterXmlConfigurationList == null) {
			filterXmlConfigurationListLock.writeLock().lock();
			try {
				if (filterXmlConfigurationList == null) {
					filterXmlConfigurationList = new ArrayList<FilterXmlConfiguration>();
				}
			} finally {
				filterXmlConfigurationListLock.writeLock().unlock();
			}	 										
		} 
		
		filterXmlConfigurationListLock.readLock().lock();
		try {
			return filterXmlConfigurationList;
		} finally {
			filterXmlConfigurationListLock.readLock().unlock();
		}	
		 
	}
	
	/**
	 * MapperXmlConfiguration getter.
	 * @return mapperXmlConfiguration.
	 */
	public final MapperXmlConfiguration getMapperXmlConfiguration() {
		return mapperXmlConfiguration;
	}

	/****
	 * MapperXmlConfiguration setter
	 * @param mapperXmlConfiguration mapperXmlConfiguration to set.
	 */
	public final void setMapperXmlConfiguration(
			MapperXmlConfiguration mapperXmlConfiguration) {
		this.mapperXmlConfiguration = mapperXmlConfiguration;
	}
 

	public FilterTagsXmlConfiguration getFilterTagsXmlConfiguration() {
		return filterTagsXmlConfiguration;
	}

	public void setFilterTagsXmlConfiguration(
			FilterTagsXmlConfiguration filterTagsXmlConfiguration) {
		this.filterTagsXmlConfiguration = filterTagsXmlConfiguration;
	}

	/**
	 * After this the locks are null, and any later call to a locking method throws
	 * NullPointerException.
	 */
	public final void dispose()
	{
		clearFilterXmlConfigurationList();
		clearFilters();
		//fields to null
		filterXmlConfigurationListLock = null;
		extendedFiltersLock = null;
		mapperXmlConfiguration = null;
		filterTagsXmlConfiguration = null;
	}
	

	
}
