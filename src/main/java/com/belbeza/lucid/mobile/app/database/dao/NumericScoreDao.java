/*
 * Declares queries over NumericScore rows by feature and entity: score lists, the entity IDs
 * scored for a feature, and the min/max range over entities.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import android.support.v4.util.Pair;

import com.j256.ormlite.dao.Dao;
import com.belbeza.lucid.mobile.core.model.NumericScore;

import java.util.List;
import java.util.Set;

public interface NumericScoreDao extends Dao<NumericScore, Integer> {
	List<NumericScore> getScores(int featureId, int entityId);
        List<NumericScore> getScores(int featureId, Set<Integer> entityIds);
        List<Integer> getEntityIdsByFeatureId(int featureId);
        Pair<Double, Double> getScoreRange(int featureId, Set<Integer> entityIds);
}
