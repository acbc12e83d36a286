/*
 * Lists the item_id values of the SubsetItem rows for one subset, using a raw single-column query.
 * Each row is mapped to an Integer, the results are closed in a finally, and SQLException reaches
 * the caller unwrapped.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.belbeza.lucid.mobile.app.database.dao.support.IntRowMapper;
import com.belbeza.lucid.mobile.core.model.SubsetItem;
import com.belbeza.lucid.mobile.core.utils.IOUtils;

import java.sql.SQLException;
import java.util.List;

public class SubsetItemDaoImpl extends BaseDaoImpl<SubsetItem, Integer> implements SubsetItemDao {

	public SubsetItemDaoImpl(ConnectionSource connectionSource, Class<SubsetItem> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public SubsetItemDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<SubsetItem> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	@Override
	public List<Integer> getItemIds(int subsetId) throws SQLException {
		GenericRawResults<Integer> rawResult = null;
		try {
			QueryBuilder<SubsetItem, Integer> queryBuilder = queryBuilder();
			// Only item_id is selected, so IntRowMapper gets one column per row. A subset with no
			// rows gives an empty list, and an item stored twice appears twice, since no DISTINCT
			// is applied.
			queryBuilder.selectColumns("item_id");
			queryBuilder.where().eq("subset_id", subsetId);
			
			rawResult = queryRaw(queryBuilder.prepareStatementString(),
								 new IntRowMapper());
			return rawResult.getResults();
		} finally{
			IOUtils.closeQuietly(rawResult);
		}
	}
        
}
