/*
 * Declares lookups of StateImage rows by the state they belong to, for one state or a set of
 * states.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.belbeza.lucid.mobile.core.model.StateImage;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

public interface StateImageDao extends Dao<StateImage, Integer>{
	List<StateImage> getImagesForState(int stateId) throws SQLException;
	List<StateImage> getImagesForStates(Set<Integer> stateIds) throws SQLException;
}
