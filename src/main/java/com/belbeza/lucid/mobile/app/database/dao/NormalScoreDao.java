/*
 * Declares score lookups: all scores of a state, those narrowed to an entity set or a single
 * entity, the scores of one feature for one entity, and a mask-filtered map from state id to
 * scores.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.belbeza.lucid.mobile.core.lang.MappedList;
import com.belbeza.lucid.mobile.core.model.NormalScore;

import java.util.List;
import java.util.Set;

/**
 * Normal (multistate) score lookups by state, feature and entity.
 */
public interface NormalScoreDao extends Dao<NormalScore, Integer> {
	List<NormalScore> getByStateId(int stateId);
	List<NormalScore> getByStateId(int stateId, Set<Integer> entityIds);
	NormalScore getByStateId(int stateId, int entityId);
	List<NormalScore> getByFeatureIdEntityId(int featureId, int entityId);
	MappedList<Integer, NormalScore> getByFeatureIdWithMask(int featureId, int mask, Set<Integer> entityIds);
}
