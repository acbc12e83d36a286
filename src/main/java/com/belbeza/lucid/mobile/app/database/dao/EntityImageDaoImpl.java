/*
 * Loads the EntityImage rows linked to one entity id through a filtered, ordered ORMLite query. An
 * entity with no images gives an empty list. SQLException becomes DataAccessException, so callers
 * need no throws clause.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.belbeza.lucid.mobile.app.database.DataAccessException;
import com.belbeza.lucid.mobile.core.model.EntityImage;

import java.sql.SQLException;
import java.util.List;

/**
 * ORMLite DAO for EntityImage rows keyed by Integer.
 */
public class EntityImageDaoImpl extends BaseDaoImpl<EntityImage, Integer> implements EntityImageDao {

	public EntityImageDaoImpl(ConnectionSource connectionSource, Class<EntityImage> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public EntityImageDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<EntityImage> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * The images of one entity, ordered by position.
	 */
	@Override
	public List<EntityImage> getImagesForEntity(int entityId) {
		try {
			QueryBuilder<EntityImage, Integer> queryBuilder = queryBuilder();
			queryBuilder.where().eq("entity_id", entityId);
			// Ascending position means images stored with positions 2, 0, 1 come back as 0, 1, 2,
			// whatever their row order in the table.
			queryBuilder.orderBy("position", true);
			PreparedQuery<EntityImage> preparedQuery = queryBuilder.prepare();
			return query(preparedQuery);
		} catch (SQLException e) {
			throw new DataAccessException(e.getMessage(), e);
		}
	}

}
