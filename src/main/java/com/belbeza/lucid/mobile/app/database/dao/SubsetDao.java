/*
 * Declares reads of Subset rows: one subset or its name by ID, all subsets or those of one type,
 * and the matching ID lists.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.belbeza.lucid.mobile.core.model.Subset;

import java.sql.SQLException;
import java.util.List;

public interface SubsetDao extends Dao<Subset, Integer> {
	Subset getSubset(int subsetId);
	String getSubsetName(int subsetId) throws SQLException;
	
	List<Subset> getSubsets();
        List<Subset> getSubsets(byte subsetType);
        List<Integer> getSubsetIds() throws SQLException;
        List<Integer> getSubsetIdsByType(byte subsetType) throws SQLException;
}
