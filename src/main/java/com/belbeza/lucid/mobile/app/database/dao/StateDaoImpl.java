package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.belbeza.lucid.mobile.app.database.DataAccessException;
import com.belbeza.lucid.mobile.app.database.dao.support.IntRowMapper;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.lucid.mobile.core.utils.IOUtils;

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
		GenericRawResults<Integer> rawResult = null;
		try {
			QueryBuilder<State, Integer> queryBuilder = queryBuilder();
			queryBuilder.selectColumns("_id");
			rawResult = queryRaw(queryBuilder.prepareStatementString(),
								 new IntRowMapper());
			return rawResult.getResults();
		} finally {
			IOUtils.closeQuietly(rawResult);
		}
	}

	/**
	 * Ordered by _id, so the order is stable between calls.
	 */
	@Override
	public List<Integer> getStateIdsForFeature(int featureId) throws SQLException {
		GenericRawResults<Integer> rawResult = null;
		try {
			QueryBuilder<State, Integer> queryBuilder = queryBuilder();
			queryBuilder.selectColumns("_id");
			queryBuilder.where().eq("feature_id", featureId);
			queryBuilder.orderBy("_id", true);
			rawResult = queryRaw(queryBuilder.prepareStatementString(),
								 new IntRowMapper());
			return rawResult.getResults();
		} finally {
			IOUtils.closeQuietly(rawResult);
		}
	}

	@Override
	public int getFeatureId(int stateId) throws SQLException {
		GenericRawResults<String[]> rawResult = null;
		try {
			QueryBuilder<State, Integer> queryBuilder = queryBuilder();
			queryBuilder.selectColumns("feature_id");
			queryBuilder.where().eq("_id", stateId);
			rawResult = queryRaw(queryBuilder.prepareStatementString());
			String[] result = rawResult.getFirstResult();
			return Integer.valueOf(result[0]);
		} finally {
			IOUtils.closeQuietly(rawResult);
		}
	}

	@Override
	public String getStateName(int stateId) throws SQLException {
		GenericRawResults<String[]> rawResult = null;
		try {
			QueryBuilder<State, Integer> queryBuilder = queryBuilder();
			queryBuilder.selectColumns("name");
			queryBuilder.where().eq("_id", stateId);
			rawResult = queryRaw(queryBuilder.prepareStatementString());
			String[] result = rawResult.getFirstResult();
			return result[0];
		} finally {
			IOUtils.closeQuietly(rawResult);
		}
	}

}
