package com.hp.uca.expert.store;

/**
 * Description of a database store: the database name and what it supports.
 */
public abstract class Store {

	private String name;
	/**
	 * Defaults to true. Only the setter turns off creating the store tables.
	 */
	private boolean supportsCreate = true;

	public String getName() {
		return name;
	}

	/**
	 * @param name name of the database kind (e.g. hsqldb)
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return true when the store tables can be created by the application (default)
	 */
	public boolean isSupportsCreate() {
		return supportsCreate;
	}

	public void setSupportsCreate(boolean supportsCreate) {
		this.supportsCreate = supportsCreate;
	}
}
