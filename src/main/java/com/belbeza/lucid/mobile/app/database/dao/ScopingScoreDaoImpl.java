/*
 * Both queries select one id column from ScopingScore rows whose value is NOT_SCOPED, remove
 * duplicates with distinct, and pass the query to RawQueries.ids to get integers. Neither sets an
 * order, so ids come in database order.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.belbeza.lucid.mobile.app.database.dao.support.RawQueries;
import com.belbeza.lucid.mobile.core.model.ScopingScore;

import java.sql.SQLException;
import java.util.List;

/**
 * ORMLite DAO for ScopingScore rows keyed by Integer. A row (entity, feature, NOT_SCOPED) means
 * the feature does not apply to the entity.
 */
public class ScopingScoreDaoImpl extends BaseDaoImpl<ScopingScore, Integer> implements ScopingScoreDao {

	public ScopingScoreDaoImpl(ConnectionSource connectionSource, Class<ScopingScore> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public ScopingScoreDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<ScopingScore> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * Features that have at least one NOT_SCOPED entity.
	 */
	@Override
	public List<Integer> getScopedFeatureIds() throws SQLException {
		QueryBuilder<ScopingScore, Integer> queryBuilder = queryBuilder();
		queryBuilder.selectColumns("feature_id");
		// Rows with any other value are ignored, so a feature whose rows are all scoped never
		// appears.
		queryBuilder.where().eq("value", ScopingScore.NOT_SCOPED);
		// A feature has one row per entity it does not apply to. A feature missing for entities 4
		// and 8 would be listed twice without distinct.
		queryBuilder.distinct();
		return RawQueries.ids(this, queryBuilder);
	}

	/**
	 * Entities for which the feature is NOT_SCOPED.
	 */
	@Override
	public List<Integer> getNotScopedEntityIds(int featureId) throws SQLException {
		QueryBuilder<ScopingScore, Integer> queryBuilder = queryBuilder();
		queryBuilder.selectColumns("entity_id");
		queryBuilder.where().eq("feature_id", featureId).and().eq("value", ScopingScore.NOT_SCOPED);
		// distinct returns an entity only once even if the table holds repeated rows for the same
		// feature and entity.
		queryBuilder.distinct();
		return RawQueries.ids(this, queryBuilder);
	}

}
