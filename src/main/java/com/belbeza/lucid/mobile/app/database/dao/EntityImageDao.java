/*
 * A single query contract for an entity's images; the implementation orders them by position.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.belbeza.lucid.mobile.core.model.EntityImage;

import java.util.List;

/**
 * Image lookups for one entity.
 */
public interface EntityImageDao extends Dao<EntityImage, Integer> {
	List<EntityImage> getImagesForEntity(int entityId);
}
