/*
 * Declares state queries: a state by id, a feature's states (optionally limited to an id set),
 * every state id, a feature's state ids, and single-column lookups of a state's feature and name.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.belbeza.lucid.mobile.core.model.State;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * State lookups. The object queries wrap SQLException, the id and value queries declare it.
 */
public interface StateDao extends Dao<State, Integer> {
	State getState(int stateId);
	List<State> getStatesForFeature(int featureId);
	List<State> getStatesForFeature(int featureId, Set<Integer> stateIds);

	List<Integer> getStateIds() throws SQLException;
	List<Integer> getStateIdsForFeature(int featureId) throws SQLException;
	int getFeatureId(int stateId) throws SQLException;
	String getStateName(int stateId) throws SQLException;
}
