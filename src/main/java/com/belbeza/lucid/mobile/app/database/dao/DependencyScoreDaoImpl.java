/*
 * Answers three questions from DependencyScore rows: how many rows a state controls with a given
 * value, which distinct features those rows name, and the full rows for a set of states. The
 * feature-id query is a one-column projection passed to RawQueries.ids to get plain integers. The
 * row queries map whole DependencyScore objects.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.belbeza.lucid.mobile.app.database.DataAccessException;
import com.belbeza.lucid.mobile.app.database.dao.support.RawQueries;
import com.belbeza.lucid.mobile.core.model.DependencyScore;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * ORMLite DAO for DependencyScore rows keyed by Integer. A row (state, feature, value) means the
 * feature depends on the state.
 */
public class DependencyScoreDaoImpl extends BaseDaoImpl<DependencyScore, Integer> implements DependencyScoreDao {

	public DependencyScoreDaoImpl(ConnectionSource connectionSource, Class<DependencyScore> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public DependencyScoreDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<DependencyScore> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	@Override
	public long countByStateId(int stateId, byte value) throws SQLException {
		QueryBuilder<DependencyScore, Integer> queryBuilder = queryBuilder();
		queryBuilder.where().eq("state_id", stateId).and().eq("value", value);
		// setCountOf(true) turns the select into a count, so countOf gets a single number without
		// loading any rows.
		return countOf(queryBuilder.setCountOf(true).prepare());
	}

	@Override
	public List<Integer> getFeatureIds(int stateId, byte value) throws SQLException {
		QueryBuilder<DependencyScore, Integer> queryBuilder = queryBuilder();
		queryBuilder.selectColumns("feature_id");
		queryBuilder.where().eq("state_id", stateId).and().eq("value", value);
		// Without distinct, a feature named by several rows for the same state and value would
		// appear once per row.
		queryBuilder.distinct();
		return RawQueries.ids(this, queryBuilder);
	}

	@Override
	public List<DependencyScore> getByStateIds(Set<Integer> stateIds, byte value) {
		try {
			QueryBuilder<DependencyScore, Integer> queryBuilder = queryBuilder();
			// Matches rows whose state is any member of stateIds and whose value equals value. No
			// orderBy is set, so the row order is left to the database.
			queryBuilder.where().in("state_id", stateIds).and().eq("value", value);
			PreparedQuery<DependencyScore> preparedQuery = queryBuilder.prepare();
			return query(preparedQuery);
		} catch (SQLException e) {
			// Wrapping keeps the interface method free of a throws clause, unlike the other two
			// queries here.
			throw new DataAccessException(e.getMessage(), e);
		}
	}

}
