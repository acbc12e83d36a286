/*
 * Returns every SearchIndex row through queryForAll, with no filter or order. The result holds the
 * whole table in database order, and SQLException becomes DataAccessException.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.belbeza.lucid.mobile.app.database.DataAccessException;
import com.belbeza.lucid.mobile.core.model.SearchIndex;

import java.sql.SQLException;
import java.util.List;

/**
 * ORMLite DAO for SearchIndex rows keyed by Integer.
 */
public class SearchIndexDaoImpl extends BaseDaoImpl<SearchIndex, Integer> implements SearchIndexDao {

	public SearchIndexDaoImpl(ConnectionSource connectionSource, Class<SearchIndex> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public SearchIndexDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<SearchIndex> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * Every row of the index.
	 */
	@Override
	public List<SearchIndex> getSearchIndices() {
		try {
			// The whole table is loaded into memory in one call; an empty table gives an empty
			// list.
			return queryForAll();
		} catch (SQLException e) {
			throw new DataAccessException(e.getMessage(), e);
		}
	}

}
