/*
 * Declares the two scoping queries as id lists: which features do not apply to at least one
 * entity, and which entities a given feature does not apply to.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.belbeza.lucid.mobile.core.model.ScopingScore;

import java.sql.SQLException;
import java.util.List;

/**
 * Scoping lookups: rows with value NOT_SCOPED (1).
 */
public interface ScopingScoreDao extends Dao<ScopingScore, Integer> {
	List<Integer> getScopedFeatureIds() throws SQLException;
	List<Integer> getNotScopedEntityIds(int featureId) throws SQLException;
}
