package com.hp.uca.expert.mediation.adapter;

import com.hp.uca.expert.event.Event;
import com.hp.umb.adapter.BaseAdapter;
import com.hp.umb.adapter.exceptions.AdapterInitializationException;
import com.hp.umb.adapter.exceptions.AdapterShutdownException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

/**
 * A single instance per JVM is handed out by getInstance; the queue map is static and shared
 * across all callers.
 */
public class UcaAdapter extends BaseAdapter implements Serializable {
	private static final long serialVersionUID = -1642995227990196548L;
	
	/**
	 * The instance that is returned by getInstance()
	 */
	private static UcaAdapter theInstance = null;
	
	/**
	 * This object holds the reference of the internal queues (linked
	 * collection flows to their scenarios via their names)
	 */
	private static Map<String, BlockingQueue<Event>> collectionQueues = new HashMap<String, BlockingQueue<Event>>();
	
	/**
	 * Private constructor to prevent instantiation - singleton pattern
	 */
	private UcaAdapter(){
		// Do nothing
	}

	/*
	 * Return the singleton instance of the UcaAdapter
	 */
	public synchronized static UcaAdapter getInstance(){
		// Lazy creation is guarded by the method-level lock, so concurrent first calls still get
		// one instance.
		if (UcaAdapter.theInstance == null) {
			UcaAdapter.theInstance = new UcaAdapter();
		}
		return UcaAdapter.theInstance;
	}

	/**
	 * Get the internal queue linked to the collection flow with the
	 * name of the scenario
	 * @param scenarioName the scenario name
	 * @return the blocking queue
	 */
	public static BlockingQueue<Event> getCollectionQueue(String scenarioName){
		// Returns null for an unknown scenario name. The backing HashMap is not synchronized,
		// unlike getInstance.
		return UcaAdapter.collectionQueues.get(scenarioName);
	}

	/**
	 * Store a collection flow in the internal map
	 * @param scenarioName 
	 * @param queue
	 */
	public static void putCollectionQueue(String scenarioName, BlockingQueue<Event> queue){
		// A second put for the same scenario name replaces the earlier queue.
		UcaAdapter.collectionQueues.put(scenarioName, queue);
	}
	
	/**
	 * Remove a collection flow in the internal map
	 * @param scenarioName
	 */
	public static void removeCollectionQueue(String scenarioName){
		// Removing an absent name is a no-op; the lookup only avoids calling remove.
		BlockingQueue<Event> queue = UcaAdapter.collectionQueues.get(scenarioName);
		if(queue != null) {
			UcaAdapter.collectionQueues.remove(scenarioName);
		}
	}
	
	@Override
	public void onInit() throws AdapterInitializationException {
		// Register the flow state listener
		super.addFlowStatusChangeListener(new UcaFlowStateListener());
	}

	@Override
	public void onExit() throws AdapterShutdownException {
		// Do nothing
	}

}
