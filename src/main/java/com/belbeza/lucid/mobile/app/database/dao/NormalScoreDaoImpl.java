/*
 * Reads NormalScore rows, each linking a state, feature and entity with a value, in several
 * slices. The list queries order by entity_id or state_id, so callers get a stable order. The
 * single-entity lookup takes only the first match. The mask query filters on value bits in SQL and
 * groups the matching rows into a MappedList keyed by state id.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.belbeza.lucid.mobile.app.database.DataAccessException;
import com.belbeza.lucid.mobile.core.lang.MappedList;
import com.belbeza.lucid.mobile.core.model.NormalScore;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * ORMLite DAO for NormalScore rows keyed by Integer. Every query wraps SQLException in
 * DataAccessException.
 */
public class NormalScoreDaoImpl extends BaseDaoImpl<NormalScore, Integer> implements NormalScoreDao {

	public NormalScoreDaoImpl(ConnectionSource connectionSource, Class<NormalScore> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public NormalScoreDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<NormalScore> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	@Override
	public List<NormalScore> getByStateId(int stateId) {
		try {
			QueryBuilder<NormalScore, Integer> queryBuilder = queryBuilder();
			queryBuilder.where().eq("state_id", stateId);
			// Ordered by entity_id, so scores for entities 9, 2, 4 come back as 2, 4, 9.
			queryBuilder.orderBy("entity_id", true);
			PreparedQuery<NormalScore> preparedQuery = queryBuilder.prepare();
			return query(preparedQuery);
		} catch (SQLException e) {
			throw new DataAccessException(e.getMessage(), e);
		}
	}

	@Override
	public List<NormalScore> getByStateId(int stateId, Set<Integer> entityIds) {
		try {
			QueryBuilder<NormalScore, Integer> queryBuilder = queryBuilder();
			// Same as the one-argument form, but entities outside entityIds are dropped before
			// ordering.
			queryBuilder.where().eq("state_id", stateId).and().in("entity_id", entityIds);
			queryBuilder.orderBy("entity_id", true);
			PreparedQuery<NormalScore> preparedQuery = queryBuilder.prepare();
			return query(preparedQuery);
		} catch (SQLException e) {
			throw new DataAccessException(e.getMessage(), e);
		}
	}

	/**
	 * The score of one entity for one state, or null when there is none.
	 */
	@Override
	public NormalScore getByStateId(int stateId, int entityId) {
		try {
			QueryBuilder<NormalScore, Integer> queryBuilder = queryBuilder();
			queryBuilder.where().eq("state_id", stateId).and().eq("entity_id", entityId);
			PreparedQuery<NormalScore> preparedQuery = queryBuilder.prepare();
			// Only the first matching row is returned. If several rows share the state and entity,
			// the rest are ignored.
			return queryForFirst(preparedQuery);
		} catch (SQLException e) {
			throw new DataAccessException(e.getMessage(), e);
		}
	}

	@Override
	public List<NormalScore> getByFeatureIdEntityId(int featureId, int entityId) {
		try {
			QueryBuilder<NormalScore, Integer> queryBuilder = queryBuilder();
			queryBuilder.where().eq("feature_id", featureId).and().eq("entity_id", entityId);
			// Ordered by state_id, so one entity's scores across a feature's states come back in
			// ascending state id order.
			queryBuilder.orderBy("state_id", true);
			PreparedQuery<NormalScore> preparedQuery = queryBuilder.prepare();
			return query(preparedQuery);
		} catch (SQLException e) {
			throw new DataAccessException(e.getMessage(), e);
		}
	}

	/**
	 * The scores of the feature for the given entities whose value has a bit of mask set, keyed
	 * by state id.
	 */
	@Override
	public MappedList<Integer, NormalScore> getByFeatureIdWithMask(int featureId, int mask, Set<Integer> entityIds) {
		try {
			QueryBuilder<NormalScore, Integer> queryBuilder = queryBuilder();
			// The raw clause ANDs the stored value with mask in SQL and keeps rows where the
			// result is non-zero. The mask is bound as an INTEGER SelectArg parameter rather than
			// concatenated into the SQL. For example, value 6 (binary 110) with mask 2 (010) gives
			// 2 and is kept, while with mask 1 (001) it gives 0 and is dropped.
			queryBuilder.where().eq("feature_id", featureId).and().in("entity_id", entityIds)
								.and().raw("(value & ?) <> 0", new SelectArg(SqlType.INTEGER, mask));
			// No orderBy is set, so the scores are added in the database's row order.
			PreparedQuery<NormalScore> preparedQuery = queryBuilder.prepare();

			MappedList<Integer, NormalScore> result = new MappedList<Integer, NormalScore>();
			for (NormalScore score : query(preparedQuery)) {
				result.add(score.getStateId(), score);
			}
			return result;
		} catch (SQLException e) {
			// Wrapped, like every query here, so the interface method declares no SQLException.
			throw new DataAccessException(e.getMessage(), e);
		}
	}

}
