/*
 * Reads Subset rows through ORMLite, either as mapped objects or as single columns from raw
 * queries. The object methods wrap SQLException in the unchecked DataAccessException.
 * getSubsetName and the ID lists instead run the built SQL through queryRaw, close the results in
 * a finally, and let SQLException reach the caller. The filters use the _id and subset_type
 * columns.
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
import com.belbeza.lucid.mobile.core.model.Subset;
import com.belbeza.lucid.mobile.core.utils.IOUtils;

import java.sql.SQLException;
import java.util.List;

public class SubsetDaoImpl extends BaseDaoImpl<Subset, Integer> implements SubsetDao {

	public SubsetDaoImpl(ConnectionSource connectionSource, Class<Subset> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public SubsetDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<Subset> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	@Override
	public Subset getSubset(int subsetId) {
		try {
			// queryForId gives null, not an exception, when no subset has this ID.
			return queryForId(subsetId);
		} catch (SQLException e) {
			throw new DataAccessException(e.getMessage(), e);
		}
	}

	@Override
	public String getSubsetName(int subsetId) throws SQLException {
		GenericRawResults<String[]> rawResult = null;
		try {
			QueryBuilder<Subset, Integer> queryBuilder = queryBuilder();
			// Only the name column is selected, so the first cell of the first row, returned as
			// text, is the name.
			queryBuilder.selectColumns("name");
			queryBuilder.where().eq("_id", subsetId);
			rawResult = queryRaw(queryBuilder.prepareStatementString());
			String[] result = rawResult.getFirstResult();
			return result[0];
		} finally{
			// Runs on every path, including when queryRaw threw and rawResult is still null.
			IOUtils.closeQuietly(rawResult);
		}
	}

	@Override
	public List<Subset> getSubsets() {
		try {
			return queryForAll();
		} catch (SQLException e) {
			throw new DataAccessException(e.getMessage(), e);
		}
	}
        
	@Override
	public List<Subset> getSubsets(byte subsetType) {
            try{
                QueryBuilder<Subset, Integer> queryBuilder = queryBuilder();
                // Exact match on subset_type; the list is empty when no subset has that type.
                queryBuilder.where().eq("subset_type", subsetType);
                PreparedQuery<Subset> preparedQuery = queryBuilder.prepare();
                return query(preparedQuery);
            } catch (SQLException e) {
                throw new DataAccessException(e.getMessage(), e);
            }
        }

        @Override
        public List<Integer> getSubsetIds() throws SQLException {
            GenericRawResults<Integer> rawResult = null;
            try {
                QueryBuilder<Subset, Integer> queryBuilder = queryBuilder();
                // IntRowMapper gives one Integer per row, in the database's own order, since no
                // orderBy is set.
                queryBuilder.selectColumns("_id");
                rawResult = queryRaw(queryBuilder.prepareStatementString(),
                                     new IntRowMapper());
                return rawResult.getResults();
            } finally {
                IOUtils.closeQuietly(rawResult);
            }
        }
        
	@Override
	public List<Integer> getSubsetIdsByType(byte subsetType) throws SQLException {
            GenericRawResults<Integer> rawResult = null;
            try {
                QueryBuilder<Subset, Integer> queryBuilder = queryBuilder();
                queryBuilder.selectColumns("_id");
                // Same single-column read, limited to rows whose subset_type equals the given
                // byte.
                queryBuilder.where().eq("subset_type", subsetType);
                rawResult = queryRaw(queryBuilder.prepareStatementString(),
                                     new IntRowMapper());
                return rawResult.getResults();
            } finally {
                IOUtils.closeQuietly(rawResult);
            }
        }
        
}
