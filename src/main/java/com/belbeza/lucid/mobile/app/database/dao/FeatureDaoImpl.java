/*
 * Reads Feature rows in two styles. Object queries map full Feature rows and wrap SQLException.
 * Projections select one column and pass the query to RawQueries, which returns ids as integers or
 * the first value as a string that the method then parses. Most id lists and object lists are
 * ordered by _id; getFeatureIds and getFeatureIdsByType set no order.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.belbeza.lucid.mobile.app.database.DataAccessException;
import com.belbeza.lucid.mobile.app.database.dao.support.RawQueries;
import com.belbeza.lucid.mobile.core.model.Feature;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * ORMLite DAO for Feature rows keyed by Integer. Methods returning Feature objects wrap
 * SQLException in DataAccessException, the id and single-column lookups declare it.
 */
public class FeatureDaoImpl extends BaseDaoImpl<Feature, Integer> implements FeatureDao {

	public FeatureDaoImpl(ConnectionSource connectionSource, Class<Feature> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public FeatureDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<Feature> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	@Override
	public Feature getFeature(int featureId) {
		try {
			// ORMLite's queryForId returns null for an unknown id rather than throwing, so callers
			// must handle null.
			return queryForId(featureId);
		} catch (SQLException e) {
			throw new DataAccessException(e.getMessage(), e);
		}
	}

	@Override
	public List<Feature> getFeatures(Set<Integer> featureIds) {
		try {
			QueryBuilder<Feature, Integer> queryBuilder = queryBuilder();
			queryBuilder.where().in("_id", featureIds);
			// Ordering by _id makes an input set {7, 3, 5} come back as features 3, 5, 7, whatever
			// the set's iteration order.
			queryBuilder.orderBy("_id", true);
			PreparedQuery<Feature> preparedQuery = queryBuilder.prepare();
			return query(preparedQuery);
		} catch (SQLException e) {
			throw new DataAccessException(e.getMessage(), e);
		}
	}

	/**
	 * The members of one group (-1 = top level) among featureIds. The list is mutable: callers
	 * insert the group row at index 0.
	 */
	@Override
	public List<Feature> getFeatures(int groupId, Set<Integer> featureIds) {
		try {
			QueryBuilder<Feature, Integer> queryBuilder = queryBuilder();
			// Both filters apply. A feature in featureIds but in another group is dropped, and a
			// group member missing from featureIds is dropped too.
			queryBuilder.where().eq("group_id", groupId).and().in("_id", featureIds);
			queryBuilder.orderBy("_id", true);
			PreparedQuery<Feature> preparedQuery = queryBuilder.prepare();
			return query(preparedQuery);
		} catch (SQLException e) {
			throw new DataAccessException(e.getMessage(), e);
		}
	}

	@Override
	public List<Integer> getFeatureIds() throws SQLException {
		QueryBuilder<Feature, Integer> queryBuilder = queryBuilder();
		// Only _id is selected and no order is set, so the id order is whatever the database
		// returns.
		queryBuilder.selectColumns("_id");
		return RawQueries.ids(this, queryBuilder);
	}

	/**
	 * Multistate (1) and numeric (2) features flagged include_in_best.
	 */
	@Override
	public List<Integer> getBestFeatureIds() throws SQLException {
		QueryBuilder<Feature, Integer> queryBuilder = queryBuilder();
		queryBuilder.selectColumns("_id");
		// The two type bytes are passed to in() as varargs, so a flagged feature of any other type
		// is left out. Unflagged features of type 1 or 2 are left out as well.
		queryBuilder.where().eq("include_in_best", true).and().in("feature_type", (byte) 1, (byte) 2);
		queryBuilder.orderBy("_id", true);
		return RawQueries.ids(this, queryBuilder);
	}

	@Override
	public List<Integer> getFeatureIdsByType(byte featureType) throws SQLException {
		QueryBuilder<Feature, Integer> queryBuilder = queryBuilder();
		queryBuilder.selectColumns("_id");
		queryBuilder.where().eq("feature_type", featureType);
		return RawQueries.ids(this, queryBuilder);
	}

	@Override
	public List<Integer> getFeatureIdsByGroupId(int groupId) throws SQLException {
		QueryBuilder<Feature, Integer> queryBuilder = queryBuilder();
		queryBuilder.selectColumns("_id");
		queryBuilder.where().eq("group_id", groupId);
		queryBuilder.orderBy("_id", true);
		return RawQueries.ids(this, queryBuilder);
	}

	@Override
	public byte getFeatureType(int featureId) throws SQLException {
		// RawQueries.first returns the column as a string. Byte.valueOf parses it, and the Byte is
		// unboxed to the byte return type.
		return Byte.valueOf(RawQueries.first(queryBuilder().selectColumns("feature_type").where().eq("_id", featureId)));
	}

	@Override
	public int getGroupId(int featureId) throws SQLException {
		// Same pattern for group_id: the text from RawQueries.first is parsed with Integer.valueOf
		// and unboxed to int.
		return Integer.valueOf(RawQueries.first(queryBuilder().selectColumns("group_id").where().eq("_id", featureId)));
	}

	@Override
	public String getFeatureName(int featureId) throws SQLException {
		// name needs no parsing, so the string from RawQueries.first is returned as it is.
		return RawQueries.first(queryBuilder().selectColumns("name").where().eq("_id", featureId));
	}

}
