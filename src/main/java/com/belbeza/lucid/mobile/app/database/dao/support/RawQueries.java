/*
 * Static helpers for ORMLite queries that select a single column. ids passes the builder's SQL to
 * queryRaw with IntRowMapper and closes the raw results whether or not reading succeeds. first
 * reads only the first row as text and turns a missing row into an SQLException.
 */
package com.belbeza.lucid.mobile.app.database.dao.support;

import com.belbeza.lucid.mobile.core.utils.IOUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Runs the one-column queries of the DAOs.
 */
public class RawQueries {

    private RawQueries() {
    }

    /**
     * The single selected column of every row, as Integers. The raw results are closed.
     */
    public static List<Integer> ids(Dao<?, Integer> dao, QueryBuilder<?, Integer> queryBuilder) throws SQLException {
        GenericRawResults<Integer> rawResult = null;
        try {
            rawResult = dao.queryRaw(queryBuilder.prepareStatementString(), new IntRowMapper());
            return rawResult.getResults();
        } finally {
            // Runs on success and on failure alike; rawResult is still null if queryRaw threw
            // before it was assigned.
            IOUtils.closeQuietly(rawResult);
        }
    }

    /**
     * The single selected column of the first row. A missing row throws SQLException.
     */
    public static String first(Where<?, Integer> where) throws SQLException {
        String[] result = where.queryRawFirst();
        if (result == null) {
            throw new SQLException("no row for " + where.getStatement());
        }
        // Only column 0 is read, so the statement has to select the wanted column first.
        return result[0];
    }
}
