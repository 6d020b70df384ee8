package com.hp.uca.expert.state.store;

import com.hp.uca.expert.event.store.EventDao;

/**
 * Interface for all Daos handling Events.<br>
 * <br>
 * This interface is here to identify the fact that DAOs in that package should
 * implement this interface.<br>
 * This interface can then be treated as a marker interface
 */

public interface StateDao extends EventDao {}
