/*
 * A single contract that returns the whole search index.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.belbeza.lucid.mobile.core.model.SearchIndex;

import java.util.List;

/**
 * Search index rows.
 */
public interface SearchIndexDao extends Dao<SearchIndex, Integer> {
	List<SearchIndex> getSearchIndices();
}
