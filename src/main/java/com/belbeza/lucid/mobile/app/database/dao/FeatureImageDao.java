/*
 * A single query contract for a feature's images; the implementation orders them by position.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.belbeza.lucid.mobile.core.model.FeatureImage;

import java.util.List;

/**
 * Image lookups for one feature.
 */
public interface FeatureImageDao extends Dao<FeatureImage, Integer> {
	List<FeatureImage> getImagesForFeature(int featureId);
}
