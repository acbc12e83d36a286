/*
 * Declares the dependency queries. The count and feature-id queries declare SQLException, while
 * getByStateIds wraps it, so callers handle the two styles differently.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.belbeza.lucid.mobile.core.model.DependencyScore;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * Dependency lookups by controlling state and value (1 NEGATIVE, 2 POSITIVE).
 */
public interface DependencyScoreDao extends Dao<DependencyScore, Integer> {
	long countByStateId(int stateId, byte value) throws SQLException;
	List<Integer> getFeatureIds(int stateId, byte value) throws SQLException;
	List<DependencyScore> getByStateIds(Set<Integer> stateIds, byte value);
}
