/*
 * Runs the StateImage lookups through ORMLite on the state_id column. The single-state query uses
 * the inherited queryForEq and passes SQLException on to the caller. The set query builds an IN
 * clause and wraps SQLException in the unchecked DataAccessException.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.belbeza.lucid.mobile.app.database.DataAccessException;
import com.belbeza.lucid.mobile.core.model.StateImage;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

public class StateImageDaoImpl extends BaseDaoImpl<StateImage, Integer> implements StateImageDao {
		
	/**
	 * With this constructor the DAO has no connection source until one is set and initialize() is
	 * called.
	 */
	public StateImageDaoImpl(Class<StateImage> dataClass) throws SQLException {
		super(dataClass);
	}

	public StateImageDaoImpl(ConnectionSource connectionSource, Class<StateImage> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public StateImageDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<StateImage> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	@Override
	public List<StateImage> getImagesForState(int stateId) throws SQLException {
		// Matches state_id exactly and returns an empty list when the state has no images.
		return queryForEq("state_id", stateId);
	}

	@Override
	public List<StateImage> getImagesForStates(Set<Integer> stateIds) {
		try{
			QueryBuilder<StateImage, Integer> queryBuilder = queryBuilder();
			// One query covers all the states, and images of different states come back mixed in
			// no set order, since no orderBy is given.
			queryBuilder.where().in("state_id", stateIds);
			PreparedQuery<StateImage> preparedQuery = queryBuilder.prepare();
			return query(preparedQuery);
		} catch (SQLException e){
			throw new DataAccessException(e.getMessage(), e);
		}
	}

}
