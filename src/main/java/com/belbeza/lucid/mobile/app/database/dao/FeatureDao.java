/*
 * Declares feature queries: objects by id, by id set, or by group within an id set; id lists for
 * all, best, type and group; and single-column lookups of a feature's type, group and name.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.belbeza.lucid.mobile.core.model.Feature;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * Feature lookups. The object queries wrap SQLException, the id and value queries declare it.
 */
public interface FeatureDao extends Dao<Feature, Integer> {
	Feature getFeature(int featureId);
	List<Feature> getFeatures(Set<Integer> featureIds);
	List<Feature> getFeatures(int groupId, Set<Integer> featureIds);

	List<Integer> getFeatureIds() throws SQLException;
	List<Integer> getBestFeatureIds() throws SQLException;
	List<Integer> getFeatureIdsByType(byte featureType) throws SQLException;
	List<Integer> getFeatureIdsByGroupId(int groupId) throws SQLException;
	byte getFeatureType(int featureId) throws SQLException;
	int getGroupId(int featureId) throws SQLException;
	String getFeatureName(int featureId) throws SQLException;
}
