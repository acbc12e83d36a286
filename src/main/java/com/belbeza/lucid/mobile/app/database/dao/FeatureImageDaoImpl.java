/*
 * Loads the FeatureImage rows linked to one feature id through a filtered, ordered ORMLite query.
 * A feature with no images gives an empty list. SQLException becomes DataAccessException, so
 * callers need no throws clause.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.belbeza.lucid.mobile.app.database.DataAccessException;
import com.belbeza.lucid.mobile.core.model.FeatureImage;

import java.sql.SQLException;
import java.util.List;

/**
 * ORMLite DAO for FeatureImage rows keyed by Integer.
 */
public class FeatureImageDaoImpl extends BaseDaoImpl<FeatureImage, Integer> implements FeatureImageDao {

	public FeatureImageDaoImpl(ConnectionSource connectionSource, Class<FeatureImage> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public FeatureImageDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<FeatureImage> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * The images of one feature, ordered by position.
	 */
	@Override
	public List<FeatureImage> getImagesForFeature(int featureId) {
		try {
			QueryBuilder<FeatureImage, Integer> queryBuilder = queryBuilder();
			queryBuilder.where().eq("feature_id", featureId);
			// Ascending position means images stored with positions 3, 1, 2 come back as 1, 2, 3,
			// whatever their row order in the table.
			queryBuilder.orderBy("position", true);
			PreparedQuery<FeatureImage> preparedQuery = queryBuilder.prepare();
			return query(preparedQuery);
		} catch (SQLException e) {
			throw new DataAccessException(e.getMessage(), e);
		}
	}

}
