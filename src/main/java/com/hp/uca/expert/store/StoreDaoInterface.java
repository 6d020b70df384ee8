package com.hp.uca.expert.store;

/**
 * Contract for creating, dropping, emptying and indexing one database store.
 */
public interface StoreDaoInterface {

	/**
	 * Create the store in the Database.
	 * @param poolSpec
	 */
	public void createStore(Store poolSpec);
	/**
	 * Delete the store from the Database
	 */
	public void deleteStore();
	/**
	 * Delete all records from the store
	 */
	public void clearAll();
	/**
	 * create all indexes on the pool
	 */
	public void createIndexes();
	
}
