/*
 * Reads Entity rows through ORMLite, either as whole mapped objects or as single columns fetched
 * with raw queries. Each query method builds a fresh QueryBuilder from the inherited DAO, adds
 * WHERE conditions on columns such as _id, parent_id, entity_type, name and fact_sheet_path, and
 * runs it. Methods that return Entity objects wrap any SQLException in the unchecked
 * DataAccessException. The ID, name and parent methods instead run the built SQL text through
 * queryRaw, close the raw results in a finally, and let SQLException reach the caller. No state is
 * kept between calls beyond what BaseDaoImpl holds, so the methods can be called in any order.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.belbeza.lucid.mobile.app.database.DataAccessException;
import com.belbeza.lucid.mobile.app.database.dao.support.IntRowMapper;
import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.lucid.mobile.core.utils.IOUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

public class EntityDaoImpl extends BaseDaoImpl<Entity, Integer> implements EntityDao {

	/**
	 * Both constructors only forward to BaseDaoImpl: this one lets ORMLite derive the table setup
	 * from the Entity class, and the next one takes a ready DatabaseTableConfig.
	 */
	public EntityDaoImpl(ConnectionSource connectionSource, Class<Entity> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public EntityDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<Entity> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	@Override
	public Entity getEntity(int entityId) {
		try {
			// queryForId yields null, not an exception, when no row has this primary key, so
			// callers must check the result for null.
			return queryForId(entityId);
		} catch (SQLException e) {
			throw new DataAccessException(e.getMessage(), e);
		}
	}

	@Override
	public List<Entity> getEntities() {
		try {
			return queryForAll();
		} catch (SQLException e) {
			throw new DataAccessException(e.getMessage(), e);
		}
	}

	@Override
	public List<Entity> getEntities(Set<Integer> entityIds) {
		try {
			QueryBuilder<Entity, Integer> queryBuilder = queryBuilder();
                        // Matches any row whose _id is in the set. IDs with no row are simply
                        // absent, so the list can be shorter than the set.
                        queryBuilder.where().in("_id", entityIds);
			PreparedQuery<Entity> preparedQuery = queryBuilder.prepare();
			return query(preparedQuery);
		} catch (SQLException e) {
			throw new DataAccessException(e.getMessage(), e);
		}
	}

        @Override
        public List<Entity> getEntities(Set<Integer> entityIds, byte entityType) {
		try {
                    QueryBuilder<Entity, Integer> queryBuilder = queryBuilder();
                    // Both conditions must hold: for IDs {1, 2, 3} and a type of 2, only those of
                    // the three rows whose entity_type is 2 come back.
                    queryBuilder.where().in("_id", entityIds).and().eq("entity_type", entityType);
                    PreparedQuery<Entity> preparedQuery = queryBuilder.prepare();
                    return query(preparedQuery);
		} catch (SQLException e) {
                    throw new DataAccessException(e.getMessage(), e);
		}
	}

	@Override
	public List<Entity> getEntitiesByParentId(Integer parentId) {
		try {
			QueryBuilder<Entity, Integer> queryBuilder = queryBuilder();
			// Returns direct children only, the rows whose parent_id equals the given value;
			// deeper descendants need repeated calls.
			queryBuilder.where().eq("parent_id", parentId);
			PreparedQuery<Entity> preparedQuery = queryBuilder.prepare();
			return query(preparedQuery);
		} catch (SQLException e) {
			throw new DataAccessException(e.getMessage(), e);
		}
	}
        
	@Override
	public List<Entity> getByName(String name) throws SQLException {
		try {
                    QueryBuilder<Entity, Integer> queryBuilder = queryBuilder();
                    // This is an exact equality match, not a pattern. Several entities can share a
                    // name, so a list comes back, and it is empty when none match.
                    queryBuilder.where().eq("name", name);
                    PreparedQuery<Entity> preparedQuery = queryBuilder.prepare();
                    return query(preparedQuery);
		} catch (SQLException e) {
                    throw new DataAccessException(e.getMessage(), e);
		}
	}

        @Override
        public List<Integer> getEntityIds() throws SQLException {
            // Stays null until queryRaw succeeds, so the finally can hand it to closeQuietly on
            // every path, including when the query throws.
            GenericRawResults<Integer> rawResult = null;
            try {
                QueryBuilder<Entity, Integer> queryBuilder = queryBuilder();
                // Only _id is selected, so each row has one column, which IntRowMapper turns into
                // an Integer. The order is whatever the database returns, since no orderBy is set.
                queryBuilder.selectColumns("_id");
                rawResult = queryRaw(queryBuilder.prepareStatementString(),
                                     new IntRowMapper());
                return rawResult.getResults();
            } finally {
                IOUtils.closeQuietly(rawResult);
            }
        }
        
	@Override
	public List<Integer> getEntityIdsByParentId(Integer parentId) throws SQLException {
            GenericRawResults<Integer> rawResult = null;
            try {
                QueryBuilder<Entity, Integer> queryBuilder = queryBuilder();
                queryBuilder.selectColumns("_id");
                // Same single-column read, limited to the direct children of parentId.
                queryBuilder.where().eq("parent_id", parentId);
                rawResult = queryRaw(queryBuilder.prepareStatementString(),
                                     new IntRowMapper());
                return rawResult.getResults();
            } finally {
                IOUtils.closeQuietly(rawResult);
            }
        }
        
	@Override
        public List<Integer> getEntityIdsByType(byte entityType) throws SQLException {
            GenericRawResults<Integer> rawResult = null;
            try {
                QueryBuilder<Entity, Integer> queryBuilder = queryBuilder();
                queryBuilder.selectColumns("_id");
                // Same single-column read, limited to rows whose entity_type equals the given
                // byte.
                queryBuilder.where().eq("entity_type", entityType);
                rawResult = queryRaw(queryBuilder.prepareStatementString(),
                                     new IntRowMapper());
                return rawResult.getResults();
            } finally {
                IOUtils.closeQuietly(rawResult);
            }
        }
        
        @Override
        public List<Integer> getEntityIdsByFactSheetPath(String factSheetPath) throws SQLException {
            GenericRawResults<Integer> rawResult = null;
            try {
                QueryBuilder<Entity, Integer> queryBuilder = queryBuilder();
                queryBuilder.selectColumns("_id");
                // The leading % makes this an ends-with match: an argument of "a/b.htm" also
                // matches a stored "x/a/b.htm". Any % or _ inside the argument is read by LIKE as
                // a wildcard as well.
                queryBuilder.where().like("fact_sheet_path", "%".concat(factSheetPath));
                rawResult = queryRaw(queryBuilder.prepareStatementString(),
                                     new IntRowMapper());
                return rawResult.getResults();
            } finally {
                IOUtils.closeQuietly(rawResult);
            }
        }
        
	@Override
        public String getEntityName(int entityId) throws SQLException {
            GenericRawResults<String[]> rawResult = null;
            try {
                QueryBuilder<Entity, Integer> queryBuilder = queryBuilder();
                queryBuilder.selectColumns("name");
                queryBuilder.where().eq("_id", entityId);
                // Without a row mapper, queryRaw returns each row as an array of strings, so the
                // name arrives as the first cell of the first row.
                rawResult = queryRaw(queryBuilder.prepareStatementString());
                String[] result = rawResult.getFirstResult();
                // An ID with no row is reported as an SQLException naming that ID, rather than as
                // a null return.
                if (result == null) throw new SQLException("no entity " + entityId);
                return result[0];
            } finally {
                IOUtils.closeQuietly(rawResult);
            }
        }

	@Override
        public int getParentId(int entityId) throws SQLException {
            GenericRawResults<String[]> rawResult = null;
            try {
                QueryBuilder<Entity, Integer> queryBuilder = queryBuilder();
                queryBuilder.selectColumns("parent_id");
                queryBuilder.where().eq("_id", entityId);
                rawResult = queryRaw(queryBuilder.prepareStatementString());
                String[] result = rawResult.getFirstResult();
                // A missing row is an error here, which is kept distinct from an existing entity
                // without a parent; that case yields -1 below.
                if (result == null) throw new SQLException("no entity " + entityId);
                // The value arrives as text and is parsed. A NULL parent_id gives a null string,
                // which means no parent, as -1 does.
                return result[0] != null ? Integer.valueOf(result[0]) : -1;
            } finally {
                IOUtils.closeQuietly(rawResult);
            }
        }
        
}
