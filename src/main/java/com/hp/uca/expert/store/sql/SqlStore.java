package com.hp.uca.expert.store.sql;

import com.hp.uca.expert.store.Store;

/**
 * SQL store, with settings adapted to the database named by setName().
 */
public class SqlStore extends Store {

	boolean supportsIfNotExist = true;
	boolean supportsUnlimitedVarChar = true;
	String bigInt = "BIGINT";
	boolean useIndex = true;

	/**
	 * @return the supportsIfNotExist
	 */
	public boolean isSupportsIfNotExist() {
		return supportsIfNotExist;
	}

	/**
	 * @param supportsIfNotExist
	 *                the supportsIfNotExist to set
	 */
	public void setSupportsIfNotExist(boolean supportsIfNotExist) {
		this.supportsIfNotExist = supportsIfNotExist;
	}

	/**
	 * @return the supportsUnlimitedVarChar
	 */
	public boolean isSupportsUnlimitedVarChar() {
		return supportsUnlimitedVarChar;
	}

	/**
	 * @param supportsUnlimitedVarChar
	 *                the supportsUnlimitedVarChar to set
	 */
	public void setSupportsUnlimitedVarChar(boolean supportsUnlimitedVarChar) {
		this.supportsUnlimitedVarChar = supportsUnlimitedVarChar;
	}

	/**
	 * The name selects the dialect settings. Only the branch matching the name is applied, and
	 * other names keep the defaults. A null name throws NullPointerException on the equals call.
	 */
	@Override
	public void setName(String name) {
		super.setName(name);
		if (name.equals("hsqldb")) {
			this.setSupportsIfNotExist(false);
		} else if (name.equals("voltdb")) {
			// setSupportsCreate is inherited from Store.
			this.setSupportsCreate(false);
		} else if (name.equals("vertica")) {
			this.setSupportsUnlimitedVarChar(false);
		} else if (name.equals("oracle")) {
			// Column type text used in place of BIGINT.
			this.setBigInt("NUMBER");
		}
	}

	public String getBigInt() {
		return bigInt;
	}

	public void setBigInt(String bigInt) {
		this.bigInt = bigInt;
	}

	/**
	 * @return the useIndex
	 */
	public boolean isUseIndex() {
		return useIndex;
	}

	/**
	 * @param useIndex
	 *                the useIndex to set
	 */
	public void setUseIndex(boolean useIndex) {
		this.useIndex = useIndex;
	}

}
