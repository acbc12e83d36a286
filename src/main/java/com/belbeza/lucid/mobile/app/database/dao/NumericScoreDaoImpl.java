/*
 * Implements those score queries on ORMLite, filtering rows by the feature_id and entity_id
 * columns. Score lists come back as mapped objects sorted by entity_id in ascending order. The ID
 * list and the range use raw SQL with one or two selected columns. Every method turns SQLException
 * into the unchecked DataAccessException, so callers see no checked exception.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import android.support.v4.util.Pair;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.belbeza.lucid.mobile.app.database.DataAccessException;
import com.belbeza.lucid.mobile.app.database.dao.support.IntRowMapper;
import com.belbeza.lucid.mobile.core.model.NumericScore;
import com.belbeza.lucid.mobile.core.utils.IOUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

public class NumericScoreDaoImpl extends BaseDaoImpl<NumericScore, Integer> implements NumericScoreDao {

    /**
     * With this constructor BaseDaoImpl gets no connection source, so ORMLite needs one set and
     * initialize() called before any query runs.
     */
    public NumericScoreDaoImpl(Class<NumericScore> dataClass) throws SQLException {
        super(dataClass);
    }

    public NumericScoreDaoImpl(ConnectionSource connectionSource,
                               Class<NumericScore> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public NumericScoreDaoImpl(ConnectionSource connectionSource,
                               DatabaseTableConfig<NumericScore> tableConfig)
            throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public List<NumericScore> getScores(int featureId, int entityId) {
        try {
            QueryBuilder<NumericScore, Integer> queryBuilder = queryBuilder();
            queryBuilder.where().eq("feature_id", featureId).and()
                                .eq("entity_id", entityId);
            queryBuilder.orderBy("entity_id", true);
            PreparedQuery<NumericScore> preparedQuery = queryBuilder.prepare();
            return query(preparedQuery);
        } catch (SQLException e) {
            throw new DataAccessException(e.getMessage(), e);
        }
    }

    @Override
    public List<NumericScore> getScores(int featureId, Set<Integer> entityIds) {
        try {
            QueryBuilder<NumericScore, Integer> queryBuilder = queryBuilder();
            queryBuilder.where().eq("feature_id", featureId).and()
                                .in("entity_id", entityIds);
            // The ascending sort keeps each entity's scores together: for IDs {7, 3}, all the rows
            // for entity 3 come before those for entity 7.
            queryBuilder.orderBy("entity_id", true);
            PreparedQuery<NumericScore> preparedQuery = queryBuilder.prepare();
            return query(preparedQuery);
        } catch (SQLException e) {
            throw new DataAccessException(e.getMessage(), e);
        }
    }

    @Override
    public List<Integer> getEntityIdsByFeatureId(int featureId) {
        GenericRawResults<Integer> rawResult = null;
        try {
            QueryBuilder<NumericScore, Integer> queryBuilder = queryBuilder();
            // DISTINCT and the sort together turn the score rows into a sorted list of unique
            // entity IDs: rows for entities 4, 2 and 4 give [2, 4].
            queryBuilder.selectColumns("entity_id");
            queryBuilder.where().eq("feature_id", featureId);
            queryBuilder.orderBy("entity_id", true);
            queryBuilder.distinct();
            rawResult = queryRaw(queryBuilder.prepareStatementString(),
                                 new IntRowMapper());
            return rawResult.getResults();
        } catch (SQLException e) {
            throw new DataAccessException(e.getMessage(), e);
        } finally {
            // Runs on every path, including when queryRaw threw and rawResult is still null.
            IOUtils.closeQuietly(rawResult);
        }
    }

    /**
     * field1 = MIN(o_min) field2 = MAX(o_max)
     */
    @Override
    public Pair<Double, Double> getScoreRange(int featureId, Set<Integer> entityIds) {
        GenericRawResults<String[]> rawResult = null;
        try {
            QueryBuilder<NumericScore, Integer> queryBuilder = queryBuilder();
            // One query computes both bounds over all matching rows. For rows (o_min 2.0, o_max
            // 7.5) and (5.0, 9.0), the pair is (2.0, 9.0).
            queryBuilder.selectRaw("MIN(o_min)", "MAX(o_max)");
            queryBuilder.where().eq("feature_id", featureId).and()
                                .in("entity_id", entityIds);

            rawResult = queryRaw(queryBuilder.prepareStatementString());
            String[] result = rawResult.getFirstResult();
            // Callers get -1 for both values when no rows match. The aggregate still returns one
            // row, but both cells are SQL NULL and arrive as null strings, so the guard skips
            // parsing.
            double min = -1, max = -1;
            if (result.length == 2 && result[0] != null && result[1] != null) {
                // The cells arrive as text from queryRaw and are parsed with Double.valueOf.
                min = Double.valueOf(result[0]);
                max = Double.valueOf(result[1]);
            }
            return Pair.create(min, max);
        } catch (SQLException e) {
            throw new DataAccessException(e.getMessage(), e);
        } finally {
            IOUtils.closeQuietly(rawResult);
        }
    }

}
