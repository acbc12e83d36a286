/*
 * Works in the same two styles as the other DAOs. State objects come from mapped queries with
 * SQLException wrapped, and ids or single values come from RawQueries projections with
 * SQLException declared. getFeatureId parses the text of the feature_id column, while getStateName
 * returns the name text unchanged.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.belbeza.lucid.mobile.app.database.DataAccessException;
import com.belbeza.lucid.mobile.app.database.dao.support.RawQueries;
import com.belbeza.lucid.mobile.core.model.State;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * ORMLite DAO for State rows keyed by Integer. The states of a feature come ordered by _id.
 */
public class StateDaoImpl extends BaseDaoImpl<State, Integer> implements StateDao {

	public StateDaoImpl(ConnectionSource connectionSource, Class<State> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public StateDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<State> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	@Override
	public State getState(int stateId) {
		try {
			// ORMLite's queryForId returns null for an unknown id rather than throwing.
			return queryForId(stateId);
		} catch (SQLException e) {
			throw new DataAccessException(e.getMessage(), e);
		}
	}

	@Override
	public List<State> getStatesForFeature(int featureId) {
		try {
			QueryBuilder<State, Integer> queryBuilder = queryBuilder();
			queryBuilder.where().eq("feature_id", featureId);
			// Ascending _id gives a fixed state order for a feature, for example states 12, 10, 11
			// come back as 10, 11, 12.
			queryBuilder.orderBy("_id", true);
			PreparedQuery<State> preparedQuery = queryBuilder.prepare();
			return query(preparedQuery);
		} catch (SQLException e) {
			throw new DataAccessException(e.getMessage(), e);
		}
	}

	@Override
	public List<State> getStatesForFeature(int featureId, Set<Integer> stateIds) {
		try {
			QueryBuilder<State, Integer> queryBuilder = queryBuilder();
			// Both conditions must hold: ids in stateIds that belong to another feature are
			// dropped, as are the feature's states missing from stateIds.
			queryBuilder.where().eq("feature_id", featureId).and().in("_id", stateIds);
			queryBuilder.orderBy("_id", true);
			PreparedQuery<State> preparedQuery = queryBuilder.prepare();
			return query(preparedQuery);
		} catch (SQLException e) {
			throw new DataAccessException(e.getMessage(), e);
		}
	}

	@Override
	public List<Integer> getStateIds() throws SQLException {
		QueryBuilder<State, Integer> queryBuilder = queryBuilder();
		// There is no filter and no order, so every state id comes back in database order.
		queryBuilder.selectColumns("_id");
		return RawQueries.ids(this, queryBuilder);
	}

	/**
	 * Ordered by _id, so the order is stable between calls.
	 */
	@Override
	public List<Integer> getStateIdsForFeature(int featureId) throws SQLException {
		QueryBuilder<State, Integer> queryBuilder = queryBuilder();
		queryBuilder.selectColumns("_id");
		queryBuilder.where().eq("feature_id", featureId);
		queryBuilder.orderBy("_id", true);
		return RawQueries.ids(this, queryBuilder);
	}

	@Override
	public int getFeatureId(int stateId) throws SQLException {
		// RawQueries.first returns the column as text. Integer.valueOf parses it, and the Integer
		// is unboxed to the int return type.
		return Integer.valueOf(RawQueries.first(queryBuilder().selectColumns("feature_id").where().eq("_id", stateId)));
	}

	@Override
	public String getStateName(int stateId) throws SQLException {
		// The name column needs no parsing, so the string from RawQueries.first is returned as it
		// is.
		return RawQueries.first(queryBuilder().selectColumns("name").where().eq("_id", stateId));
	}

}
