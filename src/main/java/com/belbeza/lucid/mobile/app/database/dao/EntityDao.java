/*
 * Declares entity queries: whole Entity objects by id, id set, type or parent, and lighter id
 * lists and single values by type, parent or fact sheet path. Of the object queries, getByName is
 * the only one that declares SQLException instead of wrapping it.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.belbeza.lucid.mobile.core.model.Entity;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * Entity lookups. The object queries wrap SQLException, the id and value queries declare it.
 */
public interface EntityDao extends Dao<Entity, Integer> {
	Entity getEntity(int entityId);
	List<Entity> getEntities();
	List<Entity> getEntities(Set<Integer> entityIds);
	List<Entity> getEntities(Set<Integer> entityIds, byte entityType);
	List<Entity> getEntitiesByParentId(Integer parentId);
	List<Entity> getByName(String name) throws SQLException;

	List<Integer> getEntityIds() throws SQLException;
	List<Integer> getEntityIdsByParentId(Integer parentId) throws SQLException;
	List<Integer> getEntityIdsByType(byte entityType) throws SQLException;
	List<Integer> getEntityIdsByFactSheetPath(String factSheetPath) throws SQLException;
	String getEntityName(int entityId) throws SQLException;
	int getParentId(int entityId) throws SQLException;
}
